/*
 * Holds a marketing code and name, read through getters, and supports both Java serialization and
 * Parcel transfer. The Parcel form writes the code and then the name, and CREATOR reads them in
 * that order.
 */
package com.brilarix.express.accept.billing.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 市场活动（ACCT_25 返回）：编码与名称。
 */
public class MarketResponseEntity implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;
	String marketingCode;
	String marketingName;

	public String getMarketingCode() { return marketingCode; }
	public String getMarketingName() { return marketingName; }

	public int describeContents() { return 0; }

	/**
	 * Keep this order in step with createFromParcel, or code and name arrive swapped.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(marketingCode);
		dest.writeString(marketingName);
	}

	public static final Parcelable.Creator<MarketResponseEntity> CREATOR = new Parcelable.Creator<MarketResponseEntity>() {
		public MarketResponseEntity createFromParcel(Parcel in) {
			MarketResponseEntity en = new MarketResponseEntity();
			en.marketingCode = in.readString();
			en.marketingName = in.readString();
			return en;
		}

		public MarketResponseEntity[] newArray(int size) { return new MarketResponseEntity[size]; }
	};
}
