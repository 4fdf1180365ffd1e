/*
 * Checked exception that carries a failure category in faildType alongside the message; the
 * transaction classes read faildType when they catch it.
 */
package com.evretec.android.payservice.trans;

public class TransException extends Exception {
    public final static int FAILD_COMM	= 1;  //通讯失败
    public final static int FAILD_MSG	= 2; //解包失败
    public final static int FAILD_SYS		= 3; //系统错误
    public final static int RECV_TIMEOUT	= 4;  //接收超时

	private static final long serialVersionUID = 1L;
	public int faildType = 0;

	/**
	 * The no-argument form leaves faildType at 0, which matches none of the constants.
	 */
	public TransException(){

	}

	public TransException(int faildType, String eInfo){
		super(eInfo);

		this.faildType = faildType;
	}
}
