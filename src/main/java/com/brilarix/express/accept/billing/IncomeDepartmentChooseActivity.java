/*
 * Lets the user pick an income department and returns it with result code 3 under the key
 * "department". onCreate attaches two adapters, each given this activity as its
 * IncomeDepartmentAdapterInterface. It then starts a NetServiceForBilling thread whose reply
 * arrives in the handler. The handler fills chooseList from the response, publishes limitWeight
 * and isOneMany as static fields, and refreshes the choice list; an error message closes the
 * activity instead. Long presses open an IncomeDepPop that moves an entry between the common list,
 * kept through incomedepartmentinterface, and chooseList.
 */
package com.brilarix.express.accept.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.adapter.ChooseDepartmentAdapter;
import com.brilarix.express.accept.billing.adapter.CommenDepartmentAdapter;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.DepartmentForResponseEntity;
import com.brilarix.express.accept.billing.entity.IncomeDeptRequestEntity;
import com.brilarix.express.accept.billing.entity.IncomeDeptResponseEntity;
import com.brilarix.express.accept.billing.service.IncomeDepartmentAdapterInterface;
import com.brilarix.express.accept.billing.service.IncomeDepartmentManagerInterface;
import com.brilarix.express.accept.billing.service.IncomeDepartmentManagerInterfaceImpl;
import com.brilarix.express.accept.billing.service.NetServiceForBilling;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.login.entity.UserEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.ui.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 收入部门模块
 */
