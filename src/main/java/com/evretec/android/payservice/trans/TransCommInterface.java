/*
 * Order of use: a PreConnect variant first, then CommitTrans sends a request and returns the
 * reply, then FinishTrans closes.
 */
package com.evretec.android.payservice.trans;

public interface TransCommInterface {
	public void PreConnect( String serverIP, int port ) throws TransException;
	public byte[] CommitTrans( byte[] tosend ) throws TransException;
	public void PreConnect() throws TransException;
	public void FinishTrans();
}
