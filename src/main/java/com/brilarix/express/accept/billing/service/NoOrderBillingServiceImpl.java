/*
 * Fills a billing entity with origin department, departure and destination cities, destination
 * field data and a same-city flag, then saves that entity with its route details, passing nearly
 * all other calls straight to the DAO. findAddressMes must run before saveOrder. saveOrder reads
 * the fields it fills (origin and destination dept, start dept code, destination field code,
 * same-city flag) to decide whether a route is needed and how to find it. Both methods report
 * success as the string "success" and failure as a readable message, not as exceptions.
 */
package com.brilarix.express.accept.billing.service;

import com.brilarix.express.accept.billing.dao.INoOrderBillingDao;
import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.AddressItem;
import com.brilarix.express.accept.billing.entity.CityEntity;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.RouteDetailEntity;
import com.brilarix.express.accept.billing.entity.ToFossBillingEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.neworder.service.IOrderManager;
import com.brilarix.express.accept.neworder.service.OrderManagerImpl;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;

import java.util.List;
import java.util.Map;

/**
 * 无订单开单  Service 实现类
 */
public class NoOrderBillingServiceImpl implements INoOrderBillingService {

	//数据访问层接口对象
	INoOrderBillingDao dao = new NoOrderBillingDaoImpl();

	/**根据父编码 获取地址列表
	 * @see com.brilarix.express.accept.billing.service.INoOrderBillingService#getAddressByParentCode(java.lang.String)
	 */
	@Override
	public List<AddressItem> getAddressByParentCode(String parentCode) {
		return dao.getAddressByParentCode(parentCode);
	}

	/**根据name获取详细数据
	 * @see com.brilarix.express.accept.billing.service.INoOrderBillingService#getAddressByCode(java.lang.String)
	 */
	@Override
	public String getAddressByCode(String name) {
		return dao.getAddressByCode(name);
	}

	/**
	 * 查找出部门、城市、外场详细信息并封装到 en中
	 * @see com.brilarix.express.accept.billing.service.INoOrderBillingService#findAddressMes(com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity)
	 */
	@Override
	public String findAddressMes(ToSubmitBillingEntity en) {
		String msg;
		// 根据code查询到deptEntity
		DepartmentEntity deptEn = dao.selectDeptByUserCode(en.getCourierCode());
		// When no department matches the courier code, the origin dept keeps whatever value the
		// entity already held, and that value is used for the city lookup below.
		if (deptEn != null) {
			en.setOriginDept(deptEn.getDeptCode());
			en.setOriginDeptName(deptEn.getDeptName());
		}
		// The lookups are nested. The destination city and field are only queried after the origin
		// city is found. Each failure returns its own message, with the dept code appended, in
		// place of "success".
		CityEntity cityEn = dao.selectCityByDeptCode(en.getOriginDept());
		if (cityEn != null) {
			en.setDepartureCityName(cityEn.getCityName());
			en.setDepartureCityID(cityEn.getCityId());
			CityEntity cityEn2 = dao.selectCityByDeptCode(en.getDestDept());
			if (cityEn2 != null) {
				en.setDestCityID(cityEn2.getCityId());
				en.setDestCityName(cityEn2.getCityName());
				Map deptMap = dao.selectDestFieldByCode(en.getDestDept());
				// All three of final field number, station field number and destination field code
				// must be non-blank to succeed; destination field name is copied without a check.
				if (deptMap != null
						&& !(StringUtils.isBlank((String) deptMap
								.get("finalFieldNo")))
						&& !(StringUtils.isBlank((String) deptMap
								.get("stationFieldNo")))
						&& !(StringUtils.isBlank((String) deptMap
								.get("destFieldCode")))) {
					en.setDestStationNum((String) deptMap.get("stationFieldNo"));
					en.setDestFinnalNum((String) deptMap.get("finalFieldNo"));
					en.setDestFieldCode((String) deptMap.get("destFieldCode"));
					en.setDestFieldName((String) deptMap.get("destFieldName"));
					// Start dept code must be non-null here. The resulting 1/0 flag decides
					// whether saveOrder builds a route and which branch BillingUtils takes when
					// printing labels.
					if(en.getStartDeptCode().equals(en.getDestFieldCode())){
						en.setIsSameCity(1);
					} else {
						en.setIsSameCity(0);
					}
					msg = "success";
				} else {
					// This failure is returned without being logged, unlike the two city failures.
					msg = "查找不到最终外场信息,请联系维护人员解决";
				}
			} else {
				MyLog.e(
						"NoOrderBillingServiceImpl",
						"根据目的地查询目的地所在城市不存在"
								+ en.getDestDept());
				msg = "根据目的地查询目的地所在城市不存在"
						+ en.getDestDept();
			}
		} else {
			MyLog.e("NoOrderBillingServiceImpl",
					"根据出发部门查询出发外场不存在"
							+ en.getOriginDept());
			msg = "根据出发部门查询出发外场不存在"
					+ en.getOriginDept();
		}
		return msg;
	}

