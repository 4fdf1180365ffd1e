/*
 * Holds one stored push message: a numeric id, a code, the message text and the receive time as
 * text. The history screen shows the text and time, and passes the id and message on when an entry
 * is opened.
 */
package com.brilarix.express.common.push;

/**
 * 推送消息(T_PDAM_PUSHINFO)
 */
public class PushEntity {
	// ID
	private int id;
	// 消息编码
	private String code;
	// 消息内容
	private String message;
	// 接收时间
	private String createtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
