package com.brilarix.express.accept.scatterelecwaybill.listener;

/**
* @description:  供百叶窗使用 单击事件处理接口
*          
*/
public interface ScatterClickIListener {
	
	/**
	 * 单击事件
	 */
	public void singleClick();
	
	/**
	 * 双击事件
	 */
	public void doubleClick();
}
