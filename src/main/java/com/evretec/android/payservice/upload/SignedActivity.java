/*
 * Shows a purchase slip built from the LogInfo passed in the launching intent, lets the cardholder
 * sign on a gesture overlay, and on confirmation saves a screenshot of the slip through
 * ScreenshotTools and returns its path to the caller. The slip rows are TransInfoItem label and
 * value pairs shown by TransResultListViewAdapter under an inflated header. The title bar's left
 * button wipes the signature and the right one captures the slip and finishes with RESULT_OK.
 * MyAsyncTask posts files with FileUpload on a background thread and reports the server reply
 * through display.
 */
package com.evretec.android.payservice.upload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brilarix.express.R;
import com.ixvazo.utils.DateUitl;
import com.ixvazo.utils.SystemUtil;
import com.evretec.android.payservice.activity.BaseActivity;
import com.evretec.android.payservice.activity.ui.TransResultListViewAdapter;
import com.evretec.android.payservice.data.TransInfoItem;
import com.evretec.android.payservice.db.LogInfo;
import com.evretec.android.payservice.service.PayService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SignedActivity extends BaseActivity {
    /**
     * Folder passed to savePic, so the saved slip lands here and detailPath1 points into it.
     */
    public static String filePath = Environment.getExternalStorageDirectory()
            + "/MPos";
    private final String UPLPAD_URL = "http://203.0.113.10:8081/uploadServlet/ServerSocket";
    private final String ENCODING = "UTF-8";
    private GestureOverlayView overlay;
    private Button btnOk, btnErase;
    private Context mContext;
    /**
     * Set in initView from the batch and trace numbers; stays at its initial value when the slip
     * data is missing.
     */
    private String filename = "";
    private ProgressDialog dialog;

    private ListView transListView;
    private TransResultListViewAdapter listViewAdapter;// listView适配器
    private ArrayList<TransInfoItem> transInfoItems;// 所有消息集合
    /**
     * Built as merchant id + "//" + terminal id and sent along with each upload.
     */
    private String bodyName;

    String resultStr;
    String titleStr;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signedpurchase);
        mContext = this;
        overlay = (GestureOverlayView) findViewById(R.id.myGestures);
        overlay.setGestureStrokeWidth(5);
        // The overlay is assigned before the title buttons are wired, because the clear button's
        // listener uses it.
        initView();

        updateBack();

    }

    /**
     * Horizontal dialog scaled 0 to 100 that the user may cancel.
     */
    private void pdBar() {// dialog
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("提示");
        dialog.setMessage("图片正在上传！");
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMax(100);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void display(String str) {
        if (str != null) {
            Log.d("", str);
            // Success is decided only by the reply containing the success text; a null reply or
            // any other text shows the failure message.
            if (str.indexOf("上传成功") != -1)
                this.showInfoDialog("上传成功!");
            else
                this.showInfoDialog("上传失败!");
        } else {
            this.showInfoDialog("上传失败!");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes every key, including Back, so this screen does not close from
        // the keyboard.
        return true;
    }

    /*****************************************************************************
     * 显示消费签购单
     */
    private void initView() {

        /** 初始化交易结果显示组件 */
        transListView = (ListView) findViewById(R.id.lv_result);

        // When the extra is absent a dialog is shown and setup stops, leaving the list without an
        // adapter and filename unchanged.
        LogInfo infoItems = (LogInfo) this.getIntent().getSerializableExtra(
                "infoItems");
        if (infoItems == null) {
            this.showInfoDialog("签购单显示失败!");
            return;
        }
        String orderNo = this.getIntent().getStringExtra("OrderNo");
        /** 初始化 */
        bodyName = infoItems.merchid + "//" + infoItems.termid;
        // File name joins batch and trace numbers, e.g. batch "000001" and trace "000123" give
        // "000001000123.png".
        filename = infoItems.batchno + infoItems.traceno+".png";
        transInfoItems = new ArrayList<TransInfoItem>();
        //商户编号
        transInfoItems.add(new TransInfoItem("商户编号(MERCHANT NAME):", ""));
        // Long values get a label row with an empty value followed by a value row with an empty
        // label, so the value has a line of its own.
        transInfoItems.add(new TransInfoItem("", infoItems.merchid));

        //终端编号
        transInfoItems.add(new TransInfoItem("终端编号(MERCHANT NO):",
                    infoItems.termid));

        //收单机构代码
        if (!TextUtils.isEmpty(infoItems.tInOrg)) {
            // Acquirer and issuer rows appear only when their codes are non-empty.
            transInfoItems.add(new TransInfoItem("收单行号(ACOUIRER):",
                        infoItems.tInOrg));
        }
        //发卡机构代码
        if (!TextUtils.isEmpty(infoItems.tIssNo)) {
            transInfoItems.add(new TransInfoItem("发卡行号(ISSUER):",
                        infoItems.tIssNo));
        }
        //卡号
        transInfoItems.add(new TransInfoItem("交易卡号(CARD NO):",
                PayService.getSafeCardNo(infoItems.account1)));
        //持卡人有效期
        transInfoItems.add(new TransInfoItem("卡有效期(EXP DATE):",
                infoItems.expiryDate));
        //交易类型
        String trasType = "";
        // The type code is parsed as an integer, so a non-numeric value throws
        // NumberFormatException; 1 is a sale, 7 a void, and any other code leaves the type text
        // blank.
        switch (Integer.valueOf(infoItems.transtype)) {
        case 1:
            trasType = "消费(SALE)";
            break;
        case 7:
            trasType = "消费撤销";
            break;

        }
        transInfoItems.add(new TransInfoItem("交易类型(TEANS TYPE):", ""));
        transInfoItems.add(new TransInfoItem("", trasType));

        //批次号
        transInfoItems.add(new TransInfoItem("批次号(BATCH NO):",
                    infoItems.batchno));
        //凭证号
        transInfoItems.add(new TransInfoItem("凭证号(VOUCHER NO):",
                    infoItems.traceno));
        //参考号
        transInfoItems.add(new TransInfoItem("参考号(REFER NO):",
                    infoItems.refno));

        //金额
        transInfoItems.add(new TransInfoItem("交易金额(AMOUNT):", ""));
        // The amount is turned into a string before formatting and is shown with an RMB prefix.
        transInfoItems.add(new TransInfoItem("",
                    "RMB" + SystemUtil.fomartAmount(infoItems.amount + "")));

        //日期时间
        if ((infoItems.hostdate != null) && (infoItems.hosttime != null)) {
            transInfoItems.add(new TransInfoItem("日期/时间(DATE/TIME):", ""));
            transInfoItems.add(new TransInfoItem("", DateUitl.formatDateTime(
                        infoItems.hostdate, infoItems.hosttime)));
        } else {
            transInfoItems.add(new TransInfoItem("日期/时间(DATE/TIME):", ""));
            transInfoItems.add(new TransInfoItem("", DateUitl.formatDateTime(
                        infoItems.transdate, infoItems.transtime)));
        }

        //物流单号
        transInfoItems.add(new TransInfoItem("物流订单号(ORDER NO):", orderNo));

        listViewAdapter = new TransResultListViewAdapter(this, transInfoItems);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_trans_result_top, null);

        // The header is added before setAdapter, which older platform versions require.
        transListView.addHeaderView(view);
        transListView.setAdapter(listViewAdapter);

    }

    /*****************************************************************************
     * 左上角清除按钮
     */
    @Override
    protected void updateBack() {
        Button btnTitleBack = (Button) findViewById(R.id.mpos_title_icon);

        if (btnTitleBack != null) {

            btnTitleBack.setText("清除");
            btnTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A short 100 ms fade lets clear(true) remove the strokes quickly, then the
                    // offset goes back to 3600000 ms, one hour, so strokes do not fade on their
                    // own while signing.
                    overlay.setFadeOffset(100);
                    overlay.clear(true);
                    overlay.setFadeOffset(3600000);
                }
            });
        }
    }

    /*****************************************************************************
     * 右上角的确定键
     */
    @Override
    protected void updateConfirm() {
        Button btnTitleConfirm = (Button) findViewById(R.id.mpos_title_icon_confirm);

        if (btnTitleConfirm != null) {
            btnTitleConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //先判断SD可用空间是否足够，再截图保存
                    if (ScreenshotTools.getAvailableSDcard(mContext)) {
                        // 截图
                        LinearLayout myLayout = (LinearLayout) findViewById(R.id.picturelayout);
                        Bitmap bitmap = ScreenshotTools.takeScreenShot(myLayout);
                        // savePic sets detailPath1 to filePath + "/" + filename, which is the
                        // value returned below.
                        ScreenshotTools.savePic(bitmap, filePath, filename);
                    }

                    // 设置图片路径为返回值
                    Intent intent = new Intent();
                    // The caller reads the saved image path from the "detailPath" extra.
                    intent.putExtra("detailPath", ScreenshotTools.detailPath1);
                    SignedActivity.this.setResult(RESULT_OK, intent);
                    SignedActivity.this.finish();
                }
            });
        }

    }

    /**
     * Takes a list of files as its single parameter, publishes progress as Long values and returns
     * the server reply text.
     */
    public class MyAsyncTask extends AsyncTask<List<File>, Long, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("unused")
        @Override
        protected String doInBackground(List<File>... params) {
            // The listener logs cumulative bytes and forwards each progress value to
            // publishProgress.
            HttpClientUtil.ProgressListener listener = new HttpClientUtil.ProgressListener() {
                @Override
                public void cumulative(long cumulative) {
                    Log.i("uplpad", String.valueOf(cumulative));
                }

                @Override
                public void progress(int progress) {
                    Log.i("uplpad", String.valueOf(progress));
                    MyAsyncTask.this.publishProgress((long) progress);
                }
            };

            String post = null;
            try {
                // Any exception is caught and leaves post null, which display reports as a failed
                // upload.
                post = FileUpload.post(bodyName, UPLPAD_URL, params[0],
                        ENCODING, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return post;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so display can show its dialog directly.
            display(result);
        }

    }
}
