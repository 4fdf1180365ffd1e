/*
 * Signals that the network is unavailable and carries no detail, so the fixed default message has
 * no placeholder and the error code, native message key and arguments are all null.
 */
package com.brilarix.express.system.ui.framework.exception;

/**
 * 网络不可用异常
 * */

public class NetWorkNotAvailableException extends BusiException {

	private static final long	serialVersionUID	= 1L;

	public NetWorkNotAvailableException() {
	}

	public NetWorkNotAvailableException(Throwable cause) {
		super(cause);
	}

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
		return "当前网络不可用，请检查网络设置。";
	}

	@Override
	public Object[] getErrorArguments() {
		return null;
	}

}
