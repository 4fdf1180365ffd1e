package com.brilarix.express.util.common;

/**
 * Callback that takes a T and returns an R.
 */
public interface Callable<T, R> {

	/**
	 * 当修改数据后，自定义的callBack方法
	 * 
	 * @param t
	 *            回调参数
	 */
	public R callBack(T t);
}
