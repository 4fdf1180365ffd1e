/*
 * Tracks open activities in two static stacks so they can be finished one at a time, by class, or
 * all at once. addActivity fills activityStack and addAllActivity fills allActivityStack. Each add
 * refuses an activity whose simple class name is already present. The finish methods remove
 * entries and finish them. Both stacks and the singleton are created lazily, so currentActivity
 * and the class or name lookups need an earlier addActivity call. loginOutFinishActivity and
 * appExit empty both stacks before the process ends.
 */
package com.brilarix.express.system.ui.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.Stack;

/***
 * 
 功能描述:Activity管理类 
 *
 */
public class AppManager {
	private static AppManager instance;
	private static Stack<Activity> activityStack;
	private static Stack<Activity> allActivityStack;
	private final String TAG = AppManager.class.getSimpleName();
	/**
	 * Simple class name of the activity most recently passed to either add method; it is set even
	 * when that add is then refused.
	 */
	public String currActivityName = "";
	private static final String  LOGIN_ACTIVITY ="LoginActivity",MAIN_ACTIVITY="MainActivity",HOME_MAIN_ACTIVITY="HomeMainActivity";
	private AppManager(){}
	/**
	 * 单一实例
	 */
	public static AppManager get(){
		if(instance==null){
			instance = new AppManager();
		}
		return instance;
	}
	/**
	 * 添加Activity到堆栈
	 */
	public void addAllActivity(Activity activity) {
		currActivityName = activity.getClass().getSimpleName();
		// Only allActivityStack is skipped for these two names; currActivityName has already been
		// updated.
		if(currActivityName.equals(LOGIN_ACTIVITY) || currActivityName.equals(MAIN_ACTIVITY)){
			return;
		}
		if (allActivityStack == null) {
			allActivityStack = new Stack<Activity>();
		}

		// Duplicates are found by simple class name, not by instance, so a second instance of an
		// already tracked class is logged and not added.
		for (Activity act : allActivityStack) {
			String actName = act.getClass().getSimpleName();
			if (currActivityName.equals(actName)) {
				Log.e(TAG, actName + "===>>>>>> 被重复添加");
				return;
			}
		}

		Log.e(TAG,
				activity.getClass().getSimpleName() + "===>>>>>> 添加新的实例成功");
		// 将当前Activity推入栈中
		allActivityStack.add(activity);

	}
	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		currActivityName = activity.getClass().getSimpleName();

		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}

		for (Activity act : activityStack) {
			String actName = act.getClass().getSimpleName();
			if (currActivityName.equals(actName)) {
				Log.e(TAG, actName + "===>>>>>> 被重复添加");
				return;
			}
		}

		Log.e(TAG,
				activity.getClass().getSimpleName() + "===>>>>>> 添加新的实例成功");
		// 将当前Activity推入栈中
		activityStack.add(activity);
	}
	
	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		// Throws if activityStack is still null, and throws EmptyStackException when it is empty.
		Activity activity = activityStack.lastElement();
		return activity;
	}
	
	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishCurrentActivity() {
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}
	
	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		// Removal matches by equals, and the activity is finished even if it was never in the
		// stack.
		if (activity != null&&activityStack!=null) {
			// 在从自定义集合中取出当前Activity时，也进行了Activity的关闭操作
			activityStack.remove(activity);
			activity.finish();
		}
	}
	/**
	 * 从全部Activity堆栈中移除并结束指定的Activity
	 */
	public void finishActivityForAll(Activity activity) {
		if (activity != null&&allActivityStack!=null) {
			// 在从自定义集合中取出当前Activity时，也进行了Activity的关闭操作
			allActivityStack.remove(activity);
			activity.finish();
		}
	}
	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// The break is needed because finishActivity removes from activityStack, and going on with
		// this for-each would then throw ConcurrentModificationException; only the first activity
		// of exactly this runtime class is finished.
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
				break;
			}
		}
	}
	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		// size is read once before the loop, and each entry is also removed from allActivityStack
		// when that stack exists. The whole stack is cleared at the end.
		for (int i = 0, size = activityStack.size(); i < size; i++) {
			if (null != activityStack.get(i)) {
				if(allActivityStack!=null){
					finishActivityForAll(activityStack.get(i));
				}
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}
	
	
	/**
	 * Finishes every entry in both stacks, allows either stack to be null, and leaves both empty.
	 * appExit runs this first.
	 */
	public void loginOutFinishActivity() {
		if(activityStack!=null){
			for (int i = 0, size = activityStack.size(); i < size; i++) {
				if (null != activityStack.get(i)) {
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
		}
		if(allActivityStack!=null){
			for (int i = 0, size = allActivityStack.size(); i < size; i++) {
				if (null != allActivityStack.get(i)) {
					allActivityStack.get(i).finish();
				}
			}
			allActivityStack.clear();
		}
	}
	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(String name) {
		// Unlike the Class overload, this finishes every matching activity and removes none of
		// them from the stack.
		for (Activity act : activityStack) {
			if (act.getClass().getSimpleName().equals(name)) {
				act.finish();
			}
		}
	}
	
	/**
	 * 退出应用程序
	 */
	public void appExit(Context context) {
		// An exception from the cleanup or from the system service leads to the same exit call, so
		// the process still ends.
		try {
			loginOutFinishActivity();
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.restartPackage(context.getPackageName());
			ExpressApplication.getInstance().exit();
		} catch (Exception e) {
			ExpressApplication.getInstance().exit();
		}
	}
}
