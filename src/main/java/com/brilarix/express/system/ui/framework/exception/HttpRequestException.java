/*
 * Reports a failed network request with a free-text detail: the default pattern has one %s, and
 * the argument array carries errMsg, which stays null when only a cause is given.
 */
package com.brilarix.express.system.ui.framework.exception;

/**
 * 网络请求异常
 */
public class HttpRequestException extends BusiException {

	private static final long	serialVersionUID	= 1L;

	private String				errMsg				= null;

	public HttpRequestException(String errMsg) {
		this.errMsg = errMsg;
	}

	public HttpRequestException(Throwable e) {
		super(e);
	}

	public HttpRequestException(Throwable e, String errMsg) {
		super(e);
		this.errMsg = errMsg;
	}

	/**
	 * No error code or native message key is defined here.
	 */
	@Override
	public String getErrCode() {
		return null;
	}

	@Override
	protected String getNativeMessageKey() {
		/**不要转换国际化*/
		return null;
	}

	@Override
	public String getDefaultMessage() {
		return "网络请求异常,%s";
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
