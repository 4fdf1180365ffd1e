/*
 * Classifies scanned barcode strings by length, with a digit check for waybill numbers, and cuts
 * them into waybill, serial and label parts. startScan launches the camera scanner activity. Each
 * split method returns "" for blank input or an unlisted length, so callers must check for an
 * empty result.
 */
package com.brilarix.express.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilarix.zbar.ScanCameraActivity;

public class BarcodeUtils {

	/**
	 * 判断是否为单号条码
	 * 
	 * @param barcode
	 * @return
	 */
	public static boolean isBarcode(String barcode) {
		// Accepted lengths are 10, 13, 14, 16, 18, 22 and 23; the content is not checked.
		return !StringUtils.isBlank(barcode) && (barcode.length() == 10
				|| barcode.length() == 14 || barcode.length() == 16 
				|| barcode.length() == 13|| barcode.length() == 18 || barcode.length() == 22|| barcode.length() == 23);
	}
	
	/**
	 * 判断是否为签收单条码（长度为13或17）
	 * 
	 * @param barcode
	 * @return
	 */
	public static boolean isArriveSheet(String barcode) {
		boolean flag = false;
		if (!StringUtils.isBlank(barcode)) {
			if (barcode.length() == 13) {
			    flag= true;
			}else if (barcode.length() == 17) {
			    flag= true;
			}
		}
		return flag;
	}

	/**
	 * 判断是否为运单号
	 * 
	 * @param barcode
	 * @return
	 */
	public static boolean isWblCode(String barcode) {
		boolean flag = false;
		if (!StringUtils.isBlank(barcode)) {
			// Needs length 9 or 10 and text that Long.valueOf can parse, so "1234567890" gives
			// true and "12345678AB" gives false.
			if (barcode.length() == 10 || barcode.length() == 9) {
				try {
					Long.valueOf(barcode);
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		}
		return flag;
	}

	/**
	 * 分割序列号
	 * 
	 * @param barcode
	 * @return
	 */
	public static String splitSeriCode(String barcode) {
		String rtnStr = "";
		if (!StringUtils.isBlank(barcode)) {
			int barcdoeLenght = barcode.length();
			// The serial is characters 10 to 13. For example, "12345678900002" gives "0002", and a
			// bare 10-character waybill gets the default "0001".
			switch (barcdoeLenght) {
			case 10:
				rtnStr = "0001";
				break;
			case 14:
				rtnStr = barcode.substring(10, 14);
				break;
			case 18:
				rtnStr = barcode.substring(10, 14);
				break;
			}
		}
		return rtnStr;
	}

	/**
	 * 分割运单
	 * 
	 * @param barcode
	 * @return
	 */
	public static String splitWblcode(String barcode) {
		String rtnStr = "";
		if (!StringUtils.isBlank(barcode)) {
			int barcdoeLenght = barcode.length();
			// Lengths 13, 14 and 18 keep their first 10 characters; a 10-character code is
			// returned whole.
			switch (barcdoeLenght) {
			case 10:
				rtnStr = barcode;
				break;
			case 13:
				rtnStr = barcode.substring(0, 10);
				break;
			case 14:
				rtnStr = barcode.substring(0, 10);
				break;

			case 18:
				rtnStr = barcode.substring(0, 10);
				break;
			}
		}
		return rtnStr;
	}

	/**
	 * 分割运单
	 * 
	 * @param barcode
	 * @return
	 */
	public static String splitFourTeenWblcode(String barcode) {
		String rtnStr = "";
		if (!StringUtils.isBlank(barcode)) {
			int barcdoeLenght = barcode.length();
			switch (barcdoeLenght) {
			case 10:
				rtnStr = barcode;
				break;
			case 13:
				rtnStr = barcode.substring(0, 10);
				break;
			case 14:
				// A 14-character code ending in the default serial 0001 shrinks to its first 10
				// characters; any other 14-character code is kept whole.
				if (barcode.endsWith("0001") ) { //原条形码
					rtnStr = barcode.substring(0, 10);
					break;
				}else{
					rtnStr = barcode;
				}
				
				break;
			case 18:
				rtnStr = barcode.substring(0, 10);
				break;
			}
		}
		return rtnStr;
	}

	/**
	 * 分割条形码
	 * 
	 * @param barcode
	 * @return
	 */
	public static String splitLabelCode(String barcode) {
		String rtnStr = "";
		if (!StringUtils.isBlank(barcode)) {
			int barcdoeLenght = barcode.length();
			// Lengths 10 and 14 are kept whole; an 18-character code is cut to its first 14.
			switch (barcdoeLenght) {
			case 10:
				rtnStr = barcode;
				break;
			case 14:
				rtnStr = barcode;
				break;
			case 18:
				rtnStr = barcode.substring(0, 14);
				break;
			}
		}
		return rtnStr;
	}
	
	/** 启动二维码扫描 **/
	public static void startScan(Context mContext){
		// The context must be an Activity, or the cast below throws. The result comes back with
		// request code 4 to that activity's onActivityResult.
		Intent intent = new Intent(mContext, ScanCameraActivity.class);
		// 这里的photo是手动拍照时的开关，true时是拍照状态，false时关闭了拍照，点击拍照无反应
		intent.putExtra("photo", false);
		((Activity) mContext).startActivityForResult(intent, 4);
	}
}
