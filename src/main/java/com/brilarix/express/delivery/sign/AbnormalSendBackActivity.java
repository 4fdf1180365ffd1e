/*
 * Records a "send back" (pulled back from delivery) for one shipment. The arrival sheet number
 * comes from the "SHEEL_CONO" intent extra at creation, or from a scan. A scan arrives either as a
 * barcode thread message or as a camera activity result, and both routes go through barcodeManage,
 * which loads the delivery detail into deryDetailEntity and the on-screen fields. Pull-back
 * reasons come from an application dictionary, or from a resource array when that dictionary is
 * empty, and the typed reason must match one entry exactly. On submit, onClickedConfirm validates
 * the input, fills derySignEntity and passes it to DerySignService; the success message later
 * comes back through threadMessage.
 */
package com.brilarix.express.delivery.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.delivery.devilerytask.UndeliveryTaskActivity;
import com.brilarix.express.delivery.sign.entity.DeryCrgDetailEntity;
import com.brilarix.express.delivery.sign.entity.DerySignEntity;
import com.brilarix.express.delivery.sign.service.DerySignService;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * activity类，派送拉回界面，继承BasicActivity，显示扫描的到达联号和件数，选择拉回原因并提交
 */
public class AbnormalSendBackActivity extends BasicActivity implements
        View.OnClickListener {

    /**
     * Set to the current instance in onCreate, so it always points at the most recently created
     * screen.
     */
    protected static AbnormalSendBackActivity abnormalSendBackActivity;
    /**
     * Request code for the camera scan started by scan_button; onActivityResult only accepts it
     * paired with result code NUM_FOUR + 1, i.e. 5.
     */
    public static final int NUM_FOUR = 4;

    @InjectView(R.id.btn_abnormal_sign)
    protected Button abnormalSign;                                           // 顶部异常签收Button
    @InjectView(R.id.btn_abnormal_sendback)
    protected Button abnormalSendBack;                                       // 顶部派送拉回Button

    /**
     * Not injected; initView or initBackReason looks it up with findViewById if it is still null.
     */
    protected AutoCompleteTextView autoCompleteTextView;                    // 拉回原因输入框（可以实现输入模糊查询）
    @InjectView(R.id.tv_sendback_pieces)
    protected TextView sendback_pieces;                      // 总件数

    @InjectView(R.id.btn_sendback_reason_select)
    protected Button sendback_reason_select;                                // 拉回原因选择
    @InjectView(R.id.et_sendback_remark)
    protected EditText sendback_remark;                                      // 备注
    @InjectView(R.id.btn_sendback_submit)
    protected Button sendback_submit;                                        // 提交按钮
    /**
     * Filled by initBackReasonFromDB; checkExceptReason and the dropdown adapter both read it, so
     * it must be set before either is used.
     */
    private String[] backReason;                                            // 拉回原因
    /**
     * Replaced by each accepted scan; when it is null at submit, onClickedConfirm queries it again
     * using the displayed arrival number.
     */
    private DeryCrgDetailEntity deryDetailEntity;                           // 派送明细
    private DerySignService derySignService;                               // 派送服务类
    /**
     * Created once and reused, with every field overwritten on each submit.
     */
    private DerySignEntity derySignEntity;                                   // 签收实体类
    @InjectView(R.id.scan_button)
    Button btnScan;
    @InjectView(R.id.scan_barcode)
    EditText arrsheetCodeEdit;
    /**
     * Dictionary entries behind backReason; queryStatusByReason maps a reason name to its code
     * through them.
     */
    private List<Dictionary> list;




    /**
     * onCreate()方法，加载布局文件，实例化服务，获取上页传入的单号，初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        abnormalSendBackActivity = this;
        this.setContentView(R.layout.activity_abnormal_sendback);// 加载布局

        String titleTxt = "派送拉回";
        this.setTitleText(titleTxt);

        // The service must exist before the lookup on the next line uses it.
        getDerySignServiceInstance();               // 派送签收服务
        // finish() inside this call only schedules closing, so initView and initData still run
        // afterwards; initData then skips display because the entity is null.
        getArrSheetFromUndelievery();               // 根据上页传来的到达联号查询派送明细
        initView();                             //初始化界面视图（这里主要是选择拉回原因，而且是用AutoCompleteTextView）
        initData();

    }

    /**
     * @description 数据的初始化
     */
    private void initData() {
        // With no extras or a failed lookup, the fields stay empty until the user scans.
        if (deryDetailEntity != null) {
            sendback_pieces.setText(String.valueOf(deryDetailEntity.getPieces()));

            arrsheetCodeEdit.setText(deryDetailEntity.getArriveSheetNo());// 将到达联号显示在arrsheetCodeEdit上面
        }
    }

    /**
     * 把扫描条形码的线程得来的数据传递过来，传递过来的消息对象msg中包含条形码
     */
    @Override
    protected void threadMessage(Message msg) {
        if (msg != null) {
            if (msg.what == Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE
                    .ordinal()) {
                //获取条形码(message传过来的是条形码)
                Bundle data = msg.getData();
                String barCode = data.getSerializable(
                        "SCAN_RESULT").toString();
                // Format check first; the length check below then admits only 10, 14 or 18
                // characters, and a 10-character code is padded in barcodeManage.
                if (!StringUtils.isWayBillCodeNum(barCode)) {
                    SoundUtils.playerScanGanOkWav(AbnormalSendBackActivity.this,
                            1);
                    UIUtils.showShortToast(AbnormalSendBackActivity.this,
                            "扫描识别失败,请重新扫描!");
                    return;
                }

                if (!TextUtils.isEmpty(barCode)
                        && (barCode.length() == 10 || barCode.length() == 14 || barCode.length() == 18)) {
                    // Sound argument 0 is played on acceptance here, and 1 on every rejection
                    // path.
                    SoundUtils.playerScanGanOkWav(AbnormalSendBackActivity.this,
                            0);
                    barcodeManage(barCode);                             // 扫描条形码管理
                } else {
                    SoundUtils.playerScanGanOkWav(AbnormalSendBackActivity.this,
                            1);
                    UIUtils.showShortToast(AbnormalSendBackActivity.this,
                            "您扫描的不是快递单号！");
                }
            }

            // A separate check rather than an else, because each message carries only one what
            // value; this message follows sendAndSaveSignDetail from onClickedConfirm.
            if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_SENDBACK_SUCCESS
                    .ordinal()) {
                // Closes the progress dialog opened in onClickedConfirm, then returns to the
                // undelivered task list and closes this screen.
                cancelDialog();
                UIUtils.showToast(AbnormalSendBackActivity.this, "派送拉回成功！");
                Intent intent = new Intent(AbnormalSendBackActivity.this,
                        UndeliveryTaskActivity.class);
                AbnormalSendBackActivity.this.startActivity(intent);
                AbnormalSendBackActivity.this.finish();
            }
        }
    }

    /**
     * @description 对于扫描过来的条形码进行一些处理，包括编辑框和明细的填装，前面包括扫描单号的有效性的判断
     */
    private void barcodeManage(String barCode) {               //十位单号补上四位件号0001后按条形码处理
        // Checks run in order: blank input, then barcode format, then lookup; only the first
        // failure is reported.
        String subBar = barCode;
        if (StringUtils.isBlank(subBar)) {
            UIUtils.showShortToast(AbnormalSendBackActivity.this, "未扫描出数据！");
        } else if (!BarcodeUtils.isBarcode(subBar)) {
            UIUtils.showShortToast(AbnormalSendBackActivity.this, "扫描出的数据不正确！");
        } else {
            if (barCode.length() == 10) {                           //如果是十位数也要补成十四位
                // Example: a 10-character code becomes 14 characters after "0001" is appended, so
                // splitWblcode always gets the padded form.
                subBar = subBar + "0001";                           //补件号0001
            }
            String wblCode = BarcodeUtils.splitWblcode(subBar);                //wblcode运单号
            // A blank result means the waybill is not in the current delivery task, and nothing on
            // screen changes.
            String arrSheetNoSub = derySignService
                    .queryArrSheetNoByCode(wblCode);                        //queryArrSheetNoByCode运单号查询到达号
            if (StringUtils.isBlank(arrSheetNoSub)) {
                UIUtils.showShortToast(AbnormalSendBackActivity.this,
                        "该运单编号不在本次派送任务中，请核对后再进行扫描！");
            } else {
                // The logged-in user code scopes the detail query to this courier.
                String userCode = PropertieUtils.getProperties("loginInfo.userCode");
                deryDetailEntity = getDerySignServiceInstance()
                        .qureryDeryCrgDetailEntityService(arrSheetNoSub,userCode);              //用到达号查询派送明细
                // A failed lookup leaves deryDetailEntity null and closes the screen.
                if (deryDetailEntity == null) {                                         //验证
                    UIUtils.showShortToast(AbnormalSendBackActivity.this,
                            "未获取到明细,请刷新派送列表!");
                    this.finish();
                } else {
                    // 设置明细等等
                    arrsheetCodeEdit.setText(arrSheetNoSub);                          //arrsheetCodeEdit显示到达号
                    sendback_pieces.setText(String.valueOf(deryDetailEntity
                            .getPieces()));                                 //sendback_pieces总件数
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result pair, such as a cancelled scan, is ignored; on a matching
        // result the extras are expected to hold "barCode".
        if (requestCode == NUM_FOUR && resultCode == NUM_FOUR + 1) {
            String barCode = data.getExtras().getString("barCode");
            // Unlike the thread path, there is no length check here; barcodeManage still applies
            // isBarcode.
            if (StringUtils.isWayBillCodeNum(barCode)) {
                SoundUtils.playerScanGanOkWav(AbnormalSendBackActivity.this, 0);
                barcodeManage(barCode);

            } else {
                SoundUtils.playerScanGanOkWav(AbnormalSendBackActivity.this, 1);
                UIUtils.showShortToast(AbnormalSendBackActivity.this,
                        "扫描识别失败,请重新扫描!");
            }
        }
    }

    /**
     * 获取唯一的derySignService实例
     */
    public DerySignService getDerySignServiceInstance() {
        // Created on the first call and reused for the life of this activity.
        if (derySignService == null) {
            derySignService = new DerySignService();
        }
        return derySignService;
    }

    /**
     * Only written in getArrSheetFromUndelievery.
     */
    private String arrSheetNo=null;            // 到达号

    /**
     * 获得上一页传入的信息，到达号arrSheetNo，派送明细deryDetailEntity
     */
    private void getArrSheetFromUndelievery() {
        // With no extras nothing is loaded and the screen waits for a scan.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            arrSheetNo = bundle.getString("SHEEL_CONO");                // 获取上一个界面传输过来的单号
            String userCode = PropertieUtils.getProperties("loginInfo.userCode");
            deryDetailEntity = getDerySignServiceInstance().qureryDeryCrgDetailEntityService(arrSheetNo,userCode);
            if (deryDetailEntity == null) {
                UIUtils.showShortToast(AbnormalSendBackActivity.this,
                        "未获取到明细,请刷新派送列表!");
                this.finish();
            }
        }
    }

    /**
     * 初始化界面，拉回原因使用AutoCompleteTextView（可以实现输入模糊查询）
     */
    private void initView() {
        // Highlights the send-back tab and greys out the abnormal-sign tab.
        abnormalSign.setBackgroundResource(R.drawable.tab_button_gray);      //gray
        abnormalSendBack.setBackgroundResource(R.drawable.tab_button_yellow);  //yellow

        if (autoCompleteTextView == null) {
            autoCompleteTextView = (AutoCompleteTextView) this
                    .findViewById(R.id.actv_sendback_reason);                       // 拉回原因输入框（可以实现输入模糊查询）
        }

        autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, non-empty text that is not an exact reason shows a popup; both
                // buttons only dismiss it, and the text is left as typed.
                if (!hasFocus && !checkExceptReason() && autoCompleteTextView.getText().toString().length() >= 1) {
                    final CustomPopupWindow coupon = UIUtils.showConfirmDialog(AbnormalSendBackActivity.this, autoCompleteTextView, "温馨提示", "派送拉回原因选择错误");
                    coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {

                        @Override
                        public void doConfirm() {
                            coupon.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            coupon.dismiss();
                        }
                    });
                }
            }
        });
        // Fills backReason and attaches the dropdown adapter.
        initBackReason();                                                       // 初始化拉回原因
        abnormalSign.setOnClickListener(this);                   //跳到AbnormalSignActivity的异常签收界面
        sendback_reason_select.setOnClickListener(this);
        sendback_submit.setOnClickListener(this);                //提交
        btnScan.setOnClickListener(this);
    }

    /**
     * 初始化自动填充 实例化布局文件设置Adaper
     */
    private void initBackReason() {
        // Must run before the adapter is built, because the adapter is given the backReason array.
        initBackReasonFromDB();
        if (autoCompleteTextView == null) {
            autoCompleteTextView = (AutoCompleteTextView) this
                    .findViewById(R.id.actv_sendback_reason);
        }
        // The adapter filters the entries as the user types, which gives the fuzzy suggestions.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.item_sendback_reason, backReason);
        autoCompleteTextView.setAdapter(adapter);
    }

    private void initBackReasonFromDB() {
        list =(List<Dictionary>) ExpressApplication.getInstance().getAttribute(ExpressApplication.Status.PKP_PULLBACK_REASON);
        // A null or empty dictionary falls back to the resource array; list stays empty, so
        // queryStatusByReason then returns the name unchanged.
        if (CollectionUtils.isEmpty(list) )
        {
            UIUtils.showToast(AbnormalSendBackActivity.this, "拉回原因为空! ");
            backReason=getResources().getStringArray(R.array.sendback_reason_array);
        }else {
            // Joins the names with commas and splits them again; e.g. names A and B give "A,B,",
            // which splits to [A, B] because String.split drops trailing empty strings.
            String value = "";
            for (Dictionary dic : list) {
                value += dic.getDictName();
                value += ",";
            }
            backReason = value.split(",");
        }

    }

    /**
     * 在界面上给按钮添加监听器
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this screen's buttons are dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_abnormal_sign:
                // Opens the abnormal-sign screen without finishing this one; onDestroy closes that
                // screen later.
                Intent intent = new Intent(this, AbnormalSignActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_sendback_reason_select:
                autoCompleteTextView.showDropDown();// 点击显示下拉内容
                break;
            case R.id.btn_sendback_submit:
                onClickedConfirm();
                break;
            case R.id.scan_button:
                Intent in = new Intent(this, ScanCameraActivity.class);
                // The result returns through onActivityResult under request code NUM_FOUR.
                startActivityForResult(in, NUM_FOUR);
                break;
            default:
                break;
        }
    }

    /**
     * 提示设置签收实体和上传保存相应的消息
     */
    private void onClickedConfirm() {
        // 获取界面显示的到达联号
        String arriveSheetNo = arrsheetCodeEdit.getText().toString();
        // Checks run in order, and the first failure shows its toast and stops submission.
        if (StringUtils.isBlank(arriveSheetNo)) {
            UIUtils.showToast(AbnormalSendBackActivity.this, "请先扫描运单号！");
        } else if (!BarcodeUtils.isArriveSheet(arriveSheetNo)) {
            UIUtils.showToast(AbnormalSendBackActivity.this, "到达联号不正确哦！");
        } else if (!checkExceptReason()) {
            UIUtils.showShortToast(AbnormalSendBackActivity.this, "拉回原因错误，请重新选择！");
        } else if (deryDetailEntity == null && (deryDetailEntity = getDerySignServiceInstance()
                .qureryDeryCrgDetailEntityService(arriveSheetNo,
                        PropertieUtils.getProperties("loginInfo.userCode"))) == null) {
            UIUtils.showShortToast(AbnormalSendBackActivity.this,
                    "未获取到明细,请刷新派送列表!");
        } else if (!setSignSendBackDetail()) {
            UIUtils.showShortToast(AbnormalSendBackActivity.this,
                    "异常原因为其它时必须填写备注原因哦!");
        } else {
            // This dialog stays open until the success message closes it in threadMessage.
            this.showDialog("派送拉回", "提交数据中...");
            getDerySignServiceInstance().sendAndSaveSignDetail(derySignEntity,
                    "DERY_05");
        }
    }

    /**
     * Requires an exact, case-sensitive match against every entry; the loop does not stop early,
     * but the result is the same.
     */
    private boolean checkExceptReason() {
        String excReason = autoCompleteTextView.getText().toString();
        boolean flag = false;
        for (int i = 0; i < backReason.length; i++) {
            if (backReason[i].equals(excReason)) {
                flag = true;        // 表示正确
            }
        }
        return flag;
    }

    /**
     * 设置签收实体数据；原因为其它原因且备注为空时返回false
     */
    private boolean setSignSendBackDetail() {
        // Each submit gets a fresh UUID, so repeated submissions carry distinct ids even though
        // the object is reused.
        if (derySignEntity == null) {
            derySignEntity = new DerySignEntity();
        }
        derySignEntity.setId(UUIDUtils.getUUID());
        derySignEntity.setWblCode(deryDetailEntity.getWblCode());
        derySignEntity.setScanFlag("Y");
        derySignEntity.setScanTime(new Date());
        derySignEntity.setPieces(deryDetailEntity.getPieces());
        derySignEntity.setArrInfoCode(deryDetailEntity.getArriveSheetNo());
        // The truck code is read from an application attribute rather than from the delivery
        // detail.
        derySignEntity.setTruckCode((String) application
                .getAttribute(ExpressApplication.Status.truckCode));
        derySignEntity.setScanTime(new Date());
        derySignEntity.setSigntypee("派送拉回");
        String mReason = autoCompleteTextView.getText().toString();
        if (mReason != null && !mReason.equals("")) {
            // Status and exception reason both receive the dictionary code, or the name itself
            // when the dictionary is empty; the "其它原因" check below tests that same value.
            derySignEntity.setSignStatus(queryStatusByReason(mReason));
            derySignEntity.setExcpReason(queryStatusByReason(mReason));
            if (StringUtils.isNotBlank(derySignEntity.getExcpReason())
                    && derySignEntity.getExcpReason().contains("其它原因")) {
                // A blank remark fails here, and onClickedConfirm then shows the remark-required
                // toast.
                if (StringUtils.isBlank(sendback_remark.getText().toString())) {
                    return false;
                }
            }
        }
        // The remark is copied only when a reason is present; otherwise the previous value is
        // kept.
        if (!autoCompleteTextView.getText().toString().equals("")) {
            derySignEntity.setRemark(sendback_remark.getText().toString());
        }
        return true;
    }

    /**
     * The last matching entry wins, and a name with no match in a non-empty dictionary yields "".
     */
    private String queryStatusByReason(String mReason) {
        String listString = "";
        if (CollectionUtils.isEmpty(list)) {
            return mReason;
        }
        for (Dictionary d : list) {
            if (d.getDictName().equals(mReason)) {
                listString = d.getDictCode();
            }
        }
        return listString;

    }

    @Override
    protected void onDestroy() {
        // Closing this screen also closes the abnormal-sign screen if it was opened, so both tabs
        // leave together.
        if (AbnormalSignActivity.abnormalSignActivity != null) {
            AbnormalSignActivity.abnormalSignActivity.finish();
        }
        super.onDestroy();
    }

}
