/*
 * Arithmetic and unit-conversion helpers for doubles and numeric strings. The add, subtract,
 * multiply, divide and compare helpers wrap each double in BigDecimal and return a double. The
 * string helpers convert centimetres to metres, or cubic centimetres to cubic metres, and round to
 * two decimals. Blank strings count as zero; other non-numeric text makes Double.parseDouble throw
 * NumberFormatException.
 */
package com.brilarix.express.util.common;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * @ClassName: CalculatorUtils
 * @Description: 计算工具类
 * 
 */

public class CalculatorUtils {

	/**
	 * 两数相加
	 */

	public static double add(double value1, double value2) {
		// new BigDecimal(double) keeps the double's exact binary value, so 0.1 enters as
		// 0.1000000000000000055…, and the sum is turned back into a double.
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);

		return b1.add(b2).doubleValue();
	}

	/**
	 * 两数相减
	 **/
	public static double subtract(double value1, double value2) {
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);

		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 两数相乘
	 **/
	public static double mul(double d1, double d2) {
		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);

		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 两数相除
	 **/
	public static double div(double d1, double d2, int len) {
		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);

		// Rounds half up to len decimal places, so div(1, 3, 2) gives 0.33; a zero divisor throws
		// ArithmeticException.
		return b1.divide(b2, len, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 比较大小 **/

	public static int comparTo(double value1, double value2) {

		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);

		return b1.compareTo(b2);

	}
	
	/**
	 * @function: 至少保留digit位小数
	 * @param digit
	 * @param value
	 */
	public static double digitizePrecision(int digit, double value) {
		
		// Locale.US fixes '.' as the decimal point so parseDouble can read the text back. The
		// default maximum of three fraction digits still rounds, so 1.23456 gives "1.235". The
		// minimum is lost once parsed: digit 2 and 1.5 give "1.50", then 1.5.
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setMinimumFractionDigits(digit);
		// 不使用千分位分隔符，否则结果无法解析为double
		nf.setGroupingUsed(false);

		return Double.parseDouble(nf.format(value));
		
	}
	/**
	 * 字符串的长度从单位cm转为单位m，如果为空，则设置为0.0
	 */
	public static String stringTypeCmToMrtnString(String data) {

		String strMath;

		if (StringUtils.isBlank(data)) {
			strMath = "0.0";
		} else {
			Double d1 =Double.parseDouble(data);
			// For example, "250" gives 2.5, which is returned as "2.5".
			strMath = String.valueOf(digitizePrecision(2,d1/100));
		}
		return strMath;

	}
	
	/**
	 * 字符串的长度从单位cm转为单位m并保存两位小数，如果为空，则置为默认值0
	 * 
	 * @param data
	 * @return double
	 */
	public static double stringTypeCmToMrtnDouble(String data) {

		double d;
		if (StringUtils.isBlank(data)) {
			d = 0;
		} else {
			Double	d1 = Double.parseDouble(data); 
			// Locale.US keeps '.' as the separator; "12345" gives "123.45", parsed to 123.45.
			String strMath =String.format(Locale.US, "%.2f", d1/100);
			d = Double.parseDouble(strMath);
		}
		return d;
	}
	
	/**
	 * 字符串的体积从单位cm^3转为单位m^3并保存两位小数，如果为空，则置为默认值0.0
	 * 
	 * @param data
	 * @return double
	 */

	public static double stringVolumeCmToMrtnDouble(String data) {

		double d;

		if (StringUtils.isBlank(data)) {
			d = 0;
		} else {
			Double	d1 = Double.parseDouble(data); 
			// For example, "1500000" gives "1.50", then 1.5; values below 5000 round to 0.0.
			String strMath =String.format(Locale.US, "%.2f", d1/1000000);
			
			d = Double.parseDouble(strMath);
		}

		return d;
	}

	/**
	 * 判断字符串的值是否为0
	 * 
	 * @param data
	 * @return boolean
	 */
	public static boolean stringIsZero(String data) {
		
		Double d;
		boolean flag = true;
		
		if(!StringUtils.isBlank(data)){
			
			d = Double.parseDouble(data);
		
			// Only values above zero count as non-zero, so negative numbers also return true here.
			if (d-0 > 0) {
				flag = false;
			} else {
				flag =true;
			}
		}
		return flag;
	}
	
	/**
	 * 判断字符串的值是否不为0
	 */
	public static boolean stringIsNotZero(String data) {
		
		Double d;
		boolean flag = false;
		
		if(!StringUtils.isBlank(data)){
			d = Double.parseDouble(data);
		
			// True only for values greater than zero; blank or negative input gives false.
			if (d-0 > 0) {
				flag = true;
			} else {
				flag =false;
			}
		}
		return flag;
	}

	/** 四舍五入保留两位小数 **/
	public static double round(double item){
		// BigDecimal.valueOf uses the double's shortest string form, so 2.675 rounds half up to
		// 2.68, whereas new BigDecimal(2.675) would give 2.67.
		BigDecimal b = BigDecimal.valueOf(item);
		double f1 = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1;
	}
    
}
