/*
 * Reports an error met while talking to the server; errMsg fills the single %s of the default
 * pattern and stays null when only a cause is passed in.
 */
package com.brilarix.express.system.ui.framework.exception;

/**
 * 业务异常，表示与服务器交互时遇到的异常
 */
public class ServerBusinessException extends BusiException {

	private static final long	serialVersionUID	= 1L;

	private String				errMsg				= null;

	public ServerBusinessException(String errMsg) {
		this.errMsg = errMsg;
	}

	public ServerBusinessException(Throwable e) {
		super(e);
	}

	public ServerBusinessException(Throwable e, String errMsg) {
		super(e);
		this.errMsg = errMsg;
	}

	/**
	 * Error code and native message key are both null.
	 */
	@Override
	public String getErrCode() {
		return null;
	}

	@Override
	protected String getNativeMessageKey() {
		return null;
	}

	@Override
	public String getDefaultMessage() {
		return "服务器请求异常：%s";
	}

	@Override
	public Object[] getErrorArguments() {
		Object[] arg = { getErrMsg() };
		return arg;
	}

	public String getErrMsg() {
		return errMsg;
	}

}