	/**
	 * 保存订单信息
	 * @see com.brilarix.express.accept.billing.service.INoOrderBillingService#saveOrder(com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity)
	 */
	@Override
	public String saveOrder(ToSubmitBillingEntity en) {
		// 若不是同城件则新建路由信息
		if (en.getIsSameCity() == 0) {
			// First tries route codes grouped for the origin and destination departments, narrowed
			// to one id by transport type. Only when that leaves the empty string does it fall
			// back to a lookup from start dept code to destination field code.
			List<String> result = dao.selectRouteCodeWithGroup(
					en.getOriginDept(), en.getDestDept());
			// 获取routeId
			String routeId = "";
			if (result.size() > 0) {
				routeId = dao.selectRouteIdByTaketype(result,
						en.getTransType());
			}
			
			if ("".equals(routeId) ) {
				routeId = dao.selectRouteCodeFromRoute(
						en.getStartDeptCode(), en.getDestFieldCode(),
						en.getTransType());
			}
			// 根据路线id获取，路线库位信息(可能为多条)
			if (routeId == null || "".equals(routeId) ) {
				// Returning here happens before dao.saveOrder, so a waybill with no route saves
				// neither route details nor the billing record.
				return "找不到路由";
			}
			
			
			// The details come back as raw maps. The first one's "toNo" becomes the second field
			// city id, which BillingUtils.getReLabelEntity later turns into the label's
			// destination name. All details are stored under the waybill code before the billing
			// record is written.
			List<Map> routeDetailList = dao.getRouteDetailById(routeId);
			if (routeDetailList == null || routeDetailList.size() == 0) {
				return "找不到对应路由库位信息";
			}
			// 以首条路由明细的到达外场作为二程外场
			en.setSecondFieldCityID( (String) routeDetailList.get(0).get("toNo") );
			// 保存路由信息
			saveRouteDetail(routeDetailList, en.getWayBillCode());
		}
		// 保存开单信息
		dao.saveOrder(en);
		// Both same-city and routed waybills reach this point; only an entity with a non-blank
		// order code has that order marked as billed by the order manager.
		if (!StringUtils.isBlank(en.getOrderCode())) {
			// 状态更新--将订单状态更新为已开单
			IOrderManager manager = new OrderManagerImpl();
			manager.updateToBilling(en);
		}
		return "success";
	}

	/**
	 * 保存路由信息
	 * @see com.brilarix.express.accept.billing.service.INoOrderBillingService#saveRouteDetail(java.util.List, java.lang.String)
	 */
	@Override
	public void saveRouteDetail(List<Map> routeDetailList, String wayBillCode) {
		dao.saveRouteDetail(routeDetailList, wayBillCode);
	}

	/**
	 * 从运单路由表中获取路由信息
	 * @see com.brilarix.express.accept.billing.service.INoOrderBillingService#getRouteDetail(java.lang.String)
	 */
	@Override
	public List<RouteDetailEntity> getRouteDetail(String wayBillCode) {
		// Returns the rows stored by saveRouteDetail for this waybill; BillingUtils.getGoodAreas
		// reads them by index as consecutive legs.
		return dao.getRouteDetailByWaibillCode(wayBillCode);
	}

	@Override
	public List<ToSubmitBillingEntity> getToPayBill() {
		return dao.getToPayBill();
	}

	@Override
	public String selectDeptNameByCode(String mid) {
		return dao.selectDeptNameByCode(mid);
	}

	@Override
	public void updateOneField(String field, String value, String wblCode) {
		dao.updateOneField(field,value,wblCode);
		
	}

	@Override
	public void updateBillingSucess(String waybills, String time) {
		dao.updateBillingSucess(waybills,time);
		
	}

	@Override
	public boolean checkBillExsists(String waybill) {
		return dao.checkBillExsists(waybill);
	}

	@Override
	public String getDestStoreMes(String destFieldCode, String destDept){
		return dao.getDestStoreMes(destFieldCode, destDept);
	}

	@Override
	public String selectDeptNameByNo(String deptno) {
		return dao.selectDeptNameByNo(deptno);
	}

	@Override
	public void deleteSaveBilling() {
		dao.deleteSaveBilling();
		
	}

	@Override
	public ToSubmitBillingEntity getBillingByWaybill(String waybill) {
		return dao.getBillingByWaybill(waybill);
	}

	@Override
	public void updateOrder(List<ToFossBillingEntity> sucList) {
		dao.updateOrder(sucList);
	}
	/**
	 * 判断是否需要回单
	 */
	@Override
	public String isNeedReturnGoods(String oldWayBilling) {
		// Passes the old waybill number to the DAO's isReturnGoods and returns its string result
		// unchanged.
		return dao.isReturnGoods(oldWayBilling);
	}

	/**根据运单号删除订单信息
	 * @see com.brilarix.express.accept.billing.service.INoOrderBillingService#deleteToPayBill(java.lang.String)
	 */
	@Override
	public void deleteToPayBill(String wayBilling) {
		// Removes by waybill number through the DAO's generic delete.
		dao.delete(wayBilling);
	}

	@Override
	public void updateBillDetail(String wayBillNo) {
		dao.updateBillDetail(wayBillNo);
	}

	
}
