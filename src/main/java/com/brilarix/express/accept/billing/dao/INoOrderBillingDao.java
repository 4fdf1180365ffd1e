package com.brilarix.express.accept.billing.dao;

import com.brilarix.express.accept.billing.entity.AddressItem;
import com.brilarix.express.accept.billing.entity.CityEntity;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.RouteDetailEntity;
import com.brilarix.express.accept.billing.entity.ToFossBillingEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;

import java.util.List;
import java.util.Map;

/**
 * Persistence contract for billing waybills created without an order. Most methods key on a
 * waybill code, while the route lookups key on origin and destination codes. Results come back as
 * plain strings, maps or entities, so each implementation decides what a null or empty result
 * means.
 */
public interface INoOrderBillingDao {
	/**
	 * 回单标志 是否回
	 * 
	 * @param waybillCode
	 * @return code:是否回单:0-否,1-是
	 */
	public abstract String isReturnGoods(String waybillCode);

	/**
	 * 根据运单号取得运单详细信息
	 * 
	 * @param waybillCode
	 * @return
	 */
	public abstract ToSubmitBillingEntity getBillingByWaybill(String waybillCode);

	/**
	 * 根据运单信息（to_sub表）更新待上传运单信息
	 * 
	 * @param waybillCode
	 */
	public abstract void updateBillDetail(String waybillCode);
	
	/**
	 * 保存运单
	 * 
	 * @param billingEntity
	 */
	public abstract void saveOrder(ToSubmitBillingEntity billingEntity);

	/**
	 * 查询目的站
	 * 
	 * @param waybillCode
	 * @param destAddressCode
	 * @return
	 */
	public abstract String getDestStoreMes(String waybillCode,
			String destAddressCode);

	/**
	 * 保存路由信息
	 * 
	 * @param routeDeta
	 * @param waybillCode
	 */
	public abstract void saveRouteDetail(List<Map> routeDeta, String waybillCode);

	/**
	 * 更新运单一个字段
	 * 
	 * @param key
	 * @param vlaue
	 * @param waybillCode
	 */
	public abstract void updateOneField(String key, String vlaue,
			String waybillCode);

	/**
	 * 删除待提交运单
	 * 
	 * @param id
	 */
	public abstract void delete(String id);

	/**
	 * 保存成功 更新到废运单
	 * 
	 * @param waybillCode
	 * @param status
	 */
	public abstract void updateBillingSucess(String waybillCode, String status);

	/**
	 * 取出当前用户下全部未提交运单
	 * 
	 * @return
	 */
	public abstract List<ToSubmitBillingEntity> getToPayBill();

	/**
	 * 从ROUTE 位置查询运单的路由
	 * 
	 * @param originCode
	 * @param destinationCode
	 * @param expressType
	 * @return
	 */
	public abstract String selectRouteCodeFromRoute(String originCode,
			String destinationCode, String expressType);

	/**
	 * 从routeLoad中位置查询路由信息
	 * 
	 * @param originCode
	 * @param destinationCode
	 * @return 路由编码
	 */
	public abstract List<String> selectRouteCodeWithGroup(String originCode,
			String destinationCode);

	/**
	 * 从routeLoad中位置查询路由信息
	 * 
	 * @param takeType
	 * @param dept
	 * @return
	 */
	public abstract String selectRouteIdByTaketype(List<String> takeType,
			String dept);

	/**
	 * 根据路由id查询路由明细
	 * 
	 * @param routeId
	 * @return
	 */
	public abstract List<Map> getRouteDetailById(String routeId);

	/**
	 * 根据运单号查询路由明细
	 * 
	 * @param waybillCode
	 * @return
	 */
	public abstract List<RouteDetailEntity> getRouteDetailByWaibillCode(
			String waybillCode);
	
	

	/**
	 * 判断运单是否存在
	 * 
	 * @param wayBillCode
	 * @return
	 */
	public abstract boolean checkBillExsists(String wayBillCode);

	/**
	 * 根据code去查询名称
	 * 
	 * @param code
	 * @return
	 */
	public abstract Map selectDestFieldByCode(String code);

	/**
	 * 
	 * 功能：根据code去查询名称
	 * 
	 * @param deptCode
	 * @return String
	 */
	public abstract String selectDeptNameByCode(String deptCode);

	/**
	 * 删除待上传的多运单
	 * 
	 */
	public abstract void deleteSaveBilling();

	/**
	 * 
	 * 查询某个地址（省，市，县等）下的所有子地址
	 * 
	 * @param depeCode
	 * @return
	 */
	public abstract String getAddressByCode(String depeCode);

	/**
	 * 
	 * 查询一级地址（省）的所有地址
	 * 
	 * @param parentCode
	 * @return
	 */
	public abstract List<AddressItem> getAddressByParentCode(String parentCode);
	
	/** 混零开单部门查询类的实现
	 * @param userCode
	 * @return DepartmentEntity
	 */
	public abstract DepartmentEntity selectDeptByUserCode(String userCode);
	
	/**查询部门名称
	 * @param deptNo
	 * @return String
	 */
	public abstract String selectDeptNameByNo(String deptNo);
	
	/** 更加部门编码查询部门是否存在
	 * 
	 * @param deptNo
	 * @return DepartmentEntity
	 */
	public abstract DepartmentEntity selectDeptByDeptNo(String deptNo);
	
	/** 更加部门编码查询CityEntity
	 * 
	 * @param code
	 * @return CityEntity
	 */
	public abstract CityEntity selectCityByDeptCode(String code);

	/**
	 * Writes back a batch of orders held as ToFossBillingEntity records. It is the only method
	 * here that takes that type, and it carries no doc of its own.
	 */
	public abstract void updateOrder(List<ToFossBillingEntity> orders);
	
}
