/*
 * Screen for editing an order's value-added services: collection amount and type, sign-back type,
 * packing boxes and insured amount. onCreate reads the intent extras and calls initData, which
 * loads either the static lastState map or the intent values into addedValueEntity and fills the
 * three list panels. Each header button toggles its panel through a handle*View method, which
 * rewrites the button label from the entity and adapter state when the panel collapses. The
 * confirm button checks the amounts against maxDai and iTACustomUpLimit. checkOut then returns the
 * entity with RESULT_OK and stores it, with packingList, in lastState for the next opening with
 * isSave true.
 */
package com.brilarix.express.accept.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.adapter.AddCollectionAdapter;
import com.brilarix.express.accept.billing.adapter.AddPackingAdapter;
import com.brilarix.express.accept.billing.adapter.AddSignBackAdapter;
import com.brilarix.express.accept.billing.entity.AddedValueEntity;
import com.brilarix.express.accept.billing.entity.AddedValuePackingEntity;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增值Activity
 *
 */
public class ValueAddedActivity extends BasicActivity implements View.OnClickListener {
	
	/**
	 * 上次保存的增值服务数据
	 */
	private static Map<String,Object> lastState = new HashMap<String, Object>();
	
	/***********代收货款***********/
	@InjectView(R.id.btn_valueadded_collection)
	Button collectionButton;
	@InjectView(R.id.ll_valueadded_collection)
	LinearLayout collectionLinearLayout;
	@InjectView(R.id.edt_valueAddedDialog_collection)
	EditText collectionEditText;
	@InjectView(R.id.lv_valueadded_collection)
	ListView collectionListView;
	/***********代收货款************/
	/**********签收返单***********/
	@InjectView(R.id.btn_valueadded_signBack)
	Button signBackButton;
	@InjectView(R.id.ll_valueadded_signBack)
	LinearLayout signBackLinearLayout;
	@InjectView(R.id.lv_valueadded_signBack)
	ListView signBackListView;
	/***********签收返单************/
	/**********包装服务***********/
	@InjectView(R.id.btn_valueadded_packing)
	Button packingButton;
	@InjectView(R.id.ll_valueadded_packing)
	LinearLayout packingLinearLayout;
	@InjectView(R.id.lv_valueadded_packing)
	ListView packingListView;
	/***********包装服务***********/
	
	/**********保价服务************/
	@InjectView(R.id.edt_valueAddedDialog_insured)/**保价服务 填写框*/
	EditText insuredEditText;
	/**********保价服务************/
	
	/**********确定和取消************/	
	@InjectView(R.id.btn_valueAddedDialog_cancell)/**取消按钮*/
	Button cancelButton;
	@InjectView(R.id.btn_valueAddedDialog_sure)/**确定按钮*/
	Button sureButton;
	/**********确定和取消************/
	
	/**********启用状态************/	
	/** 代收货款开关*/
	private boolean collectionFlag = false;
	/** 签单返回开关*/
	private boolean signBackFlag   = false;
	/** 包装服务开关*/
	private boolean packingFlag    = false;
	/**********启用状态************/
	
	/**********增值服务实体************/
	private AddedValueEntity addedValueEntity = new AddedValueEntity();	
	/**
	 * Route flags copied from intent extras in initData. isOutSkirts, isOutCanGetOne,
	 * isOutCanGetMore and isOneCase decide whether handleCollectionView may open the collection
	 * panel. isOutSkirts together with isSignBack decides whether the sign-back button responds.
	 */
	private boolean isOutSkirts = false;
	private boolean isOutCaseDeliveryOne=false;
	private boolean isOutCanGetOne = false;
    private boolean isOneCase = false;
    
	private boolean isOutCaseDeliveryMore = false;
	private boolean isOutCanGetMore = false;
	private boolean isSignBack = false;
	/**
	 * Filled from the "piece" extra; handleCollectionView compares it with "1" for single-piece
	 * orders.
	 */
	String piece;//件数
	/**********增值服务实体************/
	
	AddCollectionAdapter collectionAdapter = null;
	
