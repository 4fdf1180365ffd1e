/*
 * Base screen for payment flows: it makes the window full-screen, fills a shared title bar, and
 * creates a PayService that uses this activity for both its UI and its transaction callbacks. It
 * answers the service's callbacks by driving the reader object from
 * MposSwipeRouChangImp.getInstance(): connect, device info, MAC, work keys, card swipe, PIN,
 * second authorization and reset. Along the way it shows progress and info dialogs. Only one
 * dialog is tracked, in mDialog, and each show method posts to the main-thread handler, closes the
 * current dialog and replaces it. A title stored by onSetProgressTitle becomes the default title
 * for later progress dialogs. Subclasses must call setContentView before the service exists.
 */
package com.evretec.android.payservice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brilarix.express.R;
import com.ixvazo.common.PkgUtils;
import com.ixvazo.common.SharedPreferencesHelper;
import com.ixvazo.mpossdk.MposSwipe;
import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.bluetooth.MposDevice;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.impl.MposSwipeRouChangImp;
import com.ixvazo.mpossdk.model.CalMacResponse;
import com.ixvazo.mpossdk.model.DeviceInfo;
import com.ixvazo.mpossdk.model.InputPinResponse;
import com.ixvazo.mpossdk.model.SwipeCardResponse;
import com.ixvazo.mpossdk.model.TwiceAuthorResponse;
import com.ixvazo.utils.StringUtil;
import com.ixvazo.utils.SystemUtil;
import com.evretec.android.payservice.data.MposResultBean;
import com.evretec.android.payservice.service.PayService;
import com.evretec.android.payservice.trans.TransCommUI;
import com.evretec.android.payservice.trans.ui.TransPListener;
import com.evretec.android.payservice.ui.BYDialog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class BaseActivity extends FragmentActivity implements TransPListener,
		TransCommUI {
	/**
	 * Holds at most one tracked dialog: each show method dismisses it before assigning a new one,
	 * and dismissDialog nulls it.
	 */
	protected BYDialog mDialog;
	/**
	 * Built in setContentView, not onCreate, so it stays null until a subclass sets its layout.
	 */
	protected PayService service;
	/**
	 * Obtained through getInstance, the same call DeviceManagerActivity uses for its controller
	 * field.
	 */
	protected MposSwipeRouChangImp ixvazoSwipe = (MposSwipeRouChangImp) MposSwipeRouChangImp
			.getInstance();

	private final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Created while the activity is constructed, which Android does on the main thread, so posted
	 * Runnables run there; this lets the show and update methods be called from worker threads.
	 */
	protected Handler handler = new Handler();

	/**
	 * Default progress title; starts empty and is replaced by onSetProgressTitle.
	 */
	private String progressTitle = "";

	/**
	 * Window flags and the no-title feature are set before super.onCreate and before any content
	 * view, since requestWindowFeature must come before content is added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
	}

	protected int getCustomTitleResId() {
		return R.layout.layout_title;
	}

	/**
	 * Fills the shared title bar after setting the layout: the text comes from the activity's
	 * manifest label, the back button finishes the screen and the confirm button is hidden. Views
	 * that a layout lacks come back null and are skipped. A new PayService is built on every call.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		updateTitle(PkgUtils.getActivityLabelRes(this));
		updateBack();
		updateConfirm();
		this.service = new PayService(this, this);
		this.service.transPListener = this;
	}

	protected void updateTitle(int textResId) {
		TextView title = (TextView) this.findViewById(R.id.mpos_title_text);
		if (title != null) {
			title.setText(textResId);
		}
	}

	protected void updateBack() {
		Button backButton = (Button) this.findViewById(R.id.mpos_title_icon);
		if (backButton != null) {
			backButton.setOnClickListener(new FinishListener());
		}
	}

	protected void updateConfirm() {
		Button confirmButton = (Button) this
				.findViewById(R.id.mpos_title_icon_confirm);
		if (confirmButton != null) {
			confirmButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Closes any open dialog before finishing the activity.
	 */
	class FinishListener implements android.view.View.OnClickListener {

		public void onClick(View arg0) {
			BaseActivity.this.dismissDialog();
			BaseActivity.this.finish();
		}
	}

	/**
	 * Acts only when the reader is not connected, using the address DeviceManagerActivity saved
	 * under "deviceAddress". The caller's listener hears the outcome only from the connect
	 * callback, after the progress dialog is closed.
	 */
	@Override
	public void onDevConnect(final ConnectListener listener) {
		Log.d(TAG, "onDevConnect");

		if (!this.ixvazoSwipe.isConnected()) {
			changeTransDisp(InfoType.PROGRESS, this.progressTitle,
					"正在连接设备...", null);

			MposDevice device = new MposDevice();
			device.setAddress(SharedPreferencesHelper.getInstance()
					.getStringValue("deviceAddress"));
			this.ixvazoSwipe.initM1Device(device);
			this.ixvazoSwipe.connectDevice(getApplicationContext(),
					new ConnectListener() {

						@Override
						public void connectStatus(boolean isSuc) {
							BaseActivity.this.dismissDialog();
							listener.connectStatus(isSuc);
						}

					});
		}
	}

	/**
	 * On failure, closes the progress dialog and throws a new SDKException carrying only the
	 * original error code.
	 */
	@Override
	public DeviceInfo onGetDeviceInfo() throws SDKException {
		try {
			changeTransDisp(InfoType.PROGRESS, this.progressTitle, "正在获取设备信息...",
					null);
			return this.ixvazoSwipe.getDeviceInfo();
		} catch (SDKException e) {
			dismissDialog();
			throw new SDKException(e.getErrCode());
		}
	}

	/**
	 * Example: with offset 2 and length 4, bytes 2 to 5 are sent as an 8-character hex string, and
	 * the hex MAC returned is turned back into bytes.
	 */
	@Override
	public byte[] onCalcMac(byte[] data, int offset, int length)
			throws SDKException {
		CalMacResponse respond = this.ixvazoSwipe.calMac(StringUtil
				.byte2HexStr(Arrays.copyOfRange(data, offset, offset + length)));
		return StringUtil.hexStr2Bytes(respond.getMAC());
	}

	/**
	 * Any exception from the reader is printed and reported as false, so callers only ever see a
	 * boolean.
	 */
	@Override
	public boolean onUpdateWKey(MposSwipe.WorkType type, byte[] key, byte[] kcv) {
		boolean result;
		try {
			result = this.ixvazoSwipe.loadWorkKey(type, key, kcv);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * The prompt includes the formatted amount only when amt is not null. If the text can't be
	 * encoded, the exception is printed and null is returned.
	 */
	@Override
	public SwipeCardResponse onSwipeCard(String msg, String amt)
			throws SDKException {
		SwipeCardResponse info = null;
		
		// A null title makes changeTransDisp fall back to progressTitle if it has to create the
		// dialog.
		changeTransDisp(InfoType.PROGRESS, null, "请在Mpos上刷卡或插卡...", null);
		try {
			if (amt != null) {
				info = ixvazoSwipe.swipeCard(30, amt, msg + "\n请刷卡或插卡...\n金额:"
						+ SystemUtil.fomartAmount(amt));
			} else {
				info = ixvazoSwipe.swipeCard(30, amt, msg + "\n请刷卡或插卡...");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return info;
	}

	/**
	 * Follows the same pattern as onSwipeCard: the same timeout value of 30, and null is returned
	 * when the prompt can't be encoded.
	 */
	@Override
	public InputPinResponse onPinInput(SwipeCardResponse.CardType type, String pan)
			throws SDKException {
		changeTransDisp(InfoType.PROGRESS, this.progressTitle, "请在Mpos上输入密码...",
				null);
		InputPinResponse respond = null;
		try {
			respond = this.ixvazoSwipe.inputPinWithPan(30, pan, "请输入密码");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return respond;
	}

	@Override
	public TwiceAuthorResponse onTwiceAuthorization(String tlv)
			throws SDKException {
		TwiceAuthorResponse response = this.ixvazoSwipe.twiceAuthorization(
				"3030", tlv);
		return response;
	}

	/**
	 * Ignores its arguments; its only effect is resetting the reader, with SDK errors printed.
	 */
	@Override
	public int onShowResult(PayService.TransType type, String tilte, String message) {
		
		try {
			this.ixvazoSwipe.reset();
		} catch (SDKException e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	@Override
	public int onBeginComm(String title, String message) {
		return 0;
	}

	@Override
	public int onBeginRecvTimeout() {
		return 0;
	}

	/**
	 * Closes the dialog shown during communication; the other communication callbacks here only
	 * return 0.
	 */
	@Override
	public int onEndComm() {
		dismissDialog();
		return 0;
	}

	@Override
	public int onShowComm(String tilte, String message) {
		return 0;
	}

	/**
	 * Runs on the main thread: info goes to the dialog constructor, and the text from
	 * getProgressDialogMsg goes to setMsg so subclasses can change it.
	 */
	protected final void showProgressDialog(final String title,
			final String info) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				mDialog = new BYDialog(BaseActivity.this,
						0, info, null)
						.setMsg(getProgressDialogMsg());
				mDialog.setProgressTitle(title);
				mDialog.show();
			}
		});
	}

	protected String getProgressDialogMsg() {
		return "处理中,请稍后...";
	}

	/**
	 * The alert's button only closes the dialog.
	 */
	protected final void showAlertDialog(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				mDialog = new BYDialog(BaseActivity.this,
						2, message,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								BaseActivity.this.dismissDialog();
							}
						});
				mDialog.show();
			}
		});
	}

	/**
	 * Passes the caller's listener in place of the default one that closes the dialog.
	 */
	protected final void showAlertDialog(final String message,
			final View.OnClickListener onClickListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				mDialog = new BYDialog(BaseActivity.this,
						2, message, onClickListener);
				mDialog.show();
			}
		});
	}

	protected final void showInfoDialog(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				mDialog = new BYDialog(BaseActivity.this,
						1, message,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								BaseActivity.this.dismissDialog();
							}
						}).setDialogTitle(getDialogTitle()).setConfirmText(
						getDialogConfirmText());
				mDialog.show();
			}
		});
	}

	/**
	 * A null listener falls back to one that closes the dialog, and a non-null title replaces the
	 * default from getDialogTitle.
	 */
	protected final void showInfoDialog(final String title, final String message , final View.OnClickListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				if (listener == null) {
					mDialog = new BYDialog(BaseActivity.this, 1, message,
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									BaseActivity.this.dismissDialog();
								}
							}).setDialogTitle(getDialogTitle()).setConfirmText(getDialogConfirmText());
				} else {
					mDialog = new BYDialog(BaseActivity.this, 1, message,
							listener).setDialogTitle(getDialogTitle()).setConfirmText(getDialogConfirmText());
				}
				if (title != null) {
					mDialog = mDialog.setDialogTitle(title);
				}
				
				mDialog.show();
			}
		});
	}

	protected String getDialogTitle() {
		return "提示";
	}

	protected String getDialogConfirmText() {
		return "确定";
	}

	/**
	 * Clears the reference only when the dialog is showing. A dialog that was built but not yet
	 * shown stays in mDialog, so changeTransDisp updates it instead of creating another.
	 */
	public final void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	protected void setThisResult(int resultCode, MposResultBean data) {
	}

	/**
	 * For PROGRESS, the null check on mDialog runs on the calling thread, while the posted update
	 * checks again on the main thread in case the dialog was dismissed in between. For INFO,
	 * ShowMoneyActivity gets the text as a failure reason through setThisResult, which does
	 * nothing here, and every other screen gets an info dialog.
	 */
	@Override
	public void changeTransDisp(final InfoType type, final String title,
			final String info, final View.OnClickListener listener) {
		switch (type) {
		case PROGRESS: {
			if (this.mDialog == null) {
				if (title == null) {
					showProgressDialog(this.progressTitle, info);
				} else {
					showProgressDialog(title, info);
				}
			} else {
				final String progressInfo = info;
				handler.post(new Runnable() {
					public void run() {
						if (BaseActivity.this.mDialog != null) {
							BaseActivity.this.mDialog
									.changeProgressInfo(progressInfo);
						}
					}
				});
			}
			break;
		}
		case INFO:

			if (this instanceof ShowMoneyActivity) {
				MposResultBean result = new MposResultBean();
				// Example: title "A" with info "B" gives "A:B", and a blank or null title gives
				// just "B".
				result.setFailureReason(StringUtils.isNotBlank(title) ? title
						+ ":" + info : info);
				setThisResult(0, result);
			} else {
				showInfoDialog(title, info , listener);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Closes any dialog and returns 0, like the other callbacks.
	 */
	@Override
	public int onTransResult(PayService.TransType transType, Object obj) {
		dismissDialog();
		return 0;
	}

	@Override
	public boolean isConnected() {
		return this.ixvazoSwipe.isConnected();
	}

	/**
	 * Stores the title for later progress dialogs and posts it to any dialog that is open.
	 */
	@Override
	public int onSetProgressTitle(final String title) {
		this.progressTitle = title;
		handler.post(new Runnable() {
			public void run() {
				if (mDialog != null) {
					mDialog.setProgressTitle(title);
				}
			}
		});
		return 0;
	}

	@Override
	public void onResetMpos() {
		try {
			this.ixvazoSwipe.reset();
		} catch (SDKException e) {
			e.printStackTrace();
		}
	}

}
