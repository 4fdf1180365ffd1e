/*
 * True only for unsigned decimals such as "12" or "1.5"; null, empty, "1." and "-3" give false.
 */
package com.brilarix.express.util.common;

public class MatchesUtils {
	/**
	 * 是否为数字
	 * @param str
	 * @return boolean
	 */
	public static Boolean matchesNumber(String str) {
		Boolean rtn;
		if (str == null || str.length() == 0) {//为空
			rtn = false;
		}else {
			//小数
			String strTextEidt = "^[0-9]+([.]{1}[0-9]+){0,1}$";
			rtn =str.matches(strTextEidt)?true:false;
		}
		return rtn;
	}
}
