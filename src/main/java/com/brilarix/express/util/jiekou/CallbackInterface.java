/*
 * Receives device-operation outcomes: a result string on success, an integer code on failure.
 */
package com.brilarix.express.util.jiekou;

/**
 * 
 * Description: 接口回调
 **/
public interface CallbackInterface {

	public void onCallSuccess(String result);
	public void onCallFail(int failCode);
	
}
