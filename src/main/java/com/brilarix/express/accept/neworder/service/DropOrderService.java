/*
 * Background task that pulls newly assigned pickup orders for the logged-in truck, stores them,
 * reports a status for each one and alerts the user. execute posts ACCT_20 and hands a non-empty
 * result to saveData, which maps and saves the batch and then calls notifyHasAccept. Only after
 * that are the UI message, the broadcast and the notification sent. The static runAble flag,
 * toggled by startUp and shutDown, is shared by all instances and gates every run.
 */
package com.brilarix.express.accept.neworder.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.brilarix.express.R;
import com.brilarix.express.accept.neworder.ToManageOrderListActivity;
import com.brilarix.express.accept.neworder.dao.OrderListDao;
import com.brilarix.express.accept.neworder.dao.OrderListDaoImpl;
import com.brilarix.express.accept.neworder.entity.DropOrderRequestEntity;
import com.brilarix.express.accept.neworder.entity.DropOrderResponseEntity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.neworder.entity.SendAcceptRequestEntity;
import com.brilarix.express.system.async.service.task.manager.BaseTask;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DropOrderService extends BaseTask {
	/**
	 * Static, so one shutDown call stops pulling for every instance until startUp is called;
	 * execute checks it once at the start of each run.
	 */
	static boolean runAble = true;
	static Handler handle = null;
	// 订单状态刷新list
	String[] statusList = { "PDA_ACCEPT",
			"PICKUPING",
			"REVOCATIONPDA", };

	OrderListDao dao = new OrderListDaoImpl();
	/**
	 * Built lazily by initBeepSound and kept for this instance, so later alerts reuse the prepared
	 * player; after a load failure it is null again and the next alert retries.
	 */
	MediaPlayer mediaPlayer = null;

	public static void startUp() {
		runAble = true;
	}

	public static void shutDown() {
		runAble = false;
	}

	public static void setHandle(Handler hand) {
		handle = hand;
	}

	public static void clearHandle() {
		handle = null;
	}

	@Override
	public void execute() {
		// With the flag off, a run only logs and makes no network call.
		if (runAble) {
			MyLog.d("DropOrderService", "开始下拉订单。。。。。");
			DropOrderRequestEntity req = new DropOrderRequestEntity();
			// The truck code from the stored login properties is the only field the pull request
			// carries.
			req.setTruckCode(PropertieUtils.getProperties("loginInfo.truckCode"));
			try {
				List<DropOrderResponseEntity> res = NetWorkUtils
						.postDataBySyncForList("ACCT_20", req,
								DropOrderResponseEntity.class);
				// An empty result skips saving, the UI message, the broadcast and the
				// notification.
				if (res.size() > 0) {
					MyLog.d("DropOrderService", "开始保存下拉数据。。。。。");
					// Saving comes first so that receivers of the UI message and broadcast, and
					// the untreated count in the notification, already see the new orders.
					saveData(res);
					MyLog.d("DropOrderService", "下拉数据保存成功，总共下拉" + res.size()
							+ "条订单。");

					MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_DRAGMES_NOTIFYUPDATE
							.ordinal());

					TaskHelper.ctx.sendBroadcast(new Intent(
							"com.brilarix.express.notifyUpdate"));
					sendNotification(res.size());
				}
			} catch (PdaException e) {
				MyLog.e("DropOrderService", e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				MyLog.e("DropOrderService", e.getMessage());
				e.printStackTrace();
			}
			MyLog.d("DropOrderService", "下拉订单结束。。。");
		} else {
			MyLog.d("DropOrderService", "下拉订单已关闭。。。。。");
		}
	}

	private void sendNotification(int size) {
		NotificationManager noManager = (NotificationManager) TaskHelper.ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification always uses id 0, so each pull replaces the previous alert instead of
		// stacking another.
		noManager.cancel(0);

		Intent intent = new Intent(TaskHelper.ctx,
				ToManageOrderListActivity.class);
		PendingIntent preIntent = PendingIntent.getActivity(TaskHelper.ctx, 0,
				intent, 0);

		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		// Auto-cancel removes the alert once it is tapped, which opens ToManageOrderListActivity.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The untreated figure is queried here, after saveData has stored the batch.
		notification.setLatestEventInfo(TaskHelper.ctx, "接货任务通知", "新接到订单："
				+ size + "，未处理订单：" + dao.getUntreatedOrderCount(), preIntent);
		noManager.notify(0, notification);

		AudioManager audioService = (AudioManager) TaskHelper.ctx
				.getSystemService(Context.AUDIO_SERVICE);
		// The sound plays only in normal ringer mode; silent and vibrate modes get the
		// notification alone.
		if (audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			initBeepSound();
			mediaPlayer.start();
		}
	}

	// 播放声音，音频文件order_get在res/raw目录下
	private void initBeepSound() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Rewinding on completion lets the next start replay the clip from its beginning.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.seekTo(0);
				}
			});

			// A raw resource lies inside the app package, so the player is given the descriptor
			// plus the start offset and length of that slice.
			AssetFileDescriptor file = TaskHelper.ctx.getResources()
					.openRawResourceFd(R.raw.order_get);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.3f, 0.3f);
				// prepare is synchronous, so the player is ready when sendNotification calls
				// start.
				mediaPlayer.prepare();
			} catch (IOException e) {
				// Resetting the field makes the next alert try to build the player again.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 方法描述：参照 OrderEntity 保存数据
	 * 
	 * @param res
	 *            下拉的订单列表
	 */
	private void saveData(List<DropOrderResponseEntity> res) {
		List<OrderEntity> list = new ArrayList<OrderEntity>();
		OrderEntity en;
		for (DropOrderResponseEntity resEn : res) {
			en = new OrderEntity();
			en.setOrderCode(resEn.getOrderCode());
			en.setDeptCode(resEn.getDeptCode());
			en.setRevenueCode(resEn.getReceiveOrgCode());
			en.setRevenueName(resEn.getReceiveOrgName());
			en.setTakeType(resEn.getTakeType());
			en.setTransType(resEn.getTransType());
			en.setDestination(resEn.getCustomerPickupOrgCode());
			en.setAcctAddress(resEn.getAcctAddress());
			en.setWrapType(resEn.getWrapType());
			// Weight and volume are parsed only when non-blank: "12.5" becomes 12.5f, a blank
			// leaves the entity's default, and a non-numeric value throws NumberFormatException,
			// which ends the whole batch.
			if (!StringUtils.isBlank(resEn.getWeight()))
				en.setWeight(Float.valueOf(resEn.getWeight()));
			if (!StringUtils.isBlank(resEn.getVolume()))
				en.setVolume(Float.valueOf(resEn.getVolume()));
			en.setCrgType(resEn.getCrgType());
			en.setCustomerName(resEn.getCustomerName());
			en.setCustomerCode(resEn.getCustomerCode());
			en.setCustomerPhone(resEn.getCustomerPhone());
			en.setDeptPhone(resEn.getDeptPhone());
			en.setOrderTime(resEn.getOrderTime());
			en.setFirstAcctTime(resEn.getFirstAcctTime());
			en.setLastAcctTime(resEn.getLastAcctTime());
			en.setOrderType(resEn.getOrderType());
			en.setTaskCode(resEn.getTaskCode());
			en.setDeptContact(resEn.getDeptContactName());
			en.setMakeVehicleNum(resEn.getMakeVehicleNum());
			en.setRemark(resEn.getRemark());
			en.setPickupProvince(resEn.getPickupProvince());
			en.setPickupCity(resEn.getPickupCity());
			en.setPickupCounty(resEn.getPickupCounty());
			en.setConsigneeProvince(resEn.getConsigneeProvince());
			en.setConsigneeCity(resEn.getConsigneeCity());
			en.setConsigneeCounty(resEn.getConsigneeCounty());
			en.setIsCollectGps(resEn.getIsCollectGps());
			en.setDeliverAddress(resEn.getDeliverAddress());
			en.setFromDriverName(resEn.getFromDriverName());
			en.setFromDriverCode(resEn.getFromDriverCode());
			en.setCouponCode(resEn.getCouponNumber());
			en.setReceiveLoanType(resEn.getReciveLoanType());
			en.setReceiveMoneyAmount(resEn.getReviceMoneyAmount());
			en.setInsuredAmount(resEn.getInsuredAmount());
			en.setPayType(resEn.getPayType());
			en.setChannelNumber(resEn.getChannelNumber());
			// Same rule with parseInt: "3" becomes 3, and "3.5" throws.
			if (!StringUtils.isBlank(resEn.getTaCustomUpLimit()))
				en.setTACustomUpLimit(Integer.parseInt(resEn
						.getTaCustomUpLimit()));
			en.setPiece(resEn.getPieces());
			en.setChannelCode(resEn.getChannelCode());
			if (!StringUtils.isBlank(resEn.getServerType()))
				en.setServerType(resEn.getServerType());
			// 流入时间
			en.setInflowTime(resEn.getInflowTime());
			en.setPickupManId(resEn.getPickupManId());
			en.setGgOrderType(resEn.getGgOrderType());
			en.setGotInTime(resEn.getGotInTime());
			en.setOrderStatus(resEn.getOrderStatus());
			en.setIsOffSiteTransfer(resEn.getIsOffSiteTransfer());
			en.setIsThePriority(resEn.getIsThePriority());
		    en.setWayBill(resEn.getWaybillNo());
			en.setWaybillType(resEn.getWaybillType());
			en.setReceiver(resEn.getReceiver());
			en.setReceiverPhone(resEn.getReceiverPhone());
			en.setGoodsName(resEn.getGoodsName());
			en.setReceivePhone(resEn.getReceivePhone());
			en.setTel(resEn.getTel());
			list.add(en);
		}
		// The whole batch is saved before any status is reported.
		dao.saveOrder(list);
		notifyHasAccept(list);
	}

	/**
	 * 方法描述：发送订单状态
	 * 
	 * @param list
	 *            已保存的订单列表
	 */
	private void notifyHasAccept(List<OrderEntity> list) {
		String truckCode = PropertieUtils
				.getProperties("loginInfo.truckCode");
		for (OrderEntity en : list) {
			// A REVOCATION order is reported with status 3 (REVOCATIONPDA) and any other with
			// status 1 (PDA_ACCEPT); both go to ACCT_60.
			if ("REVOCATION".equals(en.getOrderStatus())) {
				returnOrderStatus(en,
						3,
						truckCode);
			} else {
				returnOrderStatus(en,
						1,
						truckCode);
			}
			// hasrcv becomes 1 even when the report failed, since returnOrderStatus logs a
			// PdaException instead of throwing it.
			dao.updateField("hasrcv", en.getOrderCode(), "1");
		}
	}

	/**
	 * status is a 1-based index into statusList: 1 PDA_ACCEPT, 2 PICKUPING, 3 REVOCATIONPDA. Any
	 * other value throws ArrayIndexOutOfBoundsException before anything is posted.
	 */
	public void returnOrderStatus(OrderEntity en, int status, String truckCode) {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss ");
		SendAcceptRequestEntity resEn = new SendAcceptRequestEntity();
		resEn.setTruckCode(truckCode);
		resEn.setOrderCode(en.getOrderCode());
		resEn.setOrderStatus(statusList[status - 1]);
		// The scan time is the device clock at the moment of sending, and each call gets a new id.
		resEn.setScanTime(format.format(new Date()));
		resEn.setScanFlag("1");
		resEn.setId(UUIDUtils.getUUID());
		resEn.setOrderType(en.getOrderType());

		try {
			String res;
			// Statuses 1 and 3 go to ACCT_60, and status 2 goes to ACCT_57.
			if (status == 1
					|| status == 3) {
				res = NetWorkUtils.postDataBySync("ACCT_60", resEn,
						String.class);
			} else {
				res = NetWorkUtils.postDataBySync("ACCT_57", resEn,
						String.class);
			}
			MyLog.d("发送订单状态" + status, res);
		} catch (PdaException e) {
			MyLog.d("发送订单状态" + status, e.getMessage());
			e.printStackTrace();
		}
	}
}
