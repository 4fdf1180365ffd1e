package com.evretec.android.payservice.data;

/**
 * 通讯数据域相关信息
 *
 */
public class FieldGroup {
	/**
	 * Every field is public and starts null, so null means not filled in. Values are stored as
	 * plain text with no format, length or padding checks, and callers read and write the fields
	 * directly.
	 */
	public String PrimaryAccountNumber = null;//主账号
	public String TransactionProcessingCode = null;//交易处理码
	/**
	 * Amounts are kept as text, so any arithmetic on them needs parsing by the caller first.
	 */
	public String AmountOfTransactions = null;//交易金额
	public String SystemTraceAuditNumber = null;//终端流水号
	public String LocalTimeOfTransaction = null;//本地交易时间
	public String LocalDateOfTransaction = null;//本地交易日期
	public String DateOfExpired = null;//卡有效期
	public String DateOfSettlement = null;//清算日期
	public String PointOfServiceEntryMode = null;//服务点输入方式码
	public String CardSequenceNumber = null;//卡序列号
	public String PointOfServiceConditionMode = null;//服务点条件码
	public String PointOfServicePINCaptureCode = null;//服务点PIN获取码
	public String AcquiringInstitutionIdentificationCode = null;//受理方机构标识码
	public String Track2Data = null;//二磁道数据
	public String Track3Data = null;//三磁道数据
	public String RetrievalReferenceNumber = null;//检索参考号
	public String AuthorizationIdentificationResponseCode = null;//授权标识应答码
	public String ResponseCode = null;//应答码
	public String CardAcceptorTerminalIdentification = null;//卡受理方终端标识码
	public String CardAcceptorIdentificationCode = null;//卡受理方标识码
	public String AdditionalResponseData = null;//附加响应数据
	public String AdditionalDataPrivate = null;//附加数据(私有)
	public String CurrencyCodeOfTransaction = null;//交易币种代码
	public String PINData = null;//个人标识码信息
	public String SecurityRelatedControlInformation = null;//安全控制信息
	public String BalanceAmount = null;//余额
	public String IntergratedCircuitCardSystemRelatedData = null;//IC卡数据域
	public String PBOC_ELECTRONIC_DATA = null;//PBOC电子数据
	public String ReservedPrivate60 = null;//自定义域 60
	public String OriginalMessage = null;//原始信息域
	public String ReservedPrivate62 = null;//自定义域 62
	public String ReservedPrivate63 = null;//自定义域 63
	public String MessageAuthenticationCode = null;//MAC码 
}
