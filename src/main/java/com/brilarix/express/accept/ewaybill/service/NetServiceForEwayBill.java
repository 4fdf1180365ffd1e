/*
 * Runs the e-waybill network calls that report back to the UI through posted messages, plus two
 * static lookups that return their results directly. start() reads the map given to the
 * constructor: a "finishAcceptEntity" entry launches the finish-scan thread, otherwise an
 * "upLoadDepartment" entry launches the hand-over-to-department thread. Each thread posts its
 * entity, records the task code on success or a failure text otherwise, and then sends a Message.
 * The Message's what is an enum ordinal, and its Bundle holds "success" or "failure".
 */
package com.brilarix.express.accept.ewaybill.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brilarix.express.accept.ewaybill.entity.CityReqEntity;
import com.brilarix.express.accept.ewaybill.entity.EwaybillFinishAcceptEntity;
import com.brilarix.express.accept.ewaybill.entity.HandDeptEntity;
import com.brilarix.express.accept.ewaybill.entity.RevenueAreaEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanHandlerOverEntity;
import com.brilarix.express.accept.ewaybill.entity.SelectRevenueEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: NetServiceForEwayBill
 * @Description: 根据dataMap中的内容启动对应的网络请求线程
 */
public class NetServiceForEwayBill {
	private Context context;
	private Handler handle;
	private Map dataMap;

	public NetServiceForEwayBill(Handler handle, Context context, Map m) {
		this.handle = handle;
		this.context = context;
		this.dataMap = m;
	}

	/**
	 * The keys are checked in this order, so a map holding both entries runs only the finish-scan
	 * thread. A map holding neither entry starts nothing.
	 */
	public void start() {
		if (dataMap.containsKey("finishAcceptEntity")) {
			new ScanfinshThread().start();
		} else if (dataMap.containsKey("upLoadDepartment")) {
			new upLoadDepartmentThread().start();
		}
	}

	/**
	 * 根据城市编号查询营业区的数据（一个城市 多个部门为子目录多个区属于子目录的子目录）
	 */
	public static RevenueAreaEntity getRevenueAreaEntity(SelectRevenueEntity selectRevenueEntity) throws PdaException {
		// Runs on the caller's thread. A PdaException goes straight to the caller, and the parsed
		// reply is returned unchanged.
		RevenueAreaEntity rea = NetWorkUtils.postDataBySync("ACCT_53",
				selectRevenueEntity, RevenueAreaEntity.class);
		return rea;
	}

	/**
	 * 根据输入城市获得集合数据集合
	 * 
	 * @param selectCityEntity
	 * @return
	 * @throws PdaException
	 */
	public static List<HandDeptEntity> getHandDeptEntity(CityReqEntity selectCityEntity) throws PdaException {
		// Follows the same pattern as getRevenueAreaEntity, but under ACCT_42 and parsing the
		// reply as a list of HandDeptEntity.
		List<HandDeptEntity> list = NetWorkUtils.postDataBySyncForList("ACCT_42",
				selectCityEntity, HandDeptEntity.class);
		return list;
	}

	/**
	 * @ClassName: upLoadDepartmentThread
	 * @Description: 交接到营业部的网络请求
	 */
	public class upLoadDepartmentThread extends Thread {
		/**
		 * Only one of the two branches below runs, and only a non-empty accumulator goes into the
		 * Bundle, so the receiver gets at most one of the two keys per run.
		 */
		String error = "";
		String success = "";

		@Override
		public void run() {
			super.run();
			ScanHandlerOverEntity entity = (ScanHandlerOverEntity) dataMap.get("upLoadDepartment");

			// An entity without an id gets a fresh UUID, set on the object held in dataMap.
			// Running the thread again on the same map therefore reuses that id.
			if (TextUtils.isEmpty(entity.getId())) {
				entity.setId(UUIDUtils.getUUID());
			}
			try {
				NetWorkUtils.postDataBySync(entity.getId(), "ACCT_46", entity);
				success += entity.getTaskCode();
			} catch (Exception e) {
				// On failure the task code, not the exception text, is reported under "failure".
				error += entity.getTaskCode();
			}
			Bundle bund = new Bundle();
			if (success.length() > 0) {
				bund.putString("success", success);
			}
			if (error.length() > 0) {
				bund.putString("failure", error);
			}
			Message msg = new Message();
			// what carries the enum's ordinal, so the receiving handler must compare against that
			// same ordinal. Reordering the enum changes the value.
			msg.what = Constants.MessageHandlerEnum.EWAYUPLOADDEPARTMENT.ordinal();
			msg.setData(bund);
			try {
				MessageUtils.sendUIThreadMessage(msg);
			} catch (Exception exception) {
				MyLog.e("交接到营业部", "发送返回信息失败");
			}
		}
	}

	/**
	 * @ClassName: ScanfinshThread
	 * @Description: 完结扫描操作的网络请求
	 */
	public class ScanfinshThread extends Thread {
		String error = "";
		String success = "";
		@Override
		public void run() {
			try {
				// Waits three seconds before sending. An interrupt during this wait skips both the
				// request and the UI message and only logs.
				sleep(3000);
				EwaybillFinishAcceptEntity entity = (EwaybillFinishAcceptEntity) dataMap.get("finishAcceptEntity");
				try {
					NetWorkUtils.postDataBySync("ACCT_40", entity, Object.class);
					success += entity.getTaskCode();
				} catch (Exception e) {
					// Unlike the department thread, this thread reports the exception's message as
					// the failure text rather than the task code.
					error += e.getMessage();
				}
				Bundle bund = new Bundle();
				if (success.length() > 0) {
					bund.putString("success", success);
				}
				if (error.length() > 0) {
					bund.putString("failure", error);
				}
				Message msg = new Message();
				msg.what = Constants.MessageHandlerEnum.EWAYSCANFISH.ordinal();
				msg.setData(bund);
				try {
					MessageUtils.sendUIThreadMessage(msg);
				} catch (Exception exception) {
					MyLog.e("扫描提交完成", "发送返回信息失败");
				}
			} catch (InterruptedException e) {
				MyLog.e("扫描提交异常", e.getMessage());
			}

		}
	}
}