	/**********增值服务实体************/
	List<Dictionary> collectionList = (List<Dictionary>) ExpressApplication
			.getInstance().getAttribute(
					ExpressApplication.Status.REFUNDTYPE);
	/**
	 * Holds ORIGINAL at index 0 and FAX at index 1; the sign-back item listener maps list
	 * positions to these codes by index, so the order matters.
	 */
	List<Dictionary> signBackList = new ArrayList<Dictionary>();
	{
	     Dictionary  dic=new Dictionary();
	     dic.setDictCode("ORIGINAL");
	     dic.setDictName("客户签收单原件返回");
	     signBackList.add(dic);
	     
	     Dictionary  dic1=new Dictionary();
	     dic1.setDictCode("FAX");
	     dic1.setDictName("客户签收单传真返回");
	     signBackList.add(dic1);
	}
	AddSignBackAdapter signBackAdapter = null;
	AddPackingAdapter packingAdapter   = null;
	
	List<AddedValuePackingEntity> packingList = new ArrayList<AddedValuePackingEntity>();
	{
		// Default packing choices, each starting with a count of "0". initData replaces this list
		// with the saved one from lastState when a packing amount is being restored.
		AddedValuePackingEntity testEntity = new AddedValuePackingEntity();
		testEntity.setPaperBox("快递小盒");
		testEntity.setNum("0");
		testEntity.setPrice("1");
		packingList.add(testEntity);
		AddedValuePackingEntity testEntity1 = new AddedValuePackingEntity();
		testEntity1.setPaperBox("1号");
		testEntity1.setNum("0");
		testEntity1.setPrice("2");
		packingList.add(testEntity1);
		AddedValuePackingEntity testEntity2 = new AddedValuePackingEntity();
		testEntity2.setPaperBox("2号");
		testEntity2.setNum("0");
		testEntity2.setPrice("2");
		packingList.add(testEntity2);
		AddedValuePackingEntity testEntity3 = new AddedValuePackingEntity();
		testEntity3.setPaperBox("3号");
		testEntity3.setNum("0");
		testEntity3.setPrice("3");
		packingList.add(testEntity3);
		AddedValuePackingEntity testEntity4 = new AddedValuePackingEntity();
		testEntity4.setPaperBox("4号");
		testEntity4.setNum("0");
		testEntity4.setPrice("3");
		packingList.add(testEntity4);
	}
	/**********增值服务实体************/
	
	
	//代收货款上限  ，从intent获取
	int iTACustomUpLimit;
	/**
	 * 最大代收金额
	 */
	String maxDai;
	/**
	 * 是否已保存过增值服务，保存过则恢复上次的数据
	 */
	boolean addedState=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从布局文件中获取视图
		setContentView(R.layout.activity_noorder_valueadded);
		
