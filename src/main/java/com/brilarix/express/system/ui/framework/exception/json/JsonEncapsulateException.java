/*
 * Wraps a cause thrown while writing an object as JSON; the default message has one %s slot to
 * fill.
 */
package com.brilarix.express.system.ui.framework.exception.json;

import com.brilarix.express.system.ui.framework.exception.PdaException;

/**
 * JSON封装异常（对象转JSON文本失败）
 */
public class JsonEncapsulateException extends PdaException {

	private static final long	serialVersionUID	= 1L;

	public JsonEncapsulateException(Throwable e) {
		super(e);
	}

	@Override
	public String getDefaultMessage() {
		return "JSON封装异常：%s";
	}

}
