/*
 * Checked exception declared by Iso8583's unpacking methods. It may carry a message.
 */
package com.ixvazo.posp;

public class Iso8583Exception extends Exception {
	private static final long serialVersionUID = 1L;
	public Iso8583Exception()
	{
		
	}
	public Iso8583Exception(String strException)
	{
		super(strException);
	}
}
