/*
 * Static helpers for payment display text. One strips a leading run of a repeated character, one
 * turns an amount string into a signed decimal string, and one maps a two-character response code
 * to a fixed Chinese message.
 */
package com.evretec.android.payservice.trans;

public class TransUtils {
	/**
	 * Strips leading copies of tValue, not trailing ones: the loop stops at the first other
	 * character and the rest is returned. For example, "000123" with '0' gives "123", and a string
	 * made only of tValue gives "".
	 */
	public static String RigtTrim(String Src,char tValue){
		int i;
		
		for(i=0;i<Src.length();i++){
			if(Src.charAt(i) != tValue)
				break;
		}
		
		
		
		return Src.substring(i);
	}
	
	/*
	 将交易金额字符转化为“10.01”格式
	 输入：金额字符串
	 输出：显示字符串
	 */
	public static String fomartAmount(String strValue) 
	{
		boolean blFloat = false;
		boolean isPositive = true;
		
		char c;
		StringBuffer sb = new StringBuffer();
		int i;
		for (i = 0; i < strValue.length(); i++) 
		{
			// The decimal point goes before the last two characters. If no significant digit has
			// been kept yet, a "0" is put first and blFloat is set so that following zeros are
			// kept. A one-character input never reaches this, so "5" comes back with no point.
			if ((i + 2) == strValue.length()) 
			{
				if (sb.length() == 0)
				{
					sb.append('0');
					blFloat = true;
				}
				sb.append('.');
			}
			c = strValue.charAt(i);
			// Only position 0 is checked for the sign marker: 'D' makes the result negative, and
			// 'C' is dropped with no effect.
			if (i == 0 && c == 'D') {
				isPositive= false;
				continue;
			}
			if (i == 0 && c=='C')
				continue;
			// Leading zeros are skipped until the first nonzero digit, and characters other than
			// digits are dropped anywhere. Trace for "000000001001": zeros to index 7 are skipped,
			// '1' and '0' are kept, the point is added at index 10, and the result is "10.01".
			// "C000000000005" gives "0.05".
			if (!blFloat && c == '0')
				continue;
			if (!blFloat && c >= '1' && c <= '9') {
				sb.append(c);
				blFloat = true;
			} else if (blFloat && c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		if (isPositive)
			return sb.toString();
		else
			return "-"+sb.toString();
	}
	
	/**
	 * Exact, case-sensitive matching. The H-codes give messages about failed checks of the
	 * response against the request, and the numeric codes give issuer or acquirer advice. Any
	 * unlisted code, including "", falls to the generic retry message, and a null code throws
	 * NullPointerException.
	 */
	public static String getErroInfoFromRetCode(String code){
		if(code.equals("H0"))
			return "交易失败，请重试";
		else if(code.equals("HA"))
			return "密码位数不对";
		else if(code.equals("HC"))
			return "网络故障";
		else if(code.equals("H1"))
			return "响应报文MAC校验失败";
		else if(code.equals("H2"))
			return "请求报文与响应报文交易处理码不一致";
		else if(code.equals("H3"))
			return "请求报文与响应报文交易金额不一致";
		else if(code.equals("H4"))
			return "请求报文与响应报文交易流水号不一致";
		else if(code.equals("H5"))
			return "请求报文与响应报文终端代码不一致";
		else if(code.equals("H6"))
			return "请求报文与响应报文商户代码不一致";
		else if(code.equals("H7"))
			return "请求报文与响应报文数据不一致";
		else if(code.equals("01"))
			return "交易失败，请联系发卡行";
		else if(code.equals("02"))
			return "交易失败，请联系发卡行";
		else if(code.equals("03"))
			return "商户未登记";
		else if(code.equals("04"))
			return "没收卡，请联系收单行";
		else if(code.equals("05"))
			return "交易失败，请联系发卡行";
		else if(code.equals("06"))
			return "交易失败，请联系发卡行";
		else if(code.equals("07"))
			return "没收卡，请联系收单行";
		else if(code.equals("09"))
			return "交易失败，请重试";
		else if(code.equals("12"))
			return "交易失败，请重试";
		else if(code.equals("13"))
			return "交易金额超限，请重试";
		else if(code.equals("14"))
			return "无效卡号，请联系发卡行";
		else if(code.equals("15"))
			return "此卡不能受理";
		else if(code.equals("19"))
			return "交易失败，请联系发卡行";
		else if(code.equals("20"))
			return "交易失败，请联系发卡行";
		else if(code.equals("21"))
			return "交易失败，请联系发卡行";
		else if(code.equals("22"))
			return "操作有误，请重试";
		else if(code.equals("23"))
			return "交易失败，请联系发卡行";
		else if(code.equals("25"))
			return "交易失败，请联系发卡行";
		else if(code.equals("30"))
			return "交易失败，请重试";
		else if(code.equals("31"))
			return "此卡不能受理";
		else if(code.equals("33"))
			return "过期卡，请联系发卡行";
		else if(code.equals("34"))
			return "没收卡，请联系收单行";
		else if(code.equals("35"))
			return "没收卡，请联系收单行";
		else if(code.equals("36"))
			return "此卡有误，请换卡重试";
		else if(code.equals("37"))
			return "没收卡，请联系收单行";
		else if(code.equals("38"))
			return "密码错误次数超限";
		else if(code.equals("39"))
			return "交易失败，请联系发卡行";
		else if(code.equals("40"))
			return "交易失败，请联系发卡行";
		else if(code.equals("41"))
			return "没收卡，请联系收单行";
		else if(code.equals("42"))
			return "交易失败，请联系发卡方";
		else if(code.equals("43"))
			return "没收卡，请联系收单行";
		else if(code.equals("44"))
			return "交易失败，请联系发卡行";
		else if(code.equals("51"))
			return "余额不足，请查询";
		else if(code.equals("52"))
			return "交易失败，请联系发卡行";
		else if(code.equals("53"))
			return "交易失败，请联系发卡行";
		else if(code.equals("54"))
			return "过期卡，请联系发卡行";
		else if(code.equals("55"))
			return "密码错，请重试";
		else if(code.equals("56"))
			return "交易失败，请联系发卡行";
		else if(code.equals("57"))
			return "交易失败，请联系发卡行";
		else if(code.equals("58"))
			return "终端无效，请联系收单行或银联";
		else if(code.equals("59"))
			return "交易失败，请联系发卡行";
		else if(code.equals("60"))
			return "交易失败，请联系发卡行";
		else if(code.equals("61"))
			return "金额太大";
		else if(code.equals("62"))
			return "交易失败，请联系发卡行";
		else if(code.equals("63"))
			return "交易失败，请联系发卡行";
		else if(code.equals("64"))
			return "交易失败，请联系发卡行";
		else if(code.equals("65"))
			return "超出取款次数限制";
		else if(code.equals("66"))
			return "交易失败，请联系收单行或银联";
		else if(code.equals("67"))
			return "没收卡";
		else if(code.equals("68"))
			return "交易超时，请重试";
		else if(code.equals("75"))
			return "密码错误次数超限";
		else if(code.equals("77"))
			return "请向网络中心签到";
		else if(code.equals("79"))
			return "POS终端重传脱机数据";
		else if(code.equals("90"))
			return "交易失败，请稍后重试";
		else if(code.equals("91"))
			return "交易失败，请稍后重试";
		else if(code.equals("92"))
			return "交易失败，请稍后重试";
		else if(code.equals("93"))
			return "交易失败，请联系发卡行";
		else if(code.equals("94"))
			return "交易失败，请稍后重试";
		else if(code.equals("95"))
			return "交易失败，请稍后重试";
		else if(code.equals("96"))
			return "交易失败，请稍后重试";
		else if(code.equals("97"))
			return "终端未登记，请联系收单行或银联";
		else if(code.equals("98"))
			return "交易超时，请重试";
		else if(code.equals("99"))
			return "校验错，请重新签到";
		else if(code.equals("A0"))
			return "校验错，请重新签到";
		else
			return "交易失败，请稍后重试";
		
	}
	
	
}
