/*
 * Classifies SMS bodies into business types and filters today's inbox for messages not yet
 * recorded. isOrderSMS tests the body against SMS_BUSINESS_TYPE through RegularHandle.match.
 * handleSMSOrder only stores the resulting type on the message. filterOrderSMSList also drops
 * messages whose date is already recorded through CMSCheckMmsIdDao, and queryTodayOrderSMS feeds
 * that filter with SMSScan's query for today.
 */
package com.brilarix.express.system.messages.service;

import com.brilarix.express.system.messages.dao.CMSCheckMmsIdDao;
import com.brilarix.express.system.messages.entity.SmsEntity;
import com.brilarix.express.util.common.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SMSServer {

	private final String TAG = "SMSServer";

	RegularHandle handle = new RegularHandle();
	CMSCheckMmsIdDao smsDao = new CMSCheckMmsIdDao();

	/**
	短信开头标识
	 */
	private final String BEGINWITH_OPERATOR = "【示例】";
	
	/**
	 * Matches a body that starts with the prefix, then OCB, at least eight digits and a caret;
	 * [\\w\\s\\S]* accepts any remainder, newlines included.
	 */
	private final String REGULAR_ORDER_SMS_BEGINWITH = "^(【示例】OCB[\\d]{8,}\\^)[\\w\\s\\S]*";
	
	/**
	 * This pattern and the next both require their prefix text, a colon, at least eight digits and
	 * a space before any remainder.
	 */
	private final String REGULAR_ORDER_BACK_SMS_BEGINWITH = "^(【示例】开单图片退回:[\\d]{8,}\\ )[\\w\\s\\S]*";
	
	private final String REGULAR_LABELPRINT_SMS_BEGINWITH = "^(【示例】标签信息已更改:[\\d]{8,}\\ )[\\w\\s\\S]*";

	/**
	 * Each row holds a code and a whole-body pattern; SMS_02 and SMS_03 add a third pattern that
	 * lazily captures from a colon up to the next space, while match reads only the first two
	 * columns.
	 */
	private final String[][] SMS_BUSINESS_TYPE = new String[][] { { "SMS_01", REGULAR_ORDER_SMS_BEGINWITH }, {
			"SMS_02", REGULAR_ORDER_BACK_SMS_BEGINWITH ,"\\:(.*?)\\ "}, {
					"SMS_03", REGULAR_LABELPRINT_SMS_BEGINWITH ,"\\:(.*?)\\ "} };

	private final String SPLITCHAR_ORDER = "^";
	private final String SPLITCHAR_ORDER_LIST = "|";
	private final String SPLITCHAR_ORDER_PARAM = ":";
	private final String ORDER_SMS_FOTMAT_LIST = "list:";
	private final int ORDER_BODY_LENGTH = 24;

	public void handleSMSOrder(SmsEntity sms){
		String business_type = isOrderSMS(sms);
		if(StringUtils.isNotEmpty(business_type)){
			sms.setBusiness_type(business_type);
		}
	}
	private String handleSMSLabel(SmsEntity sms){
		String wblCode ="";
		String body = sms.getBody();
		if(StringUtils.isEmpty(body)){
			// An empty body gives null, whereas a body with no colon-to-space capture gives the
			// empty string.
			wblCode =null;
		} else {
			List<String> list = handle.between(body,SMS_BUSINESS_TYPE[2][2]);
			if(list != null && list.size() > 0){
				// Element 0 is the first capture, so a body ending in 已更改:12345678 rest gives
				// 12345678.
				wblCode = list.get(0);
			}
		}
		return wblCode;
	}

	private String[] split(String str, String split) {
		// String.split takes a regex, so the separator is backslash-escaped: ^ becomes \\^ and |
		// becomes \\|.
		return StringUtils.isNotEmpty(str) ? str.split("\\" + split) : null;
	}

	private String[] getListPraram(String param) {
		if (!StringUtils.isEmpty(param)
				&& param.startsWith(ORDER_SMS_FOTMAT_LIST)) {
			// Splitting on literal pipes turns list:a|b into list:a and b, so the list: prefix
			// stays on the first element.
			return param.split("\\|");
		}
		return null;
	}

	private List<SmsEntity> queryTodayOrderSMS() {
		List<SmsEntity> smsList = queryTodaySMS();
		return filterOrderSMSList(smsList);
	}

	private List<SmsEntity> queryTodaySMS() {
		Date date = new Date();
		SMSScan smsScan = new SMSScan();
		List<SmsEntity> smsList = smsScan.getInboxSMS(date);
		return smsList;
	}

	private List<SmsEntity> filterOrderSMSList(List<SmsEntity> smsList) {
		List<SmsEntity> list = new ArrayList<SmsEntity>();
		for (int i = 0; i < smsList.size(); i++) {
			SmsEntity sms = smsList.get(i);
			String business_type = isOrderSMS(sms);
			if (StringUtils.isNotEmpty(business_type)) {
				
				sms.setBusiness_type(business_type);
				// The message date, converted to text, serves as the identifier for the
				// already-recorded check.
				if (!checkIdWhetherExist(String.valueOf(sms.getDate()))) {
					list.add(sms);
				}
			}
		}
		return list;
	}

	/**
	 * 指定规则内容，判断短信是否加以处理<br> 
	 * 匹配成功，则返回对应的业务短信类型
	 * 
	 * @param sms
	 *            短信
	 * @return SMS_BUSINESS_TYPE
	 */
	private String isOrderSMS(SmsEntity sms) {
		if(sms == null){
			return null;
		}
		String body = sms.getBody();
		return handle.match(SMS_BUSINESS_TYPE, body);

	}

	/**
	 * 检查短信格式有是否符合：定长，利用SPLITCHAR_ORDER进行分割，
	 * 也为了防止其他手机发送的短信包含SPLITCHAR_ORDER
	 * 
	 * @param body
	 *            短信内容
	 * @param splitChar
	 * @param length
	 * @return 合格返回分割后的数组，否则，返回null
	 */
	private String[] orderSplit(String body, String splitChar, int length) {

		// body must be non-null because split runs before the emptiness check; SPLITCHAR_ORDER is
		// always the separator, and a^b^c passes only when length is 3.
		String[] bodys = body.split("\\" + SPLITCHAR_ORDER);// 转义字符"\\^"
		if (StringUtils.isEmpty(body) || bodys.length != length) {
			return null;
		}
		return bodys;

	}

	private boolean checkIdWhetherExist(String mmsId) {
		return smsDao.checkIdWhetherExist(mmsId);
	}

	private List<String> selectAllId() {
		return smsDao.selectAllId();
	}

	private boolean insertId(String uuid) {
		return smsDao.insertId(uuid);
	}

}
