/*
 * Shows stored transaction log records as a list and, when a row is tapped, opens a dialog with
 * that record's full fields. onCreate reads the int extra "key" once into type, and that value
 * picks both the title and the DataHelper query initData runs: 10 loads the settlement log list,
 * and any other value loads the transaction log list. This includes the default -1 when the extra
 * is absent. The loaded logInfos is shared by the list adapter and showDetail, which indexes it by
 * the tapped row position.
 */
package com.evretec.android.payservice.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilarix.express.R;
import com.ixvazo.utils.DateUitl;
import com.ixvazo.utils.SystemUtil;
import com.evretec.android.payservice.activity.ui.TransDetailListViewAdapter;
import com.evretec.android.payservice.activity.ui.TransResultListViewAdapter;
import com.evretec.android.payservice.data.TransInfoItem;
import com.evretec.android.payservice.db.DataHelper;
import com.evretec.android.payservice.db.LogInfo;
import com.evretec.android.payservice.service.PayService;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易明细
 * 
 * 
 */
public class TransactionDetailActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private TransDetailListViewAdapter detailListViewAdapter;
    private List<LogInfo> logInfos;
    /**
     * Set once in onCreate and read again in initData; the value -1 means the intent carried no
     * "key" extra, and it falls into the transaction-detail branch.
     */
    private int type;//10：结算明细，其他：交易明细
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        type  = getIntent().getIntExtra("key", -1);
        if(type ==10){
        	updateTitle(R.string.settle_detail);
        }else{
            updateTitle(R.string.transaction_detail);
        }
        // initView must run before initData, because initData calls setAdapter on the listView
        // field that initView fills in.
        initView();
        initData();
    }

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_detail);
	}

	private void initData() {
		DataHelper dbhelper = new DataHelper(this);
		if(type ==10){
			logInfos = dbhelper.GetSettleLogList();
		}else{
			logInfos = dbhelper.GetLogList();
		}
		// The helper is closed straight after the one query. From here on, the adapter and the
		// detail dialog work only from logInfos.
		dbhelper.Close();
		// An empty result shows tv_no_trans and leaves the list with no adapter or click listener,
		// so showDetail is never reached with an empty logInfos.
		if(logInfos.size()<=0){
			findViewById(R.id.tv_no_trans).setVisibility(View.VISIBLE);
		}else{
			detailListViewAdapter = new TransDetailListViewAdapter(TransactionDetailActivity.this, logInfos);
			listView.setAdapter(detailListViewAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is a row index of an adapter built from the same logInfos, so it is
					// a valid index into that list.
					showDetail(position);
				}
			});
		}
	}
	
    /**
     * Builds label/value rows for one record and shows them in a cancelable dialog; the number of
     * rows varies because some fields are added only when present.
     */
    private void showDetail(int index)
    {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view =
            LayoutInflater.from(this).inflate(R.layout.layout_detail_dialog, null);
        // This local listView is the dialog's list and hides the activity field of the same name
        // inside this method.
        ListView listView = (ListView) view.findViewById(R.id.lv_detail_dialog);
        LogInfo info = logInfos.get(index);
        List<TransInfoItem> transInfoItems = new ArrayList<TransInfoItem>();
        transInfoItems.add(new TransInfoItem("商户编号", info.merchid));
        transInfoItems.add(new TransInfoItem("终端编号", info.termid));
        
        // Acquirer and issuer numbers are skipped when null or empty, unlike the card number and
        // expiry date, which are always added.
        if (!TextUtils.isEmpty(info.tInOrg))
        {
            transInfoItems.add(new TransInfoItem("收单行号", info.tInOrg));
        }
        
        if (!TextUtils.isEmpty(info.tIssNo))
        {
            transInfoItems.add(new TransInfoItem("发卡行号", info.tIssNo));
        }
        
        transInfoItems.add(new TransInfoItem("交易卡号", PayService.getSafeCardNo(info.account1)));
        transInfoItems.add(new TransInfoItem("卡有效期", info.expiryDate));
        // This local String hides the int field type inside this method.
        String type = "";
        // Integer.valueOf throws NumberFormatException for a null or non-numeric transtype. Codes
        // other than 1, 7 and 8 leave the label empty but the row is still added; unlike the
        // adapter's getType, there is no case 2 here.
        switch(Integer.valueOf(info.transtype)){
            case 1:
            	type = "消费";
            	break;
            case 7:
            	type = "消费撤销";
            	break;
            case 8:
            	type = "电子现金消费";
            	break;
        }
        transInfoItems
            .add(new TransInfoItem("交易类型", type));
        transInfoItems
            .add(new TransInfoItem(" 批次号", info.batchno));
        transInfoItems
            .add(new TransInfoItem(" 凭证号", info.traceno));
        // authno and refno are checked only for null, so an empty string still produces a row.
        if (info.authno != null)
        {
            transInfoItems
                .add(new TransInfoItem(" 授权码", info.authno));
        }
        
        if (info.refno != null)
        {
            transInfoItems
                .add(new TransInfoItem(" 参考号", info.refno));
        }
		// Concatenating with "" passes the amount as its decimal string, e.g. 100 becomes "100"
		// before formatting.
		transInfoItems.add(new TransInfoItem("交易金额", SystemUtil.fomartAmount(""
				+ info.amount)));
        
        // Host date and time are shown when both are present; if either is null, the local
        // transaction date and time are used instead.
        if ((info.hostdate != null) && (info.hosttime != null))
        {
            transInfoItems.add(new TransInfoItem("日期/时间",
                DateUitl.formatDateTime(info.hostdate, info.hosttime)));
        }
        else
        {
            transInfoItems.add(new TransInfoItem("日期/时间",
                DateUitl.formatDateTime(info.transdate, info.transtime)));
        }
        
		transInfoItems.add(new TransInfoItem("交易状态", getTransStatus(info.status)));
        TransResultListViewAdapter listViewAdapter =
            new TransResultListViewAdapter(this, transInfoItems);
        listView.setAdapter(listViewAdapter);
        dialog.setContentView(view);
        
        dialog.show();
        dialog.setCancelable(true);
    }
	
	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	private void next(){
	
	}
	
	
	private void previous(){
	
	}
	
	/**
	 * Maps a numeric status string to its label; codes 1 and 7 both read as success, and any code
	 * outside 0–8 gives an empty string. A null or non-numeric status throws
	 * NumberFormatException.
	 */
	private String getTransStatus(String status){
		String s = "";
		switch(Integer.valueOf(status)){
		case 0:
			s = "初始化";
			break;
		case 1:
			s = "交易成功";
			break;
		case 2:
			s = "交易失败";
			break;
		case 3:
			s= "冲正成功";
			break;
		case 4:
			s= "交易撤销";
			break;
		case 5:
			s= "正在冲正";
			break;
		case 6:
			s= "正在撤销";
			break;
		case 7:
			s= "交易成功";
			break;
		case 8:
			s= "未上送";
			break;
		}
		return s;
	}
}
