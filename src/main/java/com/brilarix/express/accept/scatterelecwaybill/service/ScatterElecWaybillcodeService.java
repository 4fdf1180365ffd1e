/*
 * Provides lookups and actions for scatter electronic waybill entry. Most queries go straight to
 * ScatterElecWaybillcodeDao, revenue departments come from a synchronous network call, and
 * findAddressMes fills a billing entity step by step from NoOrderBillingDaoImpl. clickDestination
 * tells single clicks from double clicks with a timer thread and reports the result to the
 * listener registered through setOnclickListener. The login info is read from the application in
 * field initializers, so it must be stored before the service is constructed.
 */
package com.brilarix.express.accept.scatterelecwaybill.service;

import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.CityEntity;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.DepartmentForResponseEntity;
import com.brilarix.express.accept.billing.entity.IncomeDeptRequestEntity;
import com.brilarix.express.accept.billing.entity.IncomeDeptResponseEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.scatterelecwaybill.dao.ScatterElecWaybillcodeDao;
import com.brilarix.express.accept.scatterelecwaybill.listener.ScatterClickIListener;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.login.entity.UserEntity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 电子运单码service
 */

public class ScatterElecWaybillcodeService {
	private static final String TAG=ScatterElecWaybillcodeService.class.getSimpleName();
	
	/**
	 * Window in milliseconds within which a second clickDestination call counts as a double click
	 * rather than two single clicks.
	 */
	private static final int DOUBLE_CLICK_TIME = 350;
	/**
	 * True when no click is pending. A first click sets it false, and then either the timer thread
	 * or a second click sets it back to true.
	 */
	private boolean waitDouble = true;
	private ScatterClickIListener listener;
	CModuleDA cmd = new CModuleDA();
	NoOrderBillingDaoImpl noOrderDao = new NoOrderBillingDaoImpl();
	public ScatterElecWaybillcodeDao mScatterElecWaybillcodeDao = new ScatterElecWaybillcodeDao();
	PdaLoginRetInfo loginRetInfo=(PdaLoginRetInfo)ExpressApplication.getInstance().getAttribute(ExpressApplication.Status.pdaLoginRetInfo);
	UserEntity userEn=loginRetInfo.getUserEntity();
	/**
	 * 根据部门代码查找城市代码
	 * @param deptCode
	 * @return
	 */
	public String seletCityCodeBydept(String deptCode) {
		String cityCode = mScatterElecWaybillcodeDao.seletCityCodeBydept(deptCode);
		return cityCode;
	}
	
	/**
	 * 根据发货方城市代码、收货方城市代码查询产品信息
	 */
	public Map<String, String> selectProductInfo(String customerCityCode, String receiverCityCode) {
		Map<String,String> map = mScatterElecWaybillcodeDao.selectProductInfo(customerCityCode, receiverCityCode);
		return map;
	}
	/**
	 * 查询付款比例
	 * @param receivableMarketCode
	 * @return
	 */
	public Map<String, String> selectPayment(String receivableMarketCode) {
		return mScatterElecWaybillcodeDao.selectPayment(receivableMarketCode);
	}
    
