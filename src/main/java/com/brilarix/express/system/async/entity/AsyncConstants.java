/*
 * Numeric states stored in an upload row's asyncState as it moves from waiting to done or failed.
 */
package com.brilarix.express.system.async.entity;

public class AsyncConstants {
	public static final int ASYNC_STATUE_WAIT = 1;// 等待上传
	public static final int ASYNC_STATUE_DEAL = 2;// 上传中
	public static final int ASYNC_STATUE_FINISTH = 3;// 上传成功
	public static final int ASYNC_STATUE_REPEAT = 4;// 上传失败
}
