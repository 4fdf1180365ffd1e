/*
 * Factory for communication sessions; every session it returns is a TransCommTCP bound to the
 * given UI.
 */
package com.evretec.android.payservice.trans;

public class TransComm {
	static final public boolean debug_comm = false;
	
	static final public int timeout_s = 60;		// 60s
	
	public static TransCommInterface getCommSession( TransCommUI ui )
	{
		//only TCP
		return new TransCommTCP(ui);
	}
	
}
