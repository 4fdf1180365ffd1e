/*
 * Builds a message type on top of Iso8583 whose field layout comes from one static table of 128
 * IsoDef entries (length, type, flag). The first constructor call fills that table, and every
 * later instance reuses it. The constructor passes the table to the base class, fills it if
 * needed, then sets the tpdu string, which setTPDU can later replace. A static lookup turns a
 * two-character host response code into a Chinese message text, with a generic failure text for
 * any code not listed.
 */
package com.ixvazo.posp;

import java.util.Vector;

public class UnipayMsg extends Iso8583 {
	
	/**
	 * Distinct negative status values from -2 to -8, public so callers can compare results against
	 * them.
	 */
	public static final int msgid_err = -2;
	public static final int trace_err = -3;
	public static final int pos_id_err = -4;
	public static final int shop_id_err = -5;
	public static final int mac_err = -6;
	public static final int amount_err = -7;
	public static final int proc_code_err = -8;
	
	/**
	 * Shared by all instances. An entry's position in the vector is its field index, so entries
	 * must be appended in exact index order with no gaps; that is why unused indices still get a
	 * (0, 0, 0) entry.
	 */
	private static Vector<IsoDef> _isodef = new Vector<IsoDef>();
	/**
	 * Set only after the whole table has been appended, so a thread that sees it true inside the
	 * lock finds all 128 entries present.
	 */
	private static boolean bIniIsoStruct = false;
	
	/**
	 * Appends one entry at the next free index. A call after initialization adds an index beyond
	 * 127 rather than changing an existing field.
	 */
	public void AddIso(int len, int type, int flag) {
		IsoDef tmpIso = new IsoDef();
		tmpIso.length = len;
		tmpIso.type = type;
		tmpIso.flag = flag;
		_isodef.addElement(tmpIso);
	}

