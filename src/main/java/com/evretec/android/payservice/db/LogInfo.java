/*
 * Holds one payment transaction record and turns it into the JSON bodies the service posts: a
 * transaction report under code SYS004 and a signature upload under code SYS003. Callers or the
 * constructors fill the public fields. The signature type and the Base64 image are private and
 * must be set through setType and setBase64Image before toImageJSONObject or getPostData is
 * called. A server reply to the upload is parsed into the inner SignatureResponseData by
 * setResponseData and read back with getResponseData. debugLogInfo and toString print the record
 * with the card number, track data and token masked.
 */
package com.evretec.android.payservice.db;

import android.util.Log;

import com.ixvazo.utils.SystemUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInfo implements java.io.Serializable {
	/**
	 * Key names for the fields below; each string equals its field's name, and nothing in this
	 * class reads them.
	 */
	public static final String ID = "_id";
	public static final String TRANSDATE = "transdate";// 交易日期
	public static final String TRANSTIME = "transtime";// 交易时间
	public static final String TRACENO = "traceno";// 流水号
	public static final String BATCHNO = "batchno";// 批次号
	public static final String TERMSN = "termsn";// 终端序列号
	public static final String TERMID = "termid";// 终端号
	public static final String MERCHID = "merchid";// 商户号
	public static final String PHONENO = "phoneno";// 手机号码
	public static final String TRANSTYPE = "transtype";// 交易类型
	public static final String AMOUNT = "amount";// 交易金额
	public static final String ACCOUNT1 = "account1";// 卡号
	public static final String ACCOUNT2 = "account2";// 二磁道(刷卡有效)
	public static final String ICPARAM = "icParam";// IC卡数据域
	public static final String OLDREFNO = "oldrefno";// 原交易参考号
	public static final String OLDTRACENO = "oldtraceno";// 原交易流水号
	public static final String OLDBATCHNO = "oldbatchno";// 原交易批次号
	public static final String HOSTDATE = "hostdate";// 主机日期
	public static final String HOSTTIME = "hosttime";// 主机时间
	public static final String REFNO = "refno";// 主机参考号
	public static final String AUTHNO = "authno";// 授权号
	public static final String RETCODE = "retcode";// 响应码
	public static final String STATUS = "status";// 流水状态
	public static final String REFLAG = "reflag";// 冲正标志
	public static final String EXPIRYDATE = "expiryDate";// 有效期
	public static final String CARDSER = "cardSer";// 卡序列号
	public static final String SIGE_TOKEN = "sign_token";// 签到换取的token
	public static final String REMARK = "remark";// 备注

	public String _id;
	public String transdate;// 交易日期
	public String transtime;// 交易时间
	public String traceno;// 流水号
	public String batchno;// 批次号
	public String termsn;// 终端序列号
	public String termid;// 终端号
	public String merchid;// 商户号
	public String phoneno;// 手机号码
	public String transtype;// 交易类型
	/**
	 * Kept as an int; the second constructor parses it from text, and toJSONObject passes its
	 * decimal string to SystemUtil.fomartAmount for the outgoing value.
	 */
	public int amount;// 交易金额
	public String account1;// 卡号
	public String account2;// 二磁道(刷卡有效)
	public String icParam;// IC卡数据域
	public String oldrefno;// 原交易参考号
	public String oldtraceno;// 原交易流水号
	public String oldbatchno;// 原交易批次号
	public String hostdate;// 主机日期
	public String hosttime;// 主机时间
	public String refno;// 主机参考号
	public String authno;// 授权号
	public String retcode;// 响应码
	public String status;// 流水状态
	public String reflag;// 冲正标志
	public String cardSer; // 卡序列号
	public String expiryDate; // 有效期
	public String sign_token; // 签到换取的token
	public String remark;// 备注
	/**
	 * tInOrg and tIssNo have no key constant and appear in no output of this class.
	 */
	public String tInOrg = null;
	public String tIssNo = null;

	public LogInfo() {

	}

	public LogInfo(String phoneno, String termsn, String merchid,
			String termid, String transdate, String transtime) {
		this.phoneno = phoneno;
		this.termsn = termsn;
		this.merchid = merchid;
		this.termid = termid;
		this.transdate = transdate;
		this.transtime = transtime;
	}

	public LogInfo(String ophoneNum, String termsn, String merchid,
			String termid, String account1, String tracNo, String amount,
			String bathNo, String refNo) {
		this.phoneno = ophoneNum;
		this.termsn = termsn;
		this.merchid = merchid;
		this.termid = termid;
		this.account1 = account1;
		this.traceno = tracNo;
		// Integer.valueOf throws NumberFormatException for null or non-integer text such as
		// "12.50", so the amount must arrive as a whole-number string, e.g. "1250".
		this.amount = Integer.valueOf(amount);
		this.batchno = bathNo;
		this.refno = refNo;
	}

	/**
	 * Writes one info line per field between two banner lines that carry _id; icParam, expiryDate,
	 * cardSer and the two t-fields are not logged.
	 */
	public void debugLogInfo() {
		Log.i("LOGINFO", ("=============<debug:" + _id + ">================"));
		Log.i("LOGINFO", ("transdate:" + transdate));
		Log.i("LOGINFO", ("transtime:" + transtime));
		Log.i("LOGINFO", ("traceno:" + traceno));
		Log.i("LOGINFO", ("batchno:" + batchno));
		Log.i("LOGINFO", ("termsn:" + termsn));
		Log.i("LOGINFO", ("termid:" + termid));
		Log.i("LOGINFO", ("merchid:" + merchid));
		Log.i("LOGINFO", ("phoneno:" + phoneno));
		Log.i("LOGINFO", ("transtype:" + transtype));
		Log.i("LOGINFO", ("amount:" + amount));
		// Prints null when the value is absent and *** otherwise, so the log shows whether a card
		// number exists without revealing it.
		Log.i("LOGINFO", ("account1:" + (account1 == null ? null : "***")));
		// track data is masked in the log
		Log.i("LOGINFO", ("account2:" + (account2 == null ? null : "***")));
		Log.i("LOGINFO", ("oldrefno:" + oldrefno));
		Log.i("LOGINFO", ("oldtraceno:" + oldtraceno));
		Log.i("LOGINFO", ("oldbatchno:" + oldbatchno));
		Log.i("LOGINFO", ("hostdate:" + hostdate));
		Log.i("LOGINFO", ("hosttime:" + hosttime));
		Log.i("LOGINFO", ("refno:" + refno));
		Log.i("LOGINFO", ("authno:" + authno));
		Log.i("LOGINFO", ("retcode:" + retcode));
		Log.i("LOGINFO", ("status:" + status));
		Log.i("LOGINFO", ("reflag:" + reflag));
		// token is masked in the log
		Log.i("LOGINFO", ("sign_token:" + (sign_token == null ? null : "***")));
		Log.i("LOGINFO", ("remark:" + remark));

		Log.i("LOGINFO", ("=============<" + _id + ">================"));
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			// JSONObject.put overwrites an existing key, so this TRANSCODE entry is replaced by
			// the put a few lines below and the sent code is SYS004.
			jsonObject.put("TRANSCODE", traceno);
			jsonObject.put("MOBILENO", phoneno);// 手机号码
			jsonObject.put("TERMSN", termsn);// 终端序列号
			jsonObject.put("MERCHID", merchid);// 商户号
			jsonObject.put("TERMID", termid);// 终端号
			jsonObject.put("TRANSCODE", SIGNATURE_POST_TRANSCODE_DEAL);
			jsonObject.put("ACCOUNT", account1);// 卡号
			jsonObject.put("TRACENO", traceno);// 流水号
			jsonObject.put("AMOUNT", SystemUtil.fomartAmount(amount + ""));// 交易金额
			jsonObject.put("BATCHNO", batchno);// 批次号
			jsonObject.put("REFNO", refno);// 主机流水号
			jsonObject.put("HOSTDATE", hostdate);// 主机日期
			jsonObject.put("HOSTTIME", hosttime);// 主机时间
			jsonObject.put("STATUS", status);// 交易结果
			jsonObject.put("TRANSTYPE", transtype);// 交易类型
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private static final String TAG = "LOGINFO";

	private static final String SIGNATURE_POST_TRANSCODE = "SYS003";

	private static final String SIGNATURE_POST_TRANSCODE_DEAL = "SYS004";

	/**
	 * Sent as TYPE; toImageJSONObject branches on the values "3" and "2".
	 */
	private String type;

	private String base64Image;

	public JSONObject getPostData() {
		return toImageJSONObject();
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing LogInfo.
	 */
	public class SignatureResponseData implements Serializable {
		public String RETCODE;
		public String RETMSG;

		public SignatureResponseData(JSONObject data) {
			parseJSONObject(data);
		}

		/**
		 * getString throws when a key is missing and the exception is caught. A reply without
		 * RETCODE leaves both fields null, and a reply without RETMSG keeps RETCODE but leaves
		 * RETMSG null.
		 */
		private void parseJSONObject(JSONObject data) {
			try {
				RETCODE = data.getString("RETCODE");
				RETMSG = data.getString("RETMSG");
				Log.v(TAG, "----------response data----------");
				Log.v(TAG, "RETCODE: " + RETCODE);
				Log.v(TAG, "RETMSG: " + RETMSG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private SignatureResponseData signatureResponseData;

	public void setResponseData(JSONObject jsonObject) {
		signatureResponseData = new SignatureResponseData(jsonObject);
	}

	public SignatureResponseData getResponseData() {
		return signatureResponseData;
	}

	/**
	 * Builds the signature upload body. HOSTDATE and HOSTTIME come from transdate and transtime,
	 * not from hostdate and hosttime.
	 */
	public JSONObject toImageJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("TRANSCODE", SIGNATURE_POST_TRANSCODE);
			jsonObject.put("MOBILENO", phoneno);// 手机号码
			jsonObject.put("TERMSN", termsn);// 终端序列号
			jsonObject.put("MERCHID", merchid);// 商户号
			jsonObject.put("TERMID", termid);// 终端号
			jsonObject.put("TYPE", getType());// 签名类型(2:授权 3:消费)
			jsonObject.put("IMAGE", getBase64Image());// 签名的Base64图片
			jsonObject.put("HOSTDATE", transdate);// 主机日期
			jsonObject.put("HOSTTIME", transtime);// 主机时间
			jsonObject.put("STATUS", status);// 类型、交易结果
			jsonObject.put("TRANSTYPE", transtype);// 交易类型
			// getType() is dereferenced here, so type must be set first. Type "3" carries the card
			// and transaction fields, type "2" sends them as empty strings, and any other type
			// leaves these five keys out.
			if (getType().equals("3")) {
				jsonObject.put("ACCOUNT", account1);// 卡号
				jsonObject.put("TRACENO", traceno);// 流水号
				jsonObject.put("AMOUNT", SystemUtil.fomartAmount(amount + ""));// 交易金额
				jsonObject.put("BATCHNO", batchno);// 批次号
				jsonObject.put("REFNO", refno);// 主机流水号
			} else if (getType().equals("2")) {
				jsonObject.put("ACCOUNT", "");// 卡号
				jsonObject.put("TRACENO", "");// 流水号
				jsonObject.put("AMOUNT", "");// 交易金额
				jsonObject.put("BATCHNO", "");// 批次号
				jsonObject.put("REFNO", "");// 主机流水号
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String toString() {
		// Uses the same masking as debugLogInfo, so concatenating a LogInfo into a log message
		// does not show the card data or the token.
		return "LogInfo [_id=" + _id + ", transdate=" + transdate
				+ ", transtime=" + transtime + ", traceno=" + traceno
				+ ", batchno=" + batchno + ", termsn=" + termsn + ", termid="
				+ termid + ", merchid=" + merchid + ", phoneno=" + phoneno
				+ ", transtype=" + transtype + ", amount=" + amount
				+ ", account1=" + (account1 == null ? null : "***")
				+ ", account2=" + (account2 == null ? null : "***")
				+ ", oldrefno=" + oldrefno + ", oldtraceno=" + oldtraceno
				+ ", oldbatchno=" + oldbatchno + ", hostdate=" + hostdate
				+ ", hosttime=" + hosttime + ", refno=" + refno + ", authno="
				+ authno + ", retcode=" + retcode + ", status=" + status
				+ ", reflag=" + reflag + ", sign_token="
				+ (sign_token == null ? null : "***")
				+ ", remark=" + remark + "]";
	}

	public String getBase64Image() {
		return base64Image;
	}

	public void setBase64Image(String base64Image) {
		this.base64Image = base64Image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
