package com.ixvazo.utils;

import com.evretec.android.payservice.trans.TransUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Amount and clock helpers of the payment screens.
 */
public class SystemUtil {

	/**
	 * Cents to yuan text, e.g. "100" or "000000000100" gives "1.00" and "1" gives "0.01"; null or
	 * "" gives "0.00". The text is left-padded to 12 digits and then formatted by
	 * TransUtils.fomartAmount (the same rules as the amount screens).
	 */
	public static String fomartAmount(String amount) {
		if (amount == null || amount.length() == 0) {
			return "0.00";
		}
		if (amount.length() < 12) {
			amount = "000000000000".substring(amount.length()) + amount;
		}
		return TransUtils.fomartAmount(amount);
	}

	/** Today as yyyyMMdd. */
	public static String getTransDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** Now as HHmmss. */
	public static String getTransTime() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}
}
