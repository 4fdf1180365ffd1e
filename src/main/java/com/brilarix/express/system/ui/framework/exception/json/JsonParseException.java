/*
 * Wraps a cause thrown while reading JSON text into an object; the default message has one %s slot
 * to fill.
 */
package com.brilarix.express.system.ui.framework.exception.json;

import com.brilarix.express.system.ui.framework.exception.PdaException;

/**
 * JSON解析异常（JSON文本转对象失败）
 */
public class JsonParseException extends PdaException {

	private static final long	serialVersionUID	= 1L;

	public JsonParseException(Throwable e) {
		super(e);
	}

	@Override
	public String getDefaultMessage() {
		return "JSON解析异常：%s";
	}

}
