/*
 * Collects the inputs of one freight price request as text fields, plus a list of extra-charge
 * entries. Most fields have setters only, so code can write them but not read them back through
 * methods.
 */
package com.brilarix.express.accept.billing.entity;

import java.util.List;

/**
 * 在线计费请求（ACCT_19）。
 */
public class ChargingReqestEntity {
	/**
	 * Origin, destination and product codes also have getters, so they can be read back after the
	 * request is built.
	 */
	String originalOrgCode;
	String destinationOrgCode;
	String productCode;
	String receiveDate;
	/**
	 * Weight and volume are text here, not numbers, and no format is checked.
	 */
	String weight;
	String volume;
	String currencyCode;
	String customerCode;
	String goodsCode;
	String isRecieveGoods;
	String flightShift;
	String industrulCode;
	String channelCode;
	/**
	 * isSelfPickUp can be read as well as written; its values are not limited here.
	 */
	String isSelfPickUp;
	String marketingCode;
	String startOutFieldCode;
	String arriveOutFieldCode;
	/**
	 * The extra-charge list is held by reference and is null until set.
	 */
	List<FreightForRequestEntity> priciings; // 附加费

	public String getOriginalOrgCode() { return originalOrgCode; }
	public void setOriginalOrgCode(String originalOrgCode) { this.originalOrgCode = originalOrgCode; }
	public String getDestinationOrgCode() { return destinationOrgCode; }
	public void setDestinationOrgCode(String destinationOrgCode) { this.destinationOrgCode = destinationOrgCode; }
	public String getProductCode() { return productCode; }
	public void setProductCode(String productCode) { this.productCode = productCode; }
	public void setReceiveDate(String receiveDate) { this.receiveDate = receiveDate; }
	public void setWeight(String weight) { this.weight = weight; }
	public void setVolume(String volume) { this.volume = volume; }
	public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
	public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
	public void setGoodsCode(String goodsCode) { this.goodsCode = goodsCode; }
	public void setIsRecieveGoods(String isRecieveGoods) { this.isRecieveGoods = isRecieveGoods; }
	public void setFlightShift(String flightShift) { this.flightShift = flightShift; }
	public void setIndustrulCode(String industrulCode) { this.industrulCode = industrulCode; }
	public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
	public String getIsSelfPickUp() { return isSelfPickUp; }
	public void setIsSelfPickUp(String isSelfPickUp) { this.isSelfPickUp = isSelfPickUp; }
	public void setMarketingCode(String marketingCode) { this.marketingCode = marketingCode; }
	public void setStartOutFieldCode(String startOutFieldCode) { this.startOutFieldCode = startOutFieldCode; }
	public void setArriveOutFieldCode(String arriveOutFieldCode) { this.arriveOutFieldCode = arriveOutFieldCode; }
	public List<FreightForRequestEntity> getPriciings() { return priciings; }
	public void setPriciings(List<FreightForRequestEntity> priciings) { this.priciings = priciings; }
}
