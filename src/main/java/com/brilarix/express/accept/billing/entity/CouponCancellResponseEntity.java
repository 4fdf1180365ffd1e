/*
 * Holds a cancel result flag and a reason as text, with getters only and a fixed serialization id.
 */
package com.brilarix.express.accept.billing.entity;

import java.io.Serializable;

/**
 * 优惠券取消结果（ACCT_11）：isCanAntiUse 为 "0" 表示不可取消。
 */
public class CouponCancellResponseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String isCanAntiUse;
	String reason;

	public String getIsCanAntiUse() { return isCanAntiUse; }
	public String getReason() { return reason; }
}
