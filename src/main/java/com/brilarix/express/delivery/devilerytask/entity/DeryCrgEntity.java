/*
 * Holds one delivery detail row, both as received from the task download and as shown in the
 * pending and delivered lists. It is a plain Serializable bean and does no conversion of its own,
 * so the division by 100 mentioned above happens wherever it is filled. Several text fields have
 * getters only.
 */
package com.brilarix.express.delivery.devilerytask.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 派件明细（一张到达联）：EXP_DERY_01 下发的任务明细，也是待派送/已派送列表的行。
 * 金额 amount、paymentAmt 服务端以分为单位下发，入库时除以100。
 */
public class DeryCrgEntity implements Serializable {

	/**
	 * A fixed value lets objects passed between screens, or stored earlier, still deserialize
	 * after compatible changes.
	 */
	private static final long serialVersionUID = 1009058594715283862L;

	private String wblCode;	// 运单号
	private String arriveSheetNo;	// 到达联号
	/**
	 * Plain doubles with no unit conversion in this class.
	 */
	private double weight;	// 重量
	private double volume;	// 体积
	private int pieces;	// 件数
	private String wrapType;	// 包装
	/**
	 * Holds the value after scaling. Example: 1234 cents from the server is stored here as 12.34.
	 */
	private double amount;	// 到付金额
	private double paymentAmt;	// 代收货款
	private String customerName;	// 客户姓名
	private String customerPhone;	// 客户电话
	private String customerAddress;	// 客户地址
	/**
	 * The local Date and the server's unparsed text are separate fields, and nothing here keeps
	 * them in step.
	 */
	private Date sendDate;	// 派送日期（本地库）
	private String deryDate;	// 派送日期（服务端文本）
	/**
	 * A bare int; its codes are not defined in this class.
	 */
	private int status;	// 状态
	private String isVal;	// 是否有效
	private String remark;	// 备注
	private String relBillFee;	// 关联单号费用
	/**
	 * Flag strings such as these accept any value here. Callers must compare them against the
	 * expected letters.
	 */
	private String isRetrunGoods;	// 是否返货(Y/N)
	private String isUpload;	// 上传状态(Y/Q/N)
	private String isCollectGps;	// 是否已采集地址
	/**
	 * Coordinates stay 0.0 until set. Read them together with isCollectGps.
	 */
	private double latitude;	// 纬度
	private double longitude;	// 经度
	private String receiptType;	// 签收单类型(fax/original)
	private String sendAddress;	// 发货地址
	private String startDeptCode;	// 始发部门
	private int goodsQtyTotal;	// 货物总件数
	private int twoInOneQty;	// 二合一件数
	/**
	 * Links a child waybill to its parent. It is null when the row is not a child piece.
	 */
	private String parentWaybillNo;	// 母件运单号
	private String source;	// 来源(WK等)
	private String deliverStatus;	// 派送状态(DELIVERING等)
	/**
	 * The getter returns this same list, so changes made through it alter the entity. It has no
	 * setter and is null until filled.
	 */
	private List<String> labelCodes;	// 标签流水号
	/**
	 * Counts are kept as strings, so they must be parsed before any arithmetic.
	 */
	private String telCount;	// 拨打电话次数
	private String mesCount;	// 发送短信次数

	public String getWblCode() {
		return wblCode;
	}

	public void setWblCode(String wblCode) {
		this.wblCode = wblCode;
	}

	public String getArriveSheetNo() {
		return arriveSheetNo;
	}

	public void setArriveSheetNo(String arriveSheetNo) {
		this.arriveSheetNo = arriveSheetNo;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public int getPieces() {
		return pieces;
	}

	public void setPieces(int pieces) {
		this.pieces = pieces;
	}

	public String getWrapType() {
		return wrapType;
	}

	public void setWrapType(String wrapType) {
		this.wrapType = wrapType;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getPaymentAmt() {
		return paymentAmt;
	}

	public void setPaymentAmt(double paymentAmt) {
		this.paymentAmt = paymentAmt;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	/**
	 * No matching setter exists, so callers can only read this value.
	 */
	public String getDeryDate() {
		return deryDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIsVal() {
		return isVal;
	}

	public void setIsVal(String isVal) {
		this.isVal = isVal;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRelBillFee() {
		return relBillFee;
	}

	public void setRelBillFee(String relBillFee) {
		this.relBillFee = relBillFee;
	}

	public String getIsRetrunGoods() {
		return isRetrunGoods;
	}

	public void setIsRetrunGoods(String isRetrunGoods) {
		this.isRetrunGoods = isRetrunGoods;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public String getIsCollectGps() {
		return isCollectGps;
	}

	public void setIsCollectGps(String isCollectGps) {
		this.isCollectGps = isCollectGps;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getReceiptType() {
		return receiptType;
	}

	public void setReceiptType(String receiptType) {
		this.receiptType = receiptType;
	}

	/**
	 * This getter and the next have no setters, so callers can only read these fields.
	 */
	public String getSendAddress() {
		return sendAddress;
	}

	public String getStartDeptCode() {
		return startDeptCode;
	}

	public int getGoodsQtyTotal() {
		return goodsQtyTotal;
	}

	public void setGoodsQtyTotal(int goodsQtyTotal) {
		this.goodsQtyTotal = goodsQtyTotal;
	}

	public int getTwoInOneQty() {
		return twoInOneQty;
	}

	public void setTwoInOneQty(int twoInOneQty) {
		this.twoInOneQty = twoInOneQty;
	}

	public String getParentWaybillNo() {
		return parentWaybillNo;
	}

	public void setParentWaybillNo(String parentWaybillNo) {
		this.parentWaybillNo = parentWaybillNo;
	}

	/**
	 * Also read-only to callers, like deliverStatus below.
	 */
	public String getSource() {
		return source;
	}

	public String getDeliverStatus() {
		return deliverStatus;
	}

	public List<String> getLabelCodes() {
		return labelCodes;
	}

	public String getTelCount() {
		return telCount;
	}

	public void setTelCount(String telCount) {
		this.telCount = telCount;
	}

	public String getMesCount() {
		return mesCount;
	}

	public void setMesCount(String mesCount) {
		this.mesCount = mesCount;
	}
}
