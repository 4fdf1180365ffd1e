/*
 * Holds a driver code and name that Android can pass between components as a Parcel.
 */
package com.brilarix.express.accept.neworder.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可转发的快递员（ACCT_59 返回）：工号与姓名。
 */
public class UserEntity implements Parcelable {
	String driverCode;
	String driverName;

	public String getDriverCode() { return driverCode; }
	public String getDriverName() { return driverName; }

	public int describeContents() { return 0; }

	/**
	 * Writes the code, then the name; createFromParcel must read them back in this same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(driverCode);
		dest.writeString(driverName);
	}

	public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
		public UserEntity createFromParcel(Parcel in) {
			UserEntity en = new UserEntity();
			en.driverCode = in.readString();
			en.driverName = in.readString();
			return en;
		}

		// Creates an empty array of the requested size for the framework to fill.
		public UserEntity[] newArray(int size) { return new UserEntity[size]; }
	};
}
