/*
 * Holds a coupon-use result (flag, reason and coupon amount) and passes through a Parcel in a
 * fixed order: two strings, then a double.
 */
package com.brilarix.express.accept.billing.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券使用结果（ACCT_21）：isUse 为 "0" 表示不可用，reason 为原因。
 */
public class CouponResponseEntity implements Parcelable {
	String isUse;
	String reason;
	/**
	 * Stays 0.0 unless filled in, because a primitive double cannot be null.
	 */
	double couponMoney;

	public String getIsUse() { return isUse; }
	public String getReason() { return reason; }
	public double getCouponMoney() { return couponMoney; }

	public int describeContents() { return 0; }

	/**
	 * Must match createFromParcel, which reads isUse, then reason, then couponMoney.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(isUse);
		dest.writeString(reason);
		dest.writeDouble(couponMoney);
	}

	public static final Parcelable.Creator<CouponResponseEntity> CREATOR = new Parcelable.Creator<CouponResponseEntity>() {
		public CouponResponseEntity createFromParcel(Parcel in) {
			CouponResponseEntity en = new CouponResponseEntity();
			en.isUse = in.readString();
			en.reason = in.readString();
			en.couponMoney = in.readDouble();
			return en;
		}

		public CouponResponseEntity[] newArray(int size) { return new CouponResponseEntity[size]; }
	};
}