public class IncomeDepartmentChooseActivity extends BasicActivity implements
		IncomeDepartmentAdapterInterface {
	protected static ExpressApplication application = ExpressApplication
			.getInstance();
	/**
	 * Written from each successful response; public static so they can be read without this
	 * activity instance.
	 */
	public static String isOneMany;// 是否按1KG以下 应收=实收
	public static String limitWeight; //1kg以下 上限重量
	@InjectView(R.id.lsv_choose_income_department)
	private ListView lsv_choose_income_department;
	ChooseDepartmentAdapter ChooseDepartmentAdapter;
	@InjectView(R.id.lsv_commen_department)
	private ListView lsv_commen_department;
	// 工号
	PdaLoginRetInfo loginRetInfo = (PdaLoginRetInfo) ExpressApplication
			.getInstance().getAttribute(ExpressApplication.Status.pdaLoginRetInfo);
	/**
	 * Resolved when the instance is constructed, so the login info must already be stored in the
	 * application; userCode tags new entities and keys the common-list lookups.
	 */
	UserEntity userEn = loginRetInfo.getUserEntity();
	String userCode = userEn.getEmpCode();

	List<DepartmentEntity> chooseList = new ArrayList<DepartmentEntity>();
	IncomeDepartmentManagerInterface incomedepartmentinterface;
	CommenDepartmentAdapter incomdepartmentadapter;
	/**
	 * Holds whatever the last getCommenDepartmentEntity call returned; the long-press handlers
	 * edit this list in memory next to the store.
	 */
	List<DepartmentEntity> commenList = null;
	HashSet<DepartmentEntity> chooseSet = null;
	HashSet<DepartmentEntity> commenset = null;
	Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_department);
		setTitleText("收入部门");

		incomedepartmentinterface = new IncomeDepartmentManagerInterfaceImpl();
		incomdepartmentadapter = new CommenDepartmentAdapter(this);
		ChooseDepartmentAdapter = new ChooseDepartmentAdapter(this);

		lsv_commen_department.setAdapter(incomdepartmentadapter);
		lsv_choose_income_department.setAdapter(ChooseDepartmentAdapter);
		getIncomeDept();

	}

	/**
	 * 获取收入部门信息(子线程)
	 */
	private void getIncomeDept() {
		// The request carries only today's date as a string, sent under the key "incomeDept"; the
		// progress dialog shown after start is closed by the handler.
		IncomeDeptRequestEntity en = new IncomeDeptRequestEntity();
		en.setReceiveDate(DateUtils.convertDateToString(new Date()));
		Map<String, IncomeDeptRequestEntity> map = new HashMap<String, IncomeDeptRequestEntity>();
		map.put("incomeDept", en);
		NetServiceForBilling netSer = new NetServiceForBilling(this, handle,
				map);
		netSer.start();
		showDialog("获取收入部门", "收入部门信息获取中，请稍后...");
	}

	// 处理收入部门请求结果及异常消息提示
	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// An "errorMes" key shows a toast and finishes, returning before cancelDialog;
			// otherwise the response under "incomeDeptResponse" is read, and a null response just
			// closes the dialog.
			Bundle bund = msg.getData();
			if (bund != null) {
				if (bund.containsKey("errorMes")) {
					Toast.makeText(IncomeDepartmentChooseActivity.this,
							"获取收入部门信息失败：" + bund.getString("errorMes"),
							Toast.LENGTH_SHORT).show();
					IncomeDepartmentChooseActivity.this.finish();
					return;
				} else {
					IncomeDeptResponseEntity en = (IncomeDeptResponseEntity) bund
							.getSerializable("incomeDeptResponse");
					if (en != null) {
						IncomeDepartmentChooseActivity.limitWeight = en.getLimitWeight();
						IncomeDepartmentChooseActivity.isOneMany = en
								.getIsOneMany();
						// Cleared first so a repeated response replaces rather than appends; each
						// department gets userCode so it can later be saved to or deleted from the
						// common list.
						chooseList.clear();
						// 填充收入部门
						for (DepartmentForResponseEntity dep : en
								.getKdPartSalesDeptEntitys()) {
							DepartmentEntity depEn = new DepartmentEntity();
							depEn.setDeptCode(dep.getSalesdeptCode());
							depEn.setDeptName(dep.getSalesdeptName());
							depEn.setUsercode(userCode);
							chooseList.add(depEn);
						}
						List<DepartmentEntity> chooseListL = new ArrayList<DepartmentEntity>();
						chooseListL.addAll(chooseList);
						if (ChooseDepartmentAdapter != null) {
							ChooseDepartmentAdapter.notifyDataSetChanged();
						}
					}

				}
			}
			cancelDialog();
		}
	};

	@Override
	public List<DepartmentEntity> getChooseIncomeDepartmentEntity() {

		// 收入部门由子线程请求后填充到该集合
		return chooseList;

	}

	@Override
	public List<DepartmentEntity> getCommenDepartmentEntity() {
		// Queries the store again on every call and replaces commenList with the result.
		commenList = incomedepartmentinterface.getCommenDepartmentEntity(userCode);
		return commenList;
	}

	@Override
	public Context getcontext() {

		return this;
	}

	@Override
	public void onClick(DepartmentEntity entity, boolean isCommon) {

		Intent in = new Intent(IncomeDepartmentChooseActivity.this, NoOrderAcceptActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("department", entity);
		in.putExtras(bd);
		// 收入部门选择的结果码
		setResult(3, in);
		finish();

	}

	@Override
	public void onLongClick(View parent, final DepartmentEntity entity,
			boolean isCommon) {
		final DepartmentEntity departmentEntity = entity;
		// For a common entry the popup deletes it. The in-memory removal happens first and
		// regardless of the outcome, while the entry moves into chooseList only when deleteInfo
		// reports success.
		if (isCommon) {
			final IncomeDepPop incomeDepPop = new IncomeDepPop(this, "删除常用");
			incomeDepPop.setClickHandler(new IncomeDepPop.ClickHandler() {
				@Override
				public void doBiz() {
					commenList.remove(departmentEntity);
					boolean isDelete = incomedepartmentinterface.deleteInfo(departmentEntity.usercode, departmentEntity.deptCode);
					if (isDelete) {
						chooseList.add(departmentEntity);
					}
					incomdepartmentadapter.notifyDataSetChanged();
					ChooseDepartmentAdapter.notifyDataSetChanged();
					incomeDepPop.dismiss();
				}
			});
			incomeDepPop.showAsDropDown(parent);

		} else if(!isCommon){
			// A non-common entry already stored for this user code gets a toast and no popup.
			// Otherwise the popup stamps usercode and the current time, adds the entry to
			// commenList, and removes it from chooseList only if addInfo succeeds.
			boolean isExist = incomedepartmentinterface.isExistDepart(departmentEntity.usercode, departmentEntity.deptCode);
			if (isExist) {
				UIUtils.showToast(this, "不要重复添加哦!");
			}else{
			final IncomeDepPop incomeDepPop = new IncomeDepPop(this, "添加至常用");
			incomeDepPop.setClickHandler(new IncomeDepPop.ClickHandler() {
				@Override
				public void doBiz() {
					departmentEntity.usercode = userCode;
					departmentEntity.updatetime = DateUtils.convertDateToString(new Date());
					commenList.add(departmentEntity);
					boolean isAdd = incomedepartmentinterface.addInfo(departmentEntity);
					if (isAdd) {
						chooseList.remove(departmentEntity);
					}
					ChooseDepartmentAdapter.notifyDataSetChanged();
					incomdepartmentadapter.notifyDataSetChanged();
					incomeDepPop.dismiss();
				}
			});
			incomeDepPop.showAsDropDown(parent);
		}
	}
	}
	
	
}