	public void InitUnipayIsoStruct() {
		// The class-level lock makes the check and the fill one step, so two first constructions
		// on different threads cannot both append and double the table.
		synchronized (UnipayMsg.class) {
		if (!bIniIsoStruct) {
			AddIso(8, 1, 0); // 0
			AddIso(19, 4, 1); // 1
			AddIso(6, 6, 0); // 2
			AddIso(12, 6, 0); // 3
			AddIso(12, 6, 0); // 4
			AddIso(12, 6, 0); // 5
			AddIso(10, 6, 0); // 6
			AddIso(8, 6, 0); // 7
			AddIso(8, 6, 0); // 8
			AddIso(8, 6, 0); // 9
			AddIso(6, 6, 0); // 10
			AddIso(6, 6, 0); // 11
			AddIso(4, 6, 0); // 12
			AddIso(4, 6, 0); // 13
			AddIso(4, 6, 0); // 14
			AddIso(3, 2, 0); // 15
			AddIso(4, 6, 0); // 16
			AddIso(4, 6, 0); // 17
			AddIso(3, 6, 0); // 18
			AddIso(3, 6, 0); // 19
			AddIso(3, 6, 0); // 20
			AddIso(3, 4, 0); // 21
			AddIso(3, 4, 0); // 22
			AddIso(3, 6, 0); // 23
			AddIso(2, 6, 0); // 24
			AddIso(2, 6, 0); // 25
			AddIso(1, 6, 0); // 26
			AddIso(8, 3, 0); // 27
			AddIso(8, 3, 0); // 28
			AddIso(8, 3, 0); // 29
			AddIso(8, 3, 0); // 30
			AddIso(11, 4, 1); // 31
			AddIso(11, 6, 1); // 32
			AddIso(28, 1, 1); // 33
			AddIso(37, 4, 1); // 34
			AddIso(104, 4, 2); // 35
			AddIso(12, 1, 0); // 36
			AddIso(6, 1, 0); // 37
			AddIso(2, 1, 0); // 38
			AddIso(3, 1, 0); // 39
			AddIso(8, 1, 0); // 40
			AddIso(15, 1, 0); // 41
			AddIso(40, 1, 0); // 42
			AddIso(25, 1, 1); // 43
			AddIso(76, 1, 1); // 44
			AddIso(999, 1, 2);// 45
			AddIso(999, 1, 2);// 46
			AddIso(999, 4, 2);// 47
			AddIso(3, 1, 0); // 48
			AddIso(3, 1, 0); // 49
			AddIso(3, 1, 0); // 50
			AddIso(8, 8, 0); // 51
			AddIso(16, 6, 0);// 52
			AddIso(250, 1, 2);// 53
			AddIso(255, 4, 3);// 54
			AddIso(999, 1, 2);// 55
			AddIso(999, 1, 2);// 56
			AddIso(999, 1, 2);// 57
			AddIso(999, 1, 2);// 58
			AddIso(13, 4, 2);// 59
			AddIso(29, 4, 2);// 60
			AddIso(999, 1, 2);// 61
			AddIso(63, 1, 2);// 62

			// 64 bit 是mac
			AddIso(8, 8, 0); // 63

			// Each (0, 0, 0) entry keeps the later indices aligned; the entry at the end is index
			// 127 only because every index before it has an entry.
			AddIso(0, 0, 0); // 64
			AddIso(1, 4, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(3, 4, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(10, 6, 0);
			AddIso(10, 6, 0);
			AddIso(10, 6, 0);
			AddIso(10, 6, 0);
			AddIso(10, 6, 0);
			AddIso(10, 6, 0);
			AddIso(0, 0, 0);
			AddIso(10, 6, 0);
			AddIso(12, 6, 0);
			AddIso(0, 0, 0);
			AddIso(12, 6, 0);
			AddIso(0, 0, 0);
			AddIso(16, 6, 0);
			AddIso(16, 6, 0);
			AddIso(16, 6, 0);
			AddIso(16, 6, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(17, 1, 0);
			AddIso(25, 0, 0);
			AddIso(11, 4, 1);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(99, 0, 1);
			AddIso(99, 0, 1);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(0, 0, 0);
			AddIso(8, 8, 0); // 127

			bIniIsoStruct = true;
		}
		}
	}

	public UnipayMsg() {
		// super must be the first statement, so the shared vector is passed before
		// InitUnipayIsoStruct runs. On the very first construction it is still empty here and is
		// filled in place just after.
		super(_isodef);
		InitUnipayIsoStruct();
		if (UnipayConfig.getTestStatus()) {
			tpdu = "6004500000603100310100"; // 测试状态
		} else {
			tpdu = "6004500000603100310100";
		}

	}

	/**
	 * Replaces the tpdu chosen in the constructor, for this instance only. The value is stored as
	 * given, with no length or format check, and null is accepted.
	 */
	public void setTPDU(String tudp) {
		tpdu = tudp;
	}
	
	/**
	 *  Map a host response code to a human-readable
	 *  error message.
	 */
	public static String getErroInfoFromRetCode (String retCode)
	{
		String result;

		// Matching is exact and case-sensitive through String.equals, so "a0" does not match "A0".
		// A null retCode throws NullPointerException here before any branch is tried.
		if (retCode.equals("01"))
			result = "请持卡人与发卡银行联系";
		else if (retCode.equals("03"))
			result = "无效商户";

		else if (retCode.equals("04"))
			result = "此卡被没收";

		else if (retCode.equals("05"))
			result = "持卡人认证失败";

		else if (retCode.equals("10"))
			result = "交易成功，但为部分承兑";

		else if (retCode.equals("11"))
			result = "成功，VIP客户";

		else if (retCode.equals("12"))
			result = "无效交易";
		else if (retCode.equals("13"))
			result = "无效金额";
		else if (retCode.equals("14"))
			result = "无效卡号";
		else if (retCode.equals("15"))
			result = "此卡无对应发卡方";
		else if (retCode.equals("21"))
			result = "该卡未初始化或睡眠卡";
		else if (retCode.equals("22"))
			result = "操作有误，或超出交易允许天数";
		else if (retCode.equals("25"))
			result = "没有原始交易，请联系发卡方";
		else if (retCode.equals("30"))
			result = "请重试";
		else if (retCode.equals("34"))
			result = "作弊卡,吞卡";
		else if (retCode.equals("38"))
			result = "密码错误次数超限，请与发卡方联系";
		else if (retCode.equals("40"))
			result = "发卡方不支持的交易类型";

		else if (retCode.equals("41"))
			result = "挂失卡，请没收（POS）";

		else if (retCode.equals("43"))
			result = "被窃卡，请没收";

		else if (retCode.equals("51"))
			result = "可用余额不足";

		else if (retCode.equals("54"))
			result = "该卡已过期";

		else if (retCode.equals("55"))
			result = "密码错";

		else if (retCode.equals("57"))
			result = "不允许此卡交易";

		else if (retCode.equals("58"))
			result = "发卡方不允许该卡在本终端进行此交易";

		else if (retCode.equals("59"))
			result = "卡片校验错";

		else if (retCode.equals("61"))
			result = "交易金额超限";

		else if (retCode.equals("62"))
			result = "受限制的卡";

		else if (retCode.equals("64"))
			result = "交易金额与原交易不匹配";

		else if (retCode.equals("65"))
			result = "超出消费次数限制";

		else if (retCode.equals("68"))
			result = "交易超时，请重试";

		else if (retCode.equals("75"))
			result = "密码错误次数超限";

		else if (retCode.equals("90"))
			result = "系统日切，请稍后重试";

		else if (retCode.equals("91"))
			result = "发卡方状态不正常，请稍后重试";

		else if (retCode.equals("92"))
			result = "发卡方线路异常，请稍后重试";

		else if (retCode.equals("94"))
			result = "拒绝，重复交易，请稍后重试";

		else if (retCode.equals("96"))
			result = "拒绝，交换中心异常，请稍后重试";

		else if (retCode.equals("97"))
			result = "终端未登记";

		else if (retCode.equals("98"))
			result = "发卡方超时";

		else if (retCode.equals("99"))
			result = "PIN格式错，请重新签到";

		else if (retCode.equals("A0"))
			result = "MAC校验错，请重新签到";

		else if (retCode.equals("A1"))
			result = "转账货币不一致";

		else if (retCode.equals("A2"))
			result = "交易成功，请向发卡行确认";

		else if (retCode.equals("A3"))
			result = "账户不正确";

		else if (retCode.equals("A4"))
			result = "交易成功，请向发卡行确认";

		else if (retCode.equals("A5"))
			result = "交易成功，请向发卡行确认";

		else if (retCode.equals("A6"))
			result = "交易成功，请向发卡行确认";

		else if (retCode.equals("A7"))
			result = "拒绝，交换中心异常，请稍后重试";
		else
			result = "交易失败";

		// Any code not listed, for example "00" or "02", falls through to the generic
		// transaction-failed text. Several codes share one text: A2, A4, A5 and A6 return the same
		// message, and so do 96 and A7.
		return result;
	}


}
