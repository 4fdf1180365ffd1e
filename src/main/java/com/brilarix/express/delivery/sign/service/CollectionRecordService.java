/*
 * Handles card-payment data. savePayDataService writes a batch of payment records to the local
 * store through CollectionRecordDao. The static cardInfoUpload posts one PostCardInfo under
 * operation code "DERY_14" and then sends a trade-success message to the UI thread.
 */
package com.brilarix.express.delivery.sign.service;

import com.brilarix.express.delivery.sign.dao.CollectionRecordDao;
import com.brilarix.express.delivery.sign.entity.CollectionRecordEntity;
import com.brilarix.express.delivery.sign.entity.PostCardInfo;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.List;

public class CollectionRecordService {

	// log日志名称
	private static String TAG = "CollectionRecordUpload";

	private CollectionRecordDao collectionRecordDao = null;

	public CollectionRecordService() {
		collectionRecordDao = new CollectionRecordDao();

	}

	/**
	 * 
	 * @Title : 保存刷卡数据到本地
	 * @param payDataList
	 *            刷卡实体
	 * @return Boolean
	 */
	public boolean savePayDataService(
			List<CollectionRecordEntity> payDataList) {
		// rtn stays false for a null or empty list, an empty first waybill code, or a
		// BusiException; otherwise it takes the DAO's result.
		Boolean rtn = false;
		// 判断刷卡数据实体是否为空
		if (payDataList != null && !payDataList.isEmpty()) {
			try {
				// Only the first record's waybill code is read, and the whole list is saved under
				// it.
				String wblCode = payDataList.get(0).getWblCode();
				// 运单号不为空
				if (!StringUtils.isEmpty(wblCode)) {
					// 调到库，保存到数据库中
					rtn = collectionRecordDao.savePayDataDao(payDataList,
							wblCode);
				}
			} catch (BusiException e) {
				e.printStackTrace();
			}
		}

		return rtn;
	}

	/** 刷卡数据上传 */
	public static void cardInfoUpload(PostCardInfo uploadPostCardInfo) {

		// 获取刷卡实体成功
		if (uploadPostCardInfo != null) {
			// 网络传输
			try {
				// The success message is sent only when this call returns without throwing; any
				// exception skips it and is only logged.
				NetWorkUtils.postDataByaSync(uploadPostCardInfo.getId(),
						"DERY_14", uploadPostCardInfo);
				// 网络传送成功
				MessageUtils
						.sendUIThreadMessage(Constants.MessageHandlerEnum.TRADE_SUCCESS
								.ordinal());
			}
			// 网络数据传输异常
			catch (Exception e) {
				MyLog.i(TAG, "网络传输数据异常");
			}
			// 获取刷卡信息异常
		} else {
			MyLog.i(TAG, "获取刷卡信息异常,没有数据");
		}
	}

}
