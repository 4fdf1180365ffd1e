/*
 * Carries one returned fee as a code and an amount string. Through Parcelable, writeToParcel
 * writes the two strings and CREATOR reads them back in the same order.
 */
package com.brilarix.express.accept.billing.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在线计费返回的一项费用（ACCT_19）：priceEntityCode 为 "FRT" 时是运费。
 */
public class ChargingResponseEntity implements Parcelable {
	String priceEntityCode;
	String caculateFee;

	public String getPriceEntityCode() { return priceEntityCode; }
	public String getCaculateFee() { return caculateFee; }

	public int describeContents() { return 0; }

	/**
	 * The write order must match the read order in createFromParcel; swapping one side swaps the
	 * two values.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(priceEntityCode);
		dest.writeString(caculateFee);
	}

	public static final Parcelable.Creator<ChargingResponseEntity> CREATOR = new Parcelable.Creator<ChargingResponseEntity>() {
		public ChargingResponseEntity createFromParcel(Parcel in) {
			ChargingResponseEntity en = new ChargingResponseEntity();
			en.priceEntityCode = in.readString();
			en.caculateFee = in.readString();
			return en;
		}

		public ChargingResponseEntity[] newArray(int size) { return new ChargingResponseEntity[size]; }
	};
}
