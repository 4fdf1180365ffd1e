/*
 * Plain holder for one inbox SMS row plus the business type recognised from it. Fields are only
 * filled through setters; nothing here reads the message store or classifies the text.
 */
package com.brilarix.express.system.messages.entity;

/**
 * 收件箱短信(content://sms/inbox 的一行)及其识别出的业务类型
 */
public class SmsEntity {

	// 短信_id
	private int _id;
	// 发送方号码
	private String address;
	// 内容
	private String body;
	// 时间(毫秒)
	private long date;
	// 短信类型(1 收件箱)
	private int type;
	// 识别出的业务类型
	private String business_type;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Epoch milliseconds, so the value can go straight into new Date(date).
	 */
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBusiness_type() {
		return business_type;
	}

	public void setBusiness_type(String business_type) {
		this.business_type = business_type;
	}
}
