/*
 * Fetches a new load task code on a worker thread under ACCT_41. It hands the code to the callback
 * through a Handler created by the caller, so the callback runs on the calling thread.
 */
package com.brilarix.express.accept.ewaybill.listener;

import android.os.Handler;
import android.os.Message;

import com.brilarix.express.accept.ewaybill.entity.EwaybillLoadNewTaskEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.net.NetWorkUtils;

/**
 * @ClassName: GetTaskCode
 * @Description: 新增获得任务号的接口
 */
public class GetTaskCode {
	/**
	 * @ClassName: CallBack
	 * @Description: 获得任务号以后的回调
	 */
	public interface CallBack {
		void getLoadTaskCode(String code);
	}

	public static void getTaskCode(final EwaybillLoadNewTaskEntity ente,final CallBack callback) {
		// The no-argument Handler binds to the Looper of the calling thread. getTaskCode must
		// therefore be called from a thread that has one, usually the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.getLoadTaskCode((String)msg.obj);
			}
		};
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String loadTaskCode = NetWorkUtils.postDataBySync("ACCT_41", ente, String.class);
					Message message = handler.obtainMessage();
					message.obj = loadTaskCode;
					handler.sendMessage(message);
				} catch (PdaException e) {
					// A PdaException still produces a callback, with an empty string as the code,
					// so callers must treat an empty code as failure.
					e.printStackTrace();
					Message message = handler.obtainMessage();
					message.obj = "";
					handler.sendMessage(message);
				}
			}
		};
		t.start();
	}
}
