package com.brilarix.express.synthesize.addresscollect.entity;

import java.io.Serializable;

/**
 * One waybill awaiting or done with address collection, from either the pickup or the delivery
 * table.
 */
public class AddressCollectEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A generated UUID, not a database key.
	 */
	public String id;//ID
	public String wblNumCode ;//运单号
	public String customerNameCode;//客户名字
	public String customerAddressCode;//客户地址
	/**
	 * Queries compare this with "N". updateOrderStatus sets it to 'Y'.
	 */
	public String isCollect;//是否采集
	/**
	 * "KD_PK" or "KD_DE". This picks the table updated and is sent as the address type.
	 */
	public String type;//类型
	/**
     * Description: (获取ID)
     * @return String ID
     */
	public String getId() {
		return id;
	}
	/**
     * Description: (设置ID)
     * 
     * @param id ID
     */ 
	public void setId(String id) {
		this.id = id;
	}
	/**
     * Description: (获取运单号)
     * @return String 运单号
     */
	public String getWblNumCode() {
		return wblNumCode;
	}
	/**
     * Description: (设置运单号)
     * 
     * @param wblNumCode 运单号
     */ 
	public void setWblNumCode(String wblNumCode) {
		this.wblNumCode = wblNumCode;
	}
	/**
     * Description: (获取客户名字)
     * @return String 客户名字
     */
	public String getCustomerNameCode() {
		return customerNameCode;
	}
	/**
     * Description: (设置客户名字)
     * 
     * @param customerNameCode 客户名字
     */ 
	public void setCustomerNameCode(String customerNameCode) {
		this.customerNameCode = customerNameCode;
	}
	/**
     * Description: (获取用户地址)
     * @return String 用户地址
     */
	public String getCustomerAddressCode() {
		return customerAddressCode;
	}
	/**
     * Description: (设置用户地址)
     * 
     * @param customerAddressCode 用户地址
     */ 
	public void setCustomerAddressCode(String customerAddressCode) {
		this.customerAddressCode = customerAddressCode;
	}
	/**
     * Description: (获取是否采集)
     * @return String 是否采集
     */
	public String getIsCollect() {
		return isCollect;
	}
	/**
     * Description: (设置是否采集)
     * 
     * @param isCollect 是否采集
     */ 
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	/**
     * Description: (获取类型（是接货还是送货）)
     * @return String 类型
     */
	public String getType() {
		return type;
	}
	/**
     * Description: (设置类型)
     * 
     * @param type 类型
     */ 
	public void setType(String type) {
		this.type = type;
	}
	
	
}
