/*
 * Receipt screen for a card sale: it reads the LogInfo record from extra "infoItems", turns its
 * fields into labelled rows in a ListView under a header, and prepares a gesture overlay for the
 * signature. The upload button's path saves a screenshot of the list as signature.png under
 * filePath when ScreenshotTools reports a usable SD card. gotoSign opens SignatureActivity with
 * request code 0, and onActivityResult shows the image bytes it returns.
 */
package com.evretec.android.payservice.activity;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brilarix.express.R;
import com.ixvazo.utils.DateUitl;
import com.ixvazo.utils.SystemUtil;
import com.evretec.android.payservice.activity.ui.TransResultListViewAdapter;
import com.evretec.android.payservice.data.TransInfoItem;
import com.evretec.android.payservice.db.LogInfo;
import com.evretec.android.payservice.service.PayService;
import com.evretec.android.payservice.signature.SignatureActivity;
import com.evretec.android.payservice.upload.HttpClientUtil;
import com.evretec.android.payservice.upload.ScreenshotTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransResultActivity extends BaseActivity implements
		View.OnClickListener {
	private final String UPLPAD_URL = "http://203.0.113.10:8081/uploadServlet/ServerSocket";
	private final String ENCODING = "UTF-8";

	public static String filePath = Environment.getExternalStorageDirectory() + "/MPos";
	private ListView transListView;
	private ArrayList<TransInfoItem> transInfoItems;
	private TransResultListViewAdapter listViewAdapter;
	ImageView signImg;
	Button gotoSignBtn, uploadBtn;
	private GestureOverlayView overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_result);
		this.initView();
	}

	private void initView() {
		transListView = (ListView) findViewById(R.id.lv_result);
		LogInfo info = (LogInfo) this.getIntent().getSerializableExtra(
				"infoItems");
		// Without a record, only the error dialog is shown; the list and signature views are not
		// set up, so uploadBtn and overlay stay null.
		if (info == null) {
			showInfoDialog("签购单显示失败!");
			return;
		} else {
			transInfoItems = new ArrayList<TransInfoItem>();
			// Rows appear on screen in the order they are added here: merchant and terminal ids,
			// acquirer and issuer numbers, the card number via getSafeCardNo, expiry, type, batch,
			// trace, authorisation, reference, amount and host date/time.
			transInfoItems.add(new TransInfoItem("商户编号", info.merchid));
			transInfoItems.add(new TransInfoItem("终端编号", info.termid));
			transInfoItems.add(new TransInfoItem("收单行号", info.tInOrg));
			transInfoItems.add(new TransInfoItem("发卡行号", info.tIssNo));
			transInfoItems.add(new TransInfoItem("交易卡号", PayService
					.getSafeCardNo(info.account1)));
			transInfoItems.add(new TransInfoItem("卡有效期", info.expiryDate));
			transInfoItems.add(new TransInfoItem("交易类型", "消费"));
			transInfoItems.add(new TransInfoItem(" 批次号", info.batchno));
			transInfoItems.add(new TransInfoItem(" 凭证号", info.traceno));
			transInfoItems.add(new TransInfoItem(" 授权码", info.authno));
			transInfoItems.add(new TransInfoItem(" 参考号", info.refno));
			// The amount is passed as text to SystemUtil.fomartAmount, and the host date and time
			// are joined into one string by DateUitl.formatDateTime.
			transInfoItems.add(new TransInfoItem("交易金额", SystemUtil
					.fomartAmount(info.amount + "")));
			transInfoItems.add(new TransInfoItem("日期/时间", DateUitl
					.formatDateTime(info.hostdate, info.hosttime)));

			listViewAdapter = new TransResultListViewAdapter(this,
					transInfoItems);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View headerView = inflater.inflate(
					R.layout.layout_trans_result_top, null);
			// The header is added before setAdapter, which older ListView versions require.
			transListView.addHeaderView(headerView);
			transListView.setAdapter(listViewAdapter);

			initSignView();
		}
	}

	private void initSignView() {
		uploadBtn = (Button) findViewById(R.id.btn_upload);
		overlay = (GestureOverlayView) findViewById(R.id.myGestures);
		// Strokes drawn on the overlay are 5 pixels wide.
		overlay.setGestureStrokeWidth(5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches gotoSign. The signature arrives as encoded image bytes under
		// "result" and is decoded to a Bitmap, which is shown in signImg if that view exists. The
		// sign button is then swapped for the upload button.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK && data != null) {
				byte[] result = data.getByteArrayExtra("result");
				Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
				gotoSignBtn.setVisibility(View.GONE);
				if (signImg != null)
					signImg.setImageBitmap(bitmap);
				uploadBtn.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private void saveSignature() {
		// Writes only when ScreenshotTools reports the SD card available; the saved image is a
		// bitmap of the result list, stored as signature.png under filePath.
		if (ScreenshotTools.getAvailableSDcard(this)) {

			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_trans);
			ScreenshotTools.savePic(
					ScreenshotTools.getbBitmap(transListView), filePath, "signature.png");
		}
	}

	/**
	 * Background task that takes file lists and reports long progress values and a String result;
	 * onPostExecute runs on the UI thread and shows the upload-success dialog.
	 */
	private class MyAsyncTask extends AsyncTask<List<File>, Long, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(List<File>... files) {
			new HttpClientUtil.ProgressListener() {
				@Override
				public void cumulative(long num) {
					Log.i("uplpad", String.valueOf(num));
				}

				@Override
				public void progress(int progress) {
					Log.i("uplpad", String.valueOf(progress));
					publishProgress((long) progress);
				}
			};
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			showInfoDialog("图片上传成功!");
		}
	}

	@Override
	public void onClick(View v) {
		// Only btn_upload is handled, and it saves the screenshot of the result list.
		switch (v.getId()) {
		case R.id.btn_upload:
			saveSignature();
			break;
		}
	}

	private void gotoSign() {
		Intent intent = new Intent(this, SignatureActivity.class);
		intent.putExtra("num", "");
		startActivityForResult(intent, 0);
	}

	private void clear() {
		// The fade offset is cut to 100 ms so clear(true) fades the strokes out quickly, then set
		// back to one hour so new strokes stay on screen instead of fading.
		overlay.setFadeOffset(100L);
		overlay.clear(true);
		overlay.setFadeOffset(3600000L);
	}

}
