package com.brilarix.express.util.interfaces;

public interface CallbackInterface {
	/**
	 * Receives the result text from a successful device call.
	 */
	public void onCallSuccess(String result);
	
	/**
	 * 			
 	 * <p>函数名称：onCallFail</p>
 	 * <p>功能描述：错误消息编码</p>
	 * @param code 0其他错误
	 */
	public void onCallFail(int code);
}
