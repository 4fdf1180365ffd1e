/*
 * Lets the user drill down a province, city, area, town hierarchy and returns the chosen
 * destination as a serialized DestinationItem. onCreate picks the starting level. That is the top
 * level, or, when the incoming order names a consignee province, that province's cities or its
 * city's areas. Item clicks record the chosen name and code in destinationItem and call getList to
 * load the next level. An item flagged as final, or one with no children, ends in skipBack, which
 * sets the result and finishes. testData is the single displayed list, re-sorted and re-indexed by
 * setIndicator after each load, and currentAddressType (1 to 4) records which level it holds.
 */
package com.brilarix.express.accept.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.adapter.DestinationItemAdapter;
import com.brilarix.express.accept.billing.entity.AddressItem;
import com.brilarix.express.accept.billing.entity.DestinationItem;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.accept.billing.util.BillingUtils;
import com.brilarix.express.accept.billing.util.ListViewLetterIndicator;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的站选择Activity
 */
@SuppressLint("InflateParams")
public class DestinationSelectActivity extends BasicActivity
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener {

	/**
	 * Collects the picked names and codes level by level; the province button replaces it with an
	 * empty instance, which drops earlier picks.
	 */
	DestinationItem destinationItem;
	@InjectView(R.id.tv_destination_province)
	TextView provinceTextView;
	@InjectView(R.id.tv_destination_city)
	TextView cityTextView;
	@InjectView(R.id.tv_destination_area)
	TextView areaTextView;
	@InjectView(R.id.tv_destination_town)
	TextView townTextView;
	@InjectView(R.id.btn_destination_province)
	Button provinceButton;
	@InjectView(R.id.btn_destination_city)
	Button cityButton;
	@InjectView(R.id.btn_destination_area)
	Button areaButton;
	@InjectView(R.id.btn_destination_town)
	Button townButton;
	@InjectView(R.id.lv_destination)
	ListView destinationListView;
	@InjectView(R.id.lv_destinationIndecator)
	ListViewLetterIndicator lv_destinationIndecator;// 首字母
	@InjectView(R.id.tv_select_tip)
	TextView selectTipTextView;
	/**
	 * The one list object given to the adapter; every reload clears and refills it in place, then
	 * notifies the adapter.
	 */
	List<AddressItem> testData = new ArrayList<AddressItem>();
	DestinationItemAdapter testAdapter;
	INoOrderBillingService service = new NoOrderBillingServiceImpl();
	Intent infoIntent;// 接收Intent
	Bundle infoBundle;
	OrderEntity orderEn;
	// 当前查询的行政级别，1：省、2：市、3：区、4：镇
	private int currentAddressType;
	/**
	 * Set only by onClick and cleared on every path through getList, so getList can tell a
	 * level-button tap from the internal calls that onItemClick makes.
	 */
	boolean isClick = false;// 判断是否为连击事件

	/**
	 * Grows as levels are entered: the province name when cities load, then the city and area
	 * names appended after a space.
	 */
	private String title = "";// select_tip右侧文字显示内容

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination_select);
		// 设置标题
		setTitleText("目的站");
		provinceButton.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		areaButton.setOnClickListener(this);
		townButton.setOnClickListener(this);
		destinationItem = new DestinationItem();
		infoIntent = getIntent();

		if (infoIntent != null && infoIntent.getSerializableExtra("orderEn") != null) {
			orderEn = ((OrderEntity) infoIntent.getSerializableExtra("orderEn"));

			String province = orderEn.getConsigneeProvince();
			// The empty-string test comes first but still handles null, since "".equals(null) is
			// false; a null or empty province starts at the top level.
			if(!"".equals(province)&&province!=null){
				String provinceCode = service.getAddressByCode(province);
				destinationItem.setProvince(province);// 省份名称显示
				destinationItem.setProvinceCode(provinceCode);
				String city = orderEn.getConsigneeCity();
				String cityCode = service.getAddressByCode(city);
				destinationItem.setCity(city);// 设置城市名称
				destinationItem.setCityCode(cityCode);
				testData = service.getAddressByParentCode(cityCode);
				// A city with no children falls back to the province's cities at level 2;
				// otherwise the city's areas are listed at level 3.
				if (testData.size() == 0) {
					testData = service.getAddressByParentCode(provinceCode);
					selectTipTextView.setText("市");
					currentAddressType = 2;

				} else {// 城市下面有区县，直接显示区县的信息
					selectTipTextView.setText("区");
					currentAddressType = 3;
				}
				
			}else{
				selectTipTextView.setText("省份");
				testData = service.getAddressByParentCode("100000");
				currentAddressType = 1;
			}
					
		} else {
			selectTipTextView.setText("省份");
			testData = service.getAddressByParentCode("100000");
			currentAddressType = 1;

		}
		destinationListView.setOnItemClickListener(this);
		setIndicator();
		testAdapter = new DestinationItemAdapter(this, testData);
		destinationListView.setAdapter(testAdapter);
		// Shows the item's remark, or a fixed notice when it is blank, in a popup; returning true
		// consumes the press so onItemClick does not also fire.
		destinationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				AddressItem item = (AddressItem) testAdapter.getItem(position);
				View view1 = LayoutInflater.from(DestinationSelectActivity.this).inflate(R.layout.item_destination_detail, null);
				TextView tvDetail = (TextView) view1.findViewById(R.id.tv_destination_detail);
				// 是否为空
				if (StringUtils.isBlank(item.getRemark())) {
					tvDetail.setText("没有相关配送详情信息！");
				} else {
					tvDetail.setText(item.getRemark());
				}
				CustomPopupWindow popWindow = new CustomPopupWindow(DestinationSelectActivity.this, view1);  
				popWindow.show(view);
				return true;
			}
		});
		showSelectedStatus(currentAddressType);

	}

	/**
	 * 重新设置排序后  首字母
	 */
	private void setIndicator() {
		// The sorted result is copied back into testData so the adapter's list object stays the
		// same, and the letters are built afterwards so indicator entry i matches row i.
		List<AddressItem> mid =BillingUtils. sort(testData);
		testData.clear();
		testData.addAll(mid);

		List<String> addressStr = new ArrayList<String>();
		for (AddressItem item : testData) {
			addressStr.add(StringUtils.getFirstLetter(item.getName()));
		}
		lv_destinationIndecator.setData(destinationListView, addressStr);

	}

	@Override
	public void onClick(View v) {
		// 连击事件
		isClick = true;
		getList(v.getId());
	}

	@SuppressLint("ResourceAsColor")
	private void showSelectedStatus(int currentType) {
		// All four buttons are reset and all markers hidden before the one for currentType is
		// highlighted; a value outside 1 to 4 highlights none.
		provinceButton.setTextColor(getResources().getColor(R.color.white));
		cityButton.setTextColor(getResources().getColor(R.color.white));
		areaButton.setTextColor(getResources().getColor(R.color.white));
		townButton.setTextColor(getResources().getColor(R.color.white));
		provinceTextView.setVisibility(View.INVISIBLE);
		cityTextView.setVisibility(View.INVISIBLE);
		areaTextView.setVisibility(View.INVISIBLE);
		townTextView.setVisibility(View.INVISIBLE);
		switch (currentType) {
			case 1 :
				provinceButton.setTextColor(getResources().getColor(R.color.brilarix_yellow));
				provinceTextView.setVisibility(View.VISIBLE);
				break;
			case 2 :
				cityButton.setTextColor(getResources().getColor(R.color.brilarix_yellow));
				cityTextView.setVisibility(View.VISIBLE);
				break;
			case 3 :
				areaButton.setTextColor(getResources().getColor(R.color.brilarix_yellow));
				areaTextView.setVisibility(View.VISIBLE);
				break;
			case 4 :
				townButton.setTextColor(getResources().getColor(R.color.brilarix_yellow));
				townTextView.setVisibility(View.VISIBLE);
				break;

		}

	}

	/**
	 * 行政区域点击处理，按被点击的级别查询下级区域
	 * 
	 * @param i 级别按钮的ID
	 * @return 没有查询出下级区域时返回true
	 */
	private boolean getList(int i) {
		// Returns true only when a query yields nothing, which onItemClick reads as having no
		// lower level; reloads and ignored taps both return false. A city, area or town button tap
		// is ignored while currentAddressType is less than or equal to that button's level.
		// Example: with areas shown (3), tapping city reloads the cities, while tapping area or
		// town does nothing.
		List<AddressItem> mid = null;
		if (i == R.id.btn_destination_province) {
			// 省、直辖市为顶层
			mid = service.getAddressByParentCode("100000");
			destinationItem = new DestinationItem();
			currentAddressType = 1;
			title = "省份";
		} else if (i == R.id.btn_destination_city) {
			// 判断是否为连击事件，并且是否已查询出下级结果（没结果 即为最后一级）
			if (isClick && currentAddressType <= 2) {
				// 重置标识
				isClick = false;
				return false;
			}
			// For province code 710000 the cities are two fixed department entries built here
			// instead of queried; both carry "●", so picking either goes straight to skipBack.
			if (destinationItem.getProvinceCode().equals("710000")) {
				List<AddressItem> addList = new ArrayList<AddressItem>();
				AddressItem seaTransportation = new AddressItem();
				seaTransportation.setParentCode("710000");
				seaTransportation.setCode("W0000005136");
				seaTransportation.setName("台湾海运远邦快递营业部");
				seaTransportation.setRangeFlag("●");
				seaTransportation.setDeptCode("W0000005136");
				seaTransportation.setDeptName("台湾海运远邦快递营业部");
				AddressItem airFreight = new AddressItem();
				airFreight.setParentCode("710000");
				airFreight.setCode("W0000005137");
				airFreight.setName("台湾空运远邦快递营业部");
				airFreight.setRangeFlag("●");
				airFreight.setDeptCode("W0000005137");
				airFreight.setDeptName("台湾空运远邦快递营业部");
				addList.add(seaTransportation);
				addList.add(airFreight);
				mid = addList;
			} else {
				mid = service.getAddressByParentCode(destinationItem.getProvinceCode());
			}

			// Level 2 and its title are set even when the query returns nothing, in which case the
			// displayed list stays unchanged.
			currentAddressType = 2;
			title = destinationItem.getProvince();

		} else if (i == R.id.btn_destination_area) {
			// 判断是否为连击事件，并且是否已查询出下级结果（没结果 即为最后一级）
			if (isClick && currentAddressType <= 3) {
				// 重置标识
				isClick = false;
				return false;
			}
			mid = service.getAddressByParentCode(destinationItem.getCityCode());
			// currentAddressType and title are set only when the query returns a result.
			if (mid != null && mid.size() > 0) {
				currentAddressType = 3;

				title = title + " " + destinationItem.getCity();
			}
		}

		else if (i == R.id.btn_destination_town) {
			// 判断是否为连击事件，并且是否已查询出下级结果（没结果 即为最后一级）
			if (isClick && currentAddressType <= 4) {
				// 重置标识
				isClick = false;
				return false;
			}
			mid = service.getAddressByParentCode(destinationItem.getAreaCode());
			if (mid != null && mid.size() > 0) {
				currentAddressType = 4;
				title = title + " " + destinationItem.getArea();
			}

		}
		// 重置标识
		isClick = false;
		// Only a non-empty result replaces the list, tip text and highlight; on null or empty they
		// all stay as they were.
		if (mid != null && mid.size() > 0) {
			testData.clear();
			testData.addAll(mid);
			setIndicator();
			testAdapter.notifyDataSetChanged();
			selectTipTextView.setText(title);

			showSelectedStatus(currentAddressType);
			return false;
		}
		return true;
	}

	/**
	 * 重写ListItem点击接口,根据当前所处的等级级别进入下一级事件
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		AddressItem item = (AddressItem) testAdapter.getItem(position);
		// A null row only shows a toast; nothing is recorded.
		if (item == null) {
			Toast.makeText(this, "目的站信息缺失，清除版本号重新登录！", Toast.LENGTH_SHORT).show();
			return;
		}
		// An item flagged "●" at city or area level ends the selection at once; otherwise the next
		// level is loaded, and the selection ends only if that level is empty. Example: at level
		// 2, an unflagged city whose area query returns no rows makes getList return true, so
		// skipBack runs with that city.
		switch (currentAddressType) {
			case 1 :// 点击省事件
				destinationItem.setProvince(item.getName());
				destinationItem.setProvinceCode(item.getCode());

				getList(R.id.btn_destination_city);
				break;
			case 2 :// 点击市事件
				destinationItem.setCity(item.getName());
				destinationItem.setCityCode(item.getCode());
				if (item.getRangeFlag().contains("●")) {

					skipBack(item);
				} else {// 如果非末级部门，则直接返回，否则向下查间
					if (getList(R.id.btn_destination_area)) {

						skipBack(item);
					}
				}
				break;
			case 3 :// 点击区县事件
				destinationItem.setArea(item.getName());
				destinationItem.setAreaCode(item.getCode());

				if (item.getRangeFlag().contains("●")) {

					skipBack(item);
				} else {// 如果非末级部门，则直接返回，否则向下查间
					if (getList(R.id.btn_destination_town)) {
						skipBack(item);

					}
				}
				break;
			case 4 :// 点击镇事件
				destinationItem.setTown(item.getName());
				destinationItem.setTownCode(item.getCode());
				skipBack(item);// 点击镇部门无下级，直接返回
				break;
		}

	}

	/**
	 * 返回到录单页
	 */
	private void skipBack(AddressItem item) {
		// 判断是否超出派送范围
		if (item.getRangeFlag().contains("△")) {
			// An item flagged "△" is out of delivery range: only a toast is shown and the activity
			// stays open for another pick.
			Toast.makeText(DestinationSelectActivity.this, "超出派送范围!", Toast.LENGTH_SHORT).show();
		} else {
			// Remark and department come from the item that ended the selection; the result goes
			// back under "destination" with RESULT_OK.
			destinationItem.setRemark(item.getRemark());
			destinationItem.setDeptCode(item.getDeptCode());
			destinationItem.setDeptName(item.getDeptName());
			Intent in = new Intent(DestinationSelectActivity.this, NoOrderAcceptActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("destination", destinationItem);
			in.putExtras(bd);
			setResult(Activity.RESULT_OK, in);
			DestinationSelectActivity.this.finish();
		}

	}

}
