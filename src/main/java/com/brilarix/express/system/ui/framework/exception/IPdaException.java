package com.brilarix.express.system.ui.framework.exception;

/**
 * PDA定义通用异常接口
 * */
public interface IPdaException {

	/**
	 * 获取国际化信息
	 * 
	 * @return String
	 */
	public String getNativeMessage();
	
	/**
	 * 获取默认提示信息,带占位符
	 * */
	String getDefaultMessage();
	
	/**
	 * 获取填充默认提示信息占位符的参数
	 * @return
	 */
	public Object[] getErrorArguments();
	
	/**
	 * Same signature as Throwable.getMessage, so any Exception subclass already satisfies it.
	 */
	public String getMessage();
	
	/**
	 * 异常发生的唯一ID
	 * @return String
	 */
	public String getErrId();
	
	/**
	 * 错误码
	 * @return String
	 */
	public String getErrCode();

}