		// All five buttons share this activity as listener, so every click is dispatched through
		// the id switch in onClick.
		collectionButton.setOnClickListener(this);
		signBackButton.setOnClickListener(this);
		packingButton.setOnClickListener(this);
		
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		/**
		 * 键盘相关的设置：SOFT_INPUT_ADJUST_PAN：弹出窗口会上移，窗口大小不变。
		 */
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setTitleText("增值服务");
		//判断该订单是否已经保存过了，保存过就展示上次的数据,否则展示intent传入的数据
		addedState=getIntent().getExtras().getBoolean("isSave");
		//获取代收货款上限
		iTACustomUpLimit = getIntent().getExtras().getInt("iTACustomUpLimit");
		// initData branches on addedState, so isSave must be read before this call.
		initData();
	}

	private void initData() {
		Bundle bund1 = getIntent().getExtras();
		isOutCaseDeliveryMore=bund1.getBoolean("isOutCaseDeliveryMore");
		isOutCanGetOne=bund1.getBoolean("isOutCanGetOne");
		isOutCanGetMore=bund1.getBoolean("isOutCanGetMore");
		isOneCase=bund1.getBoolean("isOneCase");
		isSignBack=bund1.getBoolean("isSignBack");
		isOutSkirts = bund1.getBoolean("isOutSkirts");
		isOutCaseDeliveryOne = bund1.getBoolean("isOutCaseDeliveryOne");
		piece = bund1.getString("piece");
		maxDai = bund1.getString("maxDai");
		// lastState is static and outlives this instance. Restoring "main" hands back the very
		// object saved earlier, so edits on this screen act on the object held in the map.
		if(addedState){
			addedValueEntity = (AddedValueEntity) lastState.get("main");
		} else {
			Bundle bund = getIntent().getExtras();
			// Intent values are applied only when their keys exist. receiveType is read together
			// with receiveAmount, so a type without an amount is ignored.
			if(bund.containsKey("isureAmount")){
				addedValueEntity.setEnSureNum(bund.getString("isureAmount"));
			}
			if(bund.containsKey("receiveAmount")){
				addedValueEntity.setCollectionNum(bund.getString("receiveAmount"));
				addedValueEntity.setCollectionType(bund.getString("receiveType"));
			}
		}
		// Every panel starts hidden, which matches the three toggle flags starting at false.
		collectionLinearLayout.setVisibility(View.GONE);
		signBackLinearLayout.setVisibility(View.GONE);
		packingLinearLayout.setVisibility(View.GONE);
		
        if(!StringUtils.isBlank(addedValueEntity.getEnSureNum())){
        	insuredEditText.setText(addedValueEntity.getEnSureNum());
        }
		
        // Stays -1 unless a nonzero collection amount has a type that matches a dictionary code;
        // that row is then preselected in the adapter. For example, amount "50" whose type matches
        // the second entry gives index 1 and a label with 50元 and that entry's name.
        int index=-1; 
        // 代收货款
		if (!StringUtils.isBlank(addedValueEntity.getCollectionNum())) {
			collectionEditText.setText(addedValueEntity.getCollectionNum());
			// A numeric compare, so "0" and "0.00" both take this branch and the label shows no
			// type.
			if(Double.valueOf(addedValueEntity.getCollectionNum())==0){
				collectionButton.setText("代收货款：   "
						+ addedValueEntity.getCollectionNum() + "元      ");
			}
			else{
			  for(Dictionary dic:collectionList){
				  if(dic.getDictCode().equals(addedValueEntity.getCollectionType())){
					   index=collectionList.indexOf(dic);
				       collectionButton.setText("代收货款：   "
							+ addedValueEntity.getCollectionNum() + "元      "+dic.getDictName());
				  }
			  }
			  
			}
		  
		}
        collectionAdapter = new AddCollectionAdapter(this,
				collectionList);
		if (index >= 0) {
			collectionAdapter.setSelectItem(index);
		}
		collectionListView.setAdapter(collectionAdapter);
		collectionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 强制隐藏Android输入法窗口
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								view.getWindowToken(), 0);
						collectionAdapter.setSelectItem(position);
						collectionAdapter
								.notifyDataSetInvalidated();
						addedValueEntity.setCollectionType(collectionList.get(position).getDictCode());
						handleCollectionView();
					}
				});
		//签收返单
		signBackAdapter = new AddSignBackAdapter(this);
		// The label and selection are restored only when a sign-back number exists; any type other
		// than ORIGINAL selects row 1.
		if (!StringUtils.isBlank(addedValueEntity.getSignBackNum())) {
			if("ORIGINAL".equals(addedValueEntity.getSignBackType())){
				signBackButton.setText("返单类：      原件");
				signBackAdapter.setSelectItem(0);
			}else{
				signBackButton.setText("返单类：      传真件");
				signBackAdapter.setSelectItem(1);
			}
		}
		signBackListView.setAdapter(signBackAdapter);
		signBackListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Adapter items are String arrays: res[1] is stored as the sign-back
						// number and res[0] is later shown as the label. Position 2 clears both
						// fields, so the third row means no sign-back; only positions 0 and 1
						// index into signBackList.
						String[] res = (String[]) signBackAdapter
								.getItem(position);
						signBackAdapter.setSelectItem(position);
						signBackAdapter.notifyDataSetChanged();
							if(position==2){
								addedValueEntity.setSignBackNum(null);
								addedValueEntity.setSignBackType(null);
							}
							else{
								addedValueEntity.setSignBackNum(res[1]);
								addedValueEntity.setSignBackType(signBackList.get(position).getDictCode());
							}
						handleSignBackView();
					}
				});
		//包装服务
		if (!StringUtils.isBlank(addedValueEntity.getPackingNum())) {
			packingButton.setText("包装费：      "
					+ addedValueEntity.getPackingNum() + "元");
			packingList = (List<AddedValuePackingEntity>)lastState.get("package");
		}
        // The adapter gets packingButton as well as the list, and its sum() supplies the packing
        // totals used in this class.
        packingAdapter = new AddPackingAdapter(this,packingList,packingButton);
        packingListView.setAdapter(packingAdapter);
	}

	/**
	 * 控件点击实现
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.btn_valueAddedDialog_cancell:
				//返回 
				finish();
				break;
			case R.id.btn_valueAddedDialog_sure:
				
				// Checked only when the collection field has text. A blank maxDai stops with a
				// prompt to pick a destination first. With maxDai "3000", an input of "3500" shows
				// a toast and breaks out, so nothing is saved.
				if (collectionEditText != null && collectionEditText.getText() != null && 
						collectionEditText.getText().toString().length() > 0) {
					String max = collectionEditText.getText().toString();
					if (TextUtils.isEmpty(maxDai)) {
						Toast.makeText(this, "请先选择目的站来获取代收上限金额", Toast.LENGTH_SHORT).show();
						break;
					} else if (TextUtils.isEmpty(max)) {
						Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
						break;
					} else if (Double.valueOf(max) > Double.valueOf(maxDai)) {
						Toast.makeText(this, "超过该外郊营业厅代收上限，请重新输入价格", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				
				
				// The insured amount may have at most five characters and must not exceed
				// iTACustomUpLimit. With a limit of 20000, "25000" is rejected by value and
				// "150000" by length. A blank value is saved as-is and checkOut proceeds.
				String enSure = insuredEditText.getText().toString();
				if (!StringUtils.isBlank(enSure) && enSure.length() <= 5) {
					if(Double.valueOf(enSure)>iTACustomUpLimit){
						UIUtils.showShortToast(ValueAddedActivity.this, "保价金额不能超过"+iTACustomUpLimit);
					}else{
						addedValueEntity.setEnSureNum(enSure);
						checkOut();
					}
				} else if (StringUtils.isBlank(enSure)) {
					addedValueEntity.setEnSureNum(enSure);
					checkOut();
				} else if (enSure.length() > 5) {
					UIUtils.showShortToast(ValueAddedActivity.this, "请输入不超过5位的报价");
				}
				break;
			case R.id.btn_valueadded_collection:
				handleCollectionView();
				break;
			case R.id.btn_valueadded_signBack:
		     // Outskirt branches can open sign-back only when isSignBack was passed as true.
		     if(isOutSkirts&&!isSignBack){
		    	 Toast.makeText(this, "该远郊营业部不支持快递签收单", Toast.LENGTH_SHORT).show();
		     }
		     else{
		    	 handleSignBackView();
		     }
			
				break;
			case R.id.btn_valueadded_packing:
				handlePackingView();
				
				break;
			default:
				break;
		}
	}
	/**
	 * 进行增值服务的有效性校验
	 */
	public void checkOut(){
		// Has three outcomes. A zero amount saves "0" without requiring a type. A nonzero amount
		// needs a selected type and must be no more than iTACustomUpLimit, in addition to the
		// maxDai check in onClick. A blank amount clears both amount and type. Each successful
		// branch stores the packing sum, returns the entity under "ValueAdded" and finishes.
		String refund = collectionEditText.getText().toString();
		if(!StringUtils.isBlank(refund)){
			if(Double.valueOf(refund)==0){
				addedValueEntity.setCollectionNum("0");
				addedValueEntity.setPackingNum(String.valueOf(packingAdapter.sum()));
				Intent  intent = new Intent(this,NoOrderAcceptActivity.class);
				Bundle  bundle = new Bundle();
				bundle.putSerializable("ValueAdded", addedValueEntity);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				// Saving here is what lets a later opening with isSave true restore this entity
				// and the box list.
				lastState.put("main", addedValueEntity);
				lastState.put("package", packingList);
				finish();
			}
			else if(StringUtils.isBlank(addedValueEntity.getCollectionType())){
				UIUtils.showShortToast(ValueAddedActivity.this, "请选择代收货款类型！");
			}
			else if(Double.valueOf(refund)>iTACustomUpLimit){
				UIUtils.showShortToast(ValueAddedActivity.this, "代收金额不能超过"+iTACustomUpLimit);
			}
			else{
				addedValueEntity.setCollectionNum(refund);
				addedValueEntity.setPackingNum(String.valueOf(packingAdapter.sum()));
				Intent  intent = new Intent(this,NoOrderAcceptActivity.class);
				Bundle  bundle = new Bundle();
				bundle.putSerializable("ValueAdded", addedValueEntity);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				lastState.put("main", addedValueEntity);
				lastState.put("package", packingList);
				finish();
			}
		}
		else{
			addedValueEntity.setCollectionNum(null);
			addedValueEntity.setCollectionType(null);
			addedValueEntity.setPackingNum(String.valueOf(packingAdapter.sum()));
			Intent  intent = new Intent(this,NoOrderAcceptActivity.class);
			Bundle  bundle = new Bundle();
			bundle.putSerializable("ValueAdded", addedValueEntity);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			lastState.put("main", addedValueEntity);
			lastState.put("package", packingList);
			finish();
		}
	}
	
	/**
	 * 此方法用于设置界面布局
	 */
	private void handleCollectionView() {	
		// Outskirt branches need isOutCanGetOne. A multi-piece order is then allowed only if piece
		// is "1", isOneCase is false or isOutCanGetMore is true. For example, outskirts with piece
		// "3", isOneCase true and isOutCanGetMore false shows the toast and returns without
		// toggling.
		if (isOutSkirts) {
			if(isOutCanGetOne){
				
			}
			else{
				Toast.makeText(this, "改远郊营业部不能代收货款", Toast.LENGTH_SHORT).show();
				return;
			}
				
			if(piece.equals("1")||!isOneCase||isOutCanGetMore){
				
			}
			else { 
				Toast.makeText(this, "改远郊营业部不能一票多件代收货款", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// Opening shows a plain label. Closing builds a summary from the typed amount and the
		// selected type.
		if (!collectionFlag) {
			collectionFlag = true;
			collectionLinearLayout
					.setVisibility(View.VISIBLE);
			collectionButton.setText("代收货款");
		} else {
			collectionFlag = false;
			collectionLinearLayout
					.setVisibility(View.GONE);
			String value = collectionEditText
					.getText().toString();
			if (value.equals("0")) {
				collectionButton.setText("代收货款：0 元   ");
				MyLog.i("refund", value);
			} else {
				// When no type has been chosen and the value is not "0", the label is left as it
				// was.
				if (StringUtils
						.isBlank(addedValueEntity.getCollectionType())) {
				} else {
					if (StringUtils.isBlank(value)) {
						collectionButton.setText("代收货款：   0元");
					} else {
						String dictName = "";
						// With no selected row, row 0 is selected, so the label names the first
						// type.
						if (collectionAdapter.getSelectItem() == -1) {
							collectionAdapter.setSelectItem(0);
						}
						if (collectionList.size() > 0) {
							dictName = collectionList.get(
									collectionAdapter.getSelectItem()).getDictName();
						}
						collectionButton.setText("代收货款："
								+ "   " + value + "元  " + dictName);
					}
				}
			}
		}
	
	}
	/**
	 * 此方法用于设置界面布局
	 */
	private void handleSignBackView() {
		
		// Toggles the panel. On collapse, the label is rebuilt only when a sign-back type is set:
		// row 2 resets it, and other rows show their res[0] text.
		if (!signBackFlag) {
			signBackFlag = true;
			signBackLinearLayout.setVisibility(View.VISIBLE);
			signBackButton.setText("返单类");
		} else {
			signBackFlag = false;
			signBackLinearLayout.setVisibility(View.GONE);
			if (!StringUtils.isBlank(addedValueEntity.getSignBackType())) {
				String[] res = (String[]) signBackAdapter
						.getItem(signBackAdapter
								.getSelectItem());
				if (signBackAdapter.getSelectItem() == 2) {
					signBackButton.setText("返单类");
				} else {
					signBackButton.setText("返单类："+ "      "
							 + res[0]);
				}
			}
		}
		
	}
	
	/**
	 * 此方法用于设置界面布局
	 */
	private void handlePackingView() {
		// The sum is taken before the toggle, so both the open and the collapsed label show the
		// current total from the adapter.
		int sum = packingAdapter.sum();
		if (!packingFlag) {
			packingFlag = true;
			packingLinearLayout.setVisibility(View.VISIBLE);
			packingButton.setText("包装费：            "+"共计"+sum+"元");
		} else {
			packingFlag = false;
			packingLinearLayout.setVisibility(View.GONE);
			packingButton.setText("包装费："+"      "+sum+"元");
		}
	}
}
