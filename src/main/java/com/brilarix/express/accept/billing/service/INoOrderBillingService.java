package com.brilarix.express.accept.billing.service;

import com.brilarix.express.accept.billing.entity.AddressItem;
import com.brilarix.express.accept.billing.entity.RouteDetailEntity;
import com.brilarix.express.accept.billing.entity.ToFossBillingEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;

import java.util.List;
import java.util.Map;

/**
 * Billing persistence used when submitting bills without an order. NetServiceForBilling calls
 * updateBillingSucess, then updateOrder, for the bills the server accepted.
 */
public interface INoOrderBillingService {

	/**
	 * wblCodes arrives as a quoted, comma-joined list with no trailing comma, e.g. "'W1','W2'".
	 * sendTime is the local time when the batch finished sending.
	 */
	public void updateBillingSucess(String wblCodes, String sendTime);

	public void updateOneField(String wblCode, String field, String value);
	
	/**
	 * 根据运单号返回订单对象
	 * 
	 * @param wblCode
	 * @return
	 */
	public ToSubmitBillingEntity getBillingByWaybill(String wblCode);

	/**
	 * 待计费运单详情
	 * 
	 * @param wblCode
	 */
	public void updateBillDetail(String wblCode);

	/**
	 * Returns a String result of saving the bill to be submitted.
	 */
	public String saveOrder(ToSubmitBillingEntity entity);
	
	
	/**
	 * 判断是否滞留运单 @param wblCode @return @ boolean @throws
	 */
	public boolean checkBillExsists(String wblCode);

	

	/**
	 * 修改 待上传的运单数据 @param list @return void @throws
	 * 
	 */
	public void updateOrder(List<ToFossBillingEntity> list);

	/**
	 * 取得到付数量
	 * 
	 * @return
	 */
	public List<ToSubmitBillingEntity> getToPayBill();

	/**
	 * 取得该用户的营业部名称
	 * @param code
	 * @return
	 */
	public String getDestStoreMes(String code,String userCode);
	
	/**
	 * 取得营业部名称根据code
	 * @param code
	 * @return
	 */
	public String selectDeptNameByCode(String code);
	
	/**
	 * 取得营业部名称根据no
	 * @param no
	 * @return
	 */
	public String selectDeptNameByNo(String no);
	
	/**
	 * 查询参数地址数据
	 * @param entity
	 * @return
	 */
	public String findAddressMes(ToSubmitBillingEntity entity);
	
	/**
	 * 根据代码查询地址
	 * @return
	 */
	public String getAddressByCode(String code);
	
	/**
	 * Lists the address items whose parent is parentCode.
	 */
	public List<AddressItem> getAddressByParentCode(String parentCode);
	
	//保存历史纪录
	/**
	 * 
	 * @Title: saveRouteDetail 
	 * @Description:  保存营业部历史纪录
	 * @param @param list    
	 * @return void  
	 * @throws
	 */
	public void saveRouteDetail(List<Map> list,String type);
	
	
	/**
	 * 
	 * @Title: getRouteDetail 
	 * @Description:  获取历史纪录
	 * @param @return    
	 * @return List<RouteDetailEntity>  
	 * @throws
	 */
	public List<RouteDetailEntity> getRouteDetail(String type);
	
	/**
	 * 根据用户的小密查询是否需要选择退货方式
	 * @param userCode
	 * @return
	 */
	public String isNeedReturnGoods(String userCode); 
	/**
	 * 清除暂存单
	 */
	public void deleteSaveBilling();
	/**
	 * 清除代提交单
	 * @param wblCode
	 */
	public void deleteToPayBill(String wblCode);

}
