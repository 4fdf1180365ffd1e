/*
 * Links the scan screen to the server and to the local table. The constructor reads the logged-in
 * user code from properties. sendCustomCodeToServer starts a thread that posts the code to service
 * "ACCT_55". The code is stored locally only after that post returns without an exception, and the
 * result goes back to the UI thread as a success or fail message.
 */
package com.brilarix.express.synthesize.haitaoscan.service;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.brilarix.express.synthesize.haitaoscan.dao.HaitaoScanDao;
import com.brilarix.express.synthesize.haitaoscan.entity.HaitaoEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.net.NetWorkUtils;

/**
 * 海淘扫描业务类
 */
public class HaitaoScanService {
	private String userCode;
	private HaitaoScanDao haitaoScanDao;

	public HaitaoScanDao getDaoInstance() {
		if (haitaoScanDao == null) {
			haitaoScanDao = new HaitaoScanDao();
		}
		return haitaoScanDao;
	}

	public HaitaoScanService() {
		userCode = PropertieUtils.getProperties("loginInfo.userCode");
	}

	/*
	 * 校验条码是否已经上传过
	 */
	public boolean checkCustomCode(String barCode) {
		// An empty userCode is read again from properties before querying, so a login that happens
		// after construction is picked up.
		if (TextUtils.isEmpty(userCode)) {
			userCode = PropertieUtils.getProperties("loginInfo.userCode");
		}
		return getDaoInstance().checkCustomCode(userCode, barCode);
	}

	/*
	 * 提交扫描的条码数据
	 */
	public boolean sendCustomCodeToServer(final String barCode) {
		final String customCode = barCode;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HaitaoEntity entity = new HaitaoEntity();
				entity.setId(UUIDUtils.getUUID());
				// The thread reads the userCode field at run time and does not reload it if it is
				// empty.
				entity.setUserCode(userCode);
				entity.setCustomsCode(customCode);
				try {
					NetWorkUtils.postDataBySync("ACCT_55", entity, Object.class);
					// 上传成功后,把数据保存到本地数据库中
					boolean isSuccess = getDaoInstance()
							.addCustomCodeInfoToDB(entity);
					if (isSuccess) {
						// 通知UI提示上传成功
						MessageUtils
								.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_CUSTOMS_SEND_SUCCESS
										.ordinal());
					}
				} catch (PdaException e) {
					// The fail message carries e.getMessage() under "errMsg", which
					// HaitaoScanActivity shows in a toast.
					Bundle bund = new Bundle();
					bund.putString("errMsg", e.getMessage());
					Message msg = new Message();
					msg.what = Constants.MessageHandlerEnum.THREAD_MSG_CUSTOMS_SEND_FAIL
							.ordinal();
					msg.setData(bund);
					try {
						MessageUtils.sendUIThreadMessage(msg);
					} catch (Exception e1) {
						e1.getMessage();
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}
		}).start();
		// Returns true as soon as the thread starts; the real outcome arrives only through the UI
		// messages.
		return true;
	}

}
