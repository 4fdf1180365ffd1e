/*
 * Business exception for local handling errors. When it is built from a message, that message
 * becomes the single error argument; otherwise PdaException's argument handling applies.
 */
package com.brilarix.express.system.ui.framework.exception;

/**
 * 业务异常，本地业务处理（数据库、参数校验等）时遇到的异常
 */
public class BusiException extends PdaException {

	private static final long	serialVersionUID	= 1L;

	/** 构造时给出的提示信息 */
	private String				busiMsg				= null;

	public BusiException() {
		super();
	}

	public BusiException(String busiMsg) {
		super(busiMsg);
		this.busiMsg = busiMsg;
	}

	public BusiException(Throwable e) {
		super(e);
	}

	/**
	 * 有提示信息时用它填充默认提示，否则取异常原因的信息
	 */
	@Override
	public Object[] getErrorArguments() {
		if (busiMsg != null) {
			return new Object[] { busiMsg };
		}
		return super.getErrorArguments();
	}

}
