/*
 * Base class with empty push callbacks for server responses; subclasses override the
 * three-argument form, since the two-argument one is deprecated.
 */
package com.quamevo.push.client;

public class PushListener {

	/**
	 * 解析服务器返回的信息的接口
	 *
	 * @param code
	 *            返回代号
	 * @param massage
	 *            返回消息
	 *
	 */
	@Deprecated
	public void push(String code, String massage) {

	}

	/**
	 * 解析服务器返回的信息的接口
	 *
	 * @param code
	 *            返回代号
	 * @param massage
	 *            返回消息
	 * @param uri
	 *            uri
	 */
	public void push(String code, String massage, String uri) {

	}
}