    /**
	 * <p>
	 * 描述： 开线程，如果过了350毫秒不点第二次，则是单击
	 * </P> 
	 * void  
	 */
	public void clickDestination(){
		// Trace: the first call starts a thread that sleeps 350 ms. If a second call comes first,
		// it resets the flag and fires doubleClick, so the woken thread sees true and skips
		// singleClick. Otherwise the thread fires singleClick on its own thread, not the caller's.
		// setOnclickListener must have been called beforehand.
		if(waitDouble){
			waitDouble = false;
			Thread mThread= new Thread(){
				@Override
				public void run() {
					try {
						sleep(DOUBLE_CLICK_TIME);
						if(!waitDouble){
							waitDouble = true;
							listener.singleClick();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			mThread.start();
		}else{
			waitDouble = true;
			listener.doubleClick();
		}    
	}
    
    /**
	 * 
	 * <p>
	 * 描述： 监听发货地点及收货地点是否单击或双击
	 * </P>
	 * 
	 * @param
	 * @return void
	 */
	public void setOnclickListener(ScatterClickIListener listener) {
		this.listener = listener;
	}
	
    /**
     * 
     * <p>
     * 描述： 查询收入部门信息
     * </P>
     * @param    
     * @return List<DepartmentEntity>    
     */
	public List<DepartmentEntity> getRevenueDeptMsg(IncomeDeptRequestEntity req) throws PdaException{
		
		List<DepartmentEntity> revenueData = new ArrayList<DepartmentEntity>();
		// Synchronous post under service code "ACCT_37". Each returned sales department becomes a
		// DepartmentEntity carrying only its code and name, in response order.
		IncomeDeptResponseEntity res = NetWorkUtils.postDataBySync("ACCT_37", req, IncomeDeptResponseEntity.class);
		List<DepartmentForResponseEntity>  DepartmentForResponseEntitys= res.getKdPartSalesDeptEntitys();
		for(DepartmentForResponseEntity dep : DepartmentForResponseEntitys){
			DepartmentEntity depEn = new DepartmentEntity();
			depEn.setDeptCode(dep.getSalesdeptCode());
			depEn.setDeptName(dep.getSalesdeptName());
			revenueData.add(depEn);
		}
		return revenueData;
	}
	/**
	 * 得到受理部门代码
	 * @param userCode  用户代码
	 * @return
	 */
	public String getAcceptDeptCode(String userCode) {
		// Stays empty when the lookup throws, and also when it returns null, because the resulting
		// exception from getDeptCode is caught and logged here too.
		String acceptDeptCode = "";
		try {
			DepartmentEntity deptEntity = mScatterElecWaybillcodeDao.selectDeptByUserCode(userCode);
			acceptDeptCode = deptEntity.getDeptCode();
		} catch (Exception e) {
			MyLog.v(TAG, e.getMessage());
		}
		return acceptDeptCode;
	}
	public OrderEntity getOrderEntity(String scatterWaybillCode) {
		return mScatterElecWaybillcodeDao.getOrderEntity(scatterWaybillCode);
	}
	public boolean isCase(String goodsName) {
		return mScatterElecWaybillcodeDao.isCase(goodsName);
	}

	/**
	 * Fills origin and destination data on en in place. It returns "success", or a message naming
	 * the first step that failed, and en may already be partly filled at that point.
	 */
	public String findAddressMes(ToSubmitBillingEntity en) {

		String flag = "";
		// The origin department comes from the courier's code. If none is found, the origin dept
		// already on en is kept and used for the city lookup below.
		DepartmentEntity deptEn = noOrderDao.selectDeptByUserCode(en.getCourierCode());
		if (deptEn != null) {
			en.setOriginDept(deptEn.getDeptCode());
			en.setOriginDeptName(deptEn.getDeptName());
		}
		CityEntity cityEn = noOrderDao.selectCityByDeptCode(en.getOriginDept());
		if (cityEn != null) {
			en.setDepartureCityID(cityEn.getCityId());
			en.setDepartureCityName(cityEn.getCityName());
		} else {
			MyLog.e("NoOrderBillingServiceImpl", "根据出发部门查询出发外场不存在"+en.getOriginDept());
			return "根据出发部门查询出发外场不存在"+en.getOriginDept();
		}
		
		CityEntity cityEn2 = noOrderDao.selectCityByDeptCode(en.getDestDept());
		if (cityEn2 != null) {
			en.setDestCityID(cityEn2.getCityId());
			en.setDestCityName(cityEn2.getCityName());
			
		}else{
			MyLog.e("NoOrderBillingServiceImpl", "根据目的地查询目的地所在城市不存在"+en.getDestDept());
			 return "根据目的地查询目的地所在城市不存在"+en.getDestDept();
		}
		Map deptMap = noOrderDao.selectDestFieldByCode(en.getDestDept());
		// All three field numbers must be non-blank. destFieldName is copied without any check.
		boolean fieldJude = deptMap != null
				&& !StringUtils.isBlank((String) deptMap.get("finalFieldNo"))
				&& !StringUtils.isBlank((String) deptMap.get("stationFieldNo"))
				&& !StringUtils.isBlank((String) deptMap.get("destFieldCode"));
		if (!fieldJude) {
			return "查找不到最终外场信息,请联系维护人员解决";
		}
		en.setDestStationNum((String) deptMap.get("stationFieldNo"));
		en.setDestFinnalNum((String) deptMap.get("finalFieldNo"));
		en.setDestFieldCode((String) deptMap.get("destFieldCode"));
		en.setDestFieldName((String) deptMap.get("destFieldName"));
		// Needs startDeptCode to be set on en. It is compared with the destination field code
		// stored just above. For example, equal codes give isSameCity 1 and any difference gives
		// 0.
		if(en.getStartDeptCode().equals(en.getDestFieldCode())){
			en.setIsSameCity(1);
		}else{
			en.setIsSameCity(0); 
		}
		flag = "success";
		
		return flag;
	}

	/**
	 * Marks every T_PDAM_BILLING row with this order code as hassent '1'.
	 */
	public void updateHasSent(String ordercode2) {
		/*将订单的状态改为已外发*/
		// 单引号转义，防止拼接SQL注入
		String safeOrdercode = ordercode2 == null ? null : ordercode2.replace("'", "''");
		String updateSql = "update T_PDAM_BILLING set hassent = '1' where ordercode = '"+safeOrdercode+"'";
		cmd.execute(updateSql);
	}
}
