/*
 * Stores and reads waybill billing records on the device's SQLite database, and looks up the
 * address, department, city, route and storage-area data that a billing screen needs. Every query
 * sets the shared `method` code and then passes this object as the row mapper to `CModuleDA`,
 * whose rows come back through `callBack`, which builds the matching entity, map or scalar. Saved
 * bills start with billingsavesuc 1 and hassent 0; `getToPayBill` reads that pending set, and
 * `updateBillingSucess` or `deleteSaveBilling` later moves it on. The `method` and
 * `operationInsert` fields are shared by all calls, so each query must set `method` immediately
 * before it runs.
 */
package com.brilarix.express.accept.billing.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brilarix.express.accept.billing.entity.AddressItem;
import com.brilarix.express.accept.billing.entity.CityEntity;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.FreightEntity;
import com.brilarix.express.accept.billing.entity.RouteDetailEntity;
import com.brilarix.express.accept.billing.entity.ToFossBillingEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoOrderBillingDaoImpl implements INoOrderBillingDao, Callable {
	/**
	 * Query runner shared by all list queries; scalar and single-row lookups go through static
	 * `CModuleDA` calls instead.
	 */
	CModuleDA cmd = new CModuleDA();
	/**
	 * Read once, when the object is built, so a later change of login is not seen by an existing
	 * instance; it scopes saved, pending and deleted bills to this user.
	 */
	private String userCode = PropertieUtils
			.getProperties("loginInfo.userCode"); // 登录用户编号
	/**
	 * Selects which branch of `callBack` maps each row. It must be assigned just before each
	 * query, because the mapper keeps no other record of which query is running.
	 */
	int method;

	/**
	 * Turns any value into a single-quoted SQL literal with embedded quotes doubled, so O'Neil
	 * becomes 'O''Neil'; a null goes through String.valueOf and becomes the text 'null', not SQL
	 * NULL.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Despite its name, this maps an address name to its code; with method 4 the mapper returns
	 * column 0 of the row.
	 */
	@Override
	public String getAddressByCode(String name) {
		method = 4;
		String sql = "select code from t_pda_address where name ="
				+ quote(name);
		return cmd.executeBaseDataSelectRtnStr(sql);
	}

	/**
	 * Returns the child addresses of one parent, sorted by name, with each row mapped by case 1 of
	 * `callBack`.
	 */
	@Override
	public List<AddressItem> getAddressByParentCode(String parentCode) {
		method = 1;
		String sql = "select * from t_pda_address where parentCode ="
				+ quote(parentCode) + " order by name";
		// Every query in this class passes 1 for t_pda_ tables and 2 for t_pdam_ tables as the
		// last argument.
		return cmd.execute(sql, this, 1);
	}

	/**
	 * Row mapper called by `CModuleDA` once per cursor row. Cases that use column positions depend
	 * on the SELECT column order of the query that set `method`; case 5, for example, reads
	 * columns 0 to 3 and ignores the fifth column selected by `getRouteDetailById`. A code without
	 * a case yields null.
	 */
	@Override
	public Object callBack(Object obj) {
		Cursor cur = (Cursor) obj;
		switch (method) {
		case 1: {
			// 地区相关 -- code deptCode
			AddressItem item = new AddressItem();
			item.setCode(cur.getString(cur.getColumnIndex("code")));
			String name = cur.getString(cur.getColumnIndex("name"));
			// An empty or null name is shown as the placeholder text, so lists never show a blank
			// entry.
			if (TextUtils.isEmpty(name)) {
				name = "异常";
			}
			item.setName(name);
			item.setDeptCode(cur.getString(cur.getColumnIndex("deptcode")));
			item.setDeptName(cur.getString(cur.getColumnIndex("deptname")));
			item.setRemark(cur.getString(cur.getColumnIndex("remark")));
			item.setRangeFlag(cur.getString(cur.getColumnIndex("rangeFlag")));
			return item;
		}
		case 2: {
			DepartmentEntity dep = new DepartmentEntity();
			dep.setDeptCode(cur.getString(cur.getColumnIndex("deptcode")));
			dep.setDeptName(cur.getString(cur.getColumnIndex("deptname")));
			return dep;
		}
		case 3: {
			CityEntity city = new CityEntity();
			city.setCityId(cur.getString(cur.getColumnIndex("id")));
			city.setCityName(cur.getString(cur.getColumnIndex("city")));
			return city;
		}
		case 4:
			// Single-column lookups return the first column as a string, which can be null when
			// the stored value is NULL.
			return cur.getString(0);
		case 5: {
			Map map = new HashMap();
			map.put("fromNo", cur.getString(0));
			map.put("toNo", cur.getString(1));
			map.put("stationCount", cur.getString(2));
			map.put("storeNumber", cur.getString(3));
			return map;
		}
		case 6:
			return getBillInfo(cur);
		case 7: {
			RouteDetailEntity goodsAreaEn = new RouteDetailEntity();
			goodsAreaEn.setFromNo(cur.getString(0));
			goodsAreaEn.setToNo(cur.getString(1));
			goodsAreaEn.setStoreNumber(cur.getString(2));
			return goodsAreaEn;
		}
		case 8: {
			Map deptMap = new HashMap();
			deptMap.put("finalFieldNo", cur.getString(0));
			deptMap.put("stationFieldNo", cur.getString(1));
			deptMap.put("destFieldCode", cur.getString(2));
			deptMap.put("destFieldName", cur.getString(3));
			return deptMap;
		}
		case 9: {
			FreightEntity fre = new FreightEntity();
			fre.setAdditionName(cur.getString(cur.getColumnIndex("name")));
			fre.setAdditionType(cur.getString(cur.getColumnIndex("code")));
			fre.setAdditionValue(cur.getString(cur.getColumnIndex("amount")));
			fre.setSubType(cur.getString(cur.getColumnIndex("subtype")));
			fre.setWoodenVolume(cur.getString(cur
					.getColumnIndex("woodenvolume")));
			return fre;
		}
		case 10: {
			int count = cur.getInt(0);
			// Maps a count(1) result to a Boolean: 0 gives false and any positive count gives
			// true.
			return count > 0;
		}
		case 11: {
			// Only the exact upper-case "Y" counts as true; "y", null or any other value gives
			// false.
			return "Y".equals(cur.getString(0));
		}
		case 12: {
			// Returns storage number and asterisk code as a two-element array, which
			// `getRouteDetailById` checks by length before use.
			String[] codes = new String[] { cur.getString(0),
					cur.getString(1) };
			return codes;
		}
		}
		return null;
	}

	/**
	 * Reads a full t_pdam_billing row back into an entity, using the same column names `saveOrder`
	 * writes. billingsavesuc, issamecity and hassent are read as integers, and every other column
	 * as a string.
	 */
	private Object getBillInfo(Cursor cur) {
		ToSubmitBillingEntity en = new ToSubmitBillingEntity();
		en.setOrderCode(cur.getString(cur.getColumnIndex("ordercode")));
		en.setTakeType(cur.getString(cur.getColumnIndex("taketype")));
		en.setDestDept(cur.getString(cur.getColumnIndex("destdeptcode")));
		en.setTransType(cur.getString(cur.getColumnIndex("transtype")));
		en.setPiece(cur.getString(cur.getColumnIndex("piece")));
		en.setVolume(cur.getString(cur.getColumnIndex("volume")));
		en.setWeight(cur.getString(cur.getColumnIndex("weight")));
		en.setWrapType(cur.getString(cur.getColumnIndex("wraptype")));
		en.setCargoType(cur.getString(cur.getColumnIndex("cargotype")));
		en.setSubmitTime(cur.getString(cur.getColumnIndex("submittime")));
		en.setTruckCode(cur.getString(cur.getColumnIndex("truckcode")));
		en.setFreight(cur.getString(cur.getColumnIndex("freight")));
		en.setPaidFreight(cur.getString(cur.getColumnIndex("paidfreight")));
		en.setOriginDept(cur.getString(cur.getColumnIndex("origindeptcode")));
		en.setDriverName(cur.getString(cur.getColumnIndex("drivername")));
		en.setWayBillCode(cur.getString(cur.getColumnIndex("waybillcode")));
		en.setCoupon(cur.getString(cur.getColumnIndex("coupon")));
		en.setCustomerCode(cur.getString(cur.getColumnIndex("customercode")));
		en.setChannelCode(cur.getString(cur.getColumnIndex("channelcode")));
		en.setActualDiscountCouponFee(cur.getString(cur.getColumnIndex("actualdiscountcouponfee")));
		en.setIsInnerTake(cur.getString(cur.getColumnIndex("isinnertake")));
		en.setUserCodeOfInnerTake(cur.getString(cur.getColumnIndex("usercodeofinnertake")));
		en.setIsSMS(cur.getString(cur.getColumnIndex("issms")));
		en.setMarketingCode(cur.getString(cur.getColumnIndex("marketingcode")));
		en.setMarketingName(cur.getString(cur.getColumnIndex("marketingname")));
		en.setRevenueName(cur.getString(cur.getColumnIndex("revenuename")));
		en.setRevenueCode(cur.getString(cur.getColumnIndex("revenuecode")));
		en.setCourierCode(cur.getString(cur.getColumnIndex("couriercode")));
		en.setCourier(cur.getString(cur.getColumnIndex("couriername")));
		en.setPDASerial(cur.getString(cur.getColumnIndex("pdaserial")));
		en.setBankTradeSerail(cur.getString(cur.getColumnIndex("banktradeserail")));
		en.setSysID(cur.getString(cur.getColumnIndex("id")));
		en.setPaidType(cur.getString(cur.getColumnIndex("paidtype")));
		en.setDestDeptName(cur.getString(cur.getColumnIndex("destdeptname")));
		en.setOriginDeptName(cur.getString(cur.getColumnIndex("origindeptname")));
		en.setUserCode(cur.getString(cur.getColumnIndex("usercode")));
		en.setHead(cur.getString(cur.getColumnIndex("sendinghead")));
		en.setDepartureCityName(cur.getString(cur.getColumnIndex("departurecityname")));
		en.setDepartureCityID(cur.getString(cur.getColumnIndex("departurecityid")));
		en.setDestCityName(cur.getString(cur.getColumnIndex("destcityname")));
		en.setDestCityID(cur.getString(cur.getColumnIndex("destcityid")));
		en.setDestStationNum(cur.getString(cur.getColumnIndex("destfieldnum")));
		en.setDestFinnalNum(cur.getString(cur.getColumnIndex("destfinnalnum")));
		en.setDestFieldCode(cur.getString(cur.getColumnIndex("destfieldcode")));
		en.setDestFieldName(cur.getString(cur.getColumnIndex("destfieldname")));
		en.setIfPackage(cur.getString(cur.getColumnIndex("ifpackage")));
		en.setBillingSaveSuc(cur.getInt(cur.getColumnIndex("billingsavesuc")));
		en.setIsSameCity(cur.getInt(cur.getColumnIndex("issamecity")));
		en.setSecondFieldCityID(cur.getString(cur.getColumnIndex("secondfieldcode")));
		en.setM_iSentSuccess(cur.getInt(cur.getColumnIndex("hassent")));
		en.setTimeNode(cur.getString(cur.getColumnIndex("timenode")));
		en.setOldWBL(cur.getString(cur.getColumnIndex("oldwbl")));
		en.setIsReturnGoods(cur.getString(cur.getColumnIndex("isreturngoods")));
		en.setReturnWay(cur.getString(cur.getColumnIndex("returnMode")));
		en.setParentWaybillNo(cur.getString(cur.getColumnIndex("parentWaybillNo")));
		en.setConsigneeProvince(cur.getString(cur.getColumnIndex("signeeprovince")));
		en.setConsigneeProvinceCode(cur.getString(cur.getColumnIndex("signeeprovincecode")));
		en.setConsigneeCity(cur.getString(cur.getColumnIndex("signeecity")));
		en.setConsigneeCityCode(cur.getString(cur.getColumnIndex("signeecitycode")));
		en.setConsigneeDistrict(cur.getString(cur.getColumnIndex("signeedistrict")));
		en.setConsigneeDistrictCode(cur.getString(cur.getColumnIndex("signeedistrictcode")));
		en.setConsigneeTownship(cur.getString(cur.getColumnIndex("signeetownship")));
		en.setConsigneeTownshipCode(cur.getString(cur.getColumnIndex("signeetownshipcode")));
		// The street pair is filled from the township columns, so after a reload street and
		// township always hold the same values.
		en.setConsigneeStreet(cur.getString(cur.getColumnIndex("signeetownship"))); //街道和乡镇同用一个字段
		en.setConsigneeStreetCode(cur.getString(cur.getColumnIndex("signeetownshipcode")));
		return en;
	}

	/**
	 * Insert builder shared between `saveOrder`, `saveFreightList` and `saveRouteDetail`; each new
	 * table row replaces it, so a builder's SQL must be run before the next one is created.
	 */
	CTableInsert operationInsert;

	/**
	 * 根据运单号查询各项费用
	 * @param wayBillCode
	 * @return
	 */
	private List<FreightEntity> getFreightListByWaybill(String wayBillCode) {
		// Loads every extra-fee row saved for the waybill; with method 9 each row becomes a
		// FreightEntity.
		String sql = "select * from T_PDAM_BILLINGFREIGHT where waybillcode = "
				+ quote(wayBillCode);
		method = 9;
		return cmd.execute(sql, this, 2);
	}

	/**
	 * 保存开单信息 保存其他费用
	 * 
	 * @param en
	 * 
	 */
	@Override
	public void saveOrder(ToSubmitBillingEntity en) {
		// Builds the whole insert first and then runs deletes, the insert and the fee rows in one
		// transaction, so a re-save of the same waybill replaces the earlier bill and all of its
		// fees.
		SQLiteDatabase db = DBHelper.openDatabase();
		operationInsert = new CTableInsert("T_PDAM_BILLING");
		operationInsert.pushStr("ordercode", en.getOrderCode());
		operationInsert.pushStr("taketype", en.getTakeType());
		operationInsert.pushStr("destdeptcode", en.getDestDept());
		operationInsert.pushStr("transtype", en.getTransType());
		operationInsert.pushStr("piece", en.getPiece());
		operationInsert.pushStr("volume", en.getVolume());
		operationInsert.pushStr("weight", en.getWeight());
		operationInsert.pushStr("wraptype", en.getWrapType());
		operationInsert.pushStr("cargotype", en.getCargoType());
		operationInsert.pushStr("submittime", en.getSubmitTime());
		operationInsert.pushStr("truckcode", en.getTruckCode());
		operationInsert.pushStr("freight", en.getFreight());
		operationInsert.pushStr("paidfreight", en.getPaidFreight());
		operationInsert.pushStr("origindeptcode", en.getOriginDept());
		operationInsert.pushStr("drivername", en.getDriverName());
		operationInsert.pushStr("waybillcode", en.getWayBillCode());
		operationInsert.pushStr("coupon", en.getCoupon());
		operationInsert.pushStr("customercode", en.getCustomerCode());
		operationInsert.pushStr("channelcode", en.getChannelCode());
		operationInsert.pushStr("actualdiscountcouponfee", en.getActualDiscountCouponFee());
		operationInsert.pushStr("isinnertake", en.getIsInnerTake()); // 是否内转单
		operationInsert.pushStr("usercodeofinnertake", en.getUserCodeOfInnerTake());
		operationInsert.pushStr("issms", en.getIsSMS()); // 是否发送短信
		operationInsert.pushStr("marketingcode", en.getMarketingCode());
		operationInsert.pushStr("marketingname", en.getMarketingName());
		operationInsert.pushStr("revenuename", en.getRevenueName());
		operationInsert.pushStr("revenuecode", en.getRevenueCode());
		operationInsert.pushStr("couriercode", en.getCourierCode());
		operationInsert.pushStr("couriername", en.getCourier());
		operationInsert.pushStr("pdaserial", en.getPDASerial()); // PDA终端编号
		operationInsert.pushStr("banktradeserail", en.getBankTradeSerail()); // 刷POS机时返回编号
		operationInsert.pushStr("id", en.getSysID());
		operationInsert.pushStr("paidtype", en.getPaidType());
		operationInsert.pushStr("destdeptname", en.getDestDeptName()); // 目的地部门名称
		operationInsert.pushStr("origindeptname", en.getOriginDeptName()); // 始发地部门名称
		// The owner is always the logged-in user read at construction time, never a value taken
		// from the entity.
		operationInsert.pushStr("usercode", userCode); // 登录用户编号
		operationInsert.pushStr("sendinghead", en.getHead()); // 开单标识
		operationInsert.pushStr("departurecityname", en.getDepartureCityName());
		operationInsert.pushStr("departurecityid", en.getDepartureCityID());
		operationInsert.pushStr("destcityname", en.getDestCityName());
		operationInsert.pushStr("destcityid", en.getDestCityID());
		operationInsert.pushStr("destfieldnum", en.getDestStationNum());
		operationInsert.pushStr("destfinnalnum", en.getDestFinnalNum());
		operationInsert.pushStr("destfieldcode", en.getDestFieldCode());
		operationInsert.pushStr("destfieldname", en.getDestFieldName());
		operationInsert.pushStr("ifpackage", en.getIfPackage());
		// Together with hassent 0 below, this marks the row as pending, which is the condition
		// `getToPayBill` and `deleteSaveBilling` select on.
		operationInsert.push("billingsavesuc", 1); // 成功保存开单信息标识，初始为1
		operationInsert.push("issamecity", en.getIsSameCity()); // 是否同城
		operationInsert.pushStr("secondfieldcode", en.getSecondFieldCityID());
		operationInsert.push("hassent", 0); // 是否已提交 0 未提交 1已提交
		operationInsert.pushStr("timenode", en.getTimeNode());
		operationInsert.pushStr("oldwbl", en.getOldWBL());  //当该笔单据是退货时，其依赖原单
		operationInsert.pushStr("isreturngoods", en.getIsReturnGoods());
		operationInsert.pushStr("returnMode", en.getReturnWay());
		operationInsert.pushStr("parentWaybillNo", en.getParentWaybillNo()); //父运单
		operationInsert.pushStr("signeeprovince", en.getConsigneeProvince()); // 逐级的省市县地址
		operationInsert.pushStr("signeeprovincecode", en.getConsigneeProvinceCode());
		operationInsert.pushStr("signeecity", en.getConsigneeCity());
		operationInsert.pushStr("signeecitycode", en.getConsigneeCityCode());
		operationInsert.pushStr("signeedistrict", en.getConsigneeDistrict());
		operationInsert.pushStr("signeedistrictcode", en.getConsigneeDistrictCode());
		operationInsert.pushStr("signeetownship", en.getConsigneeTownship());
		operationInsert.pushStr("signeetownshipcode", en.getConsigneeTownshipCode());
		// Both deletes share one bound argument; a null waybill is bound as the text "null"
		// through String.valueOf.
		String dSql = "delete from T_PDAM_BILLING where waybillcode = ?";
		String freDSql = "delete from T_PDAM_BILLINGFREIGHT where waybillcode = ?";
		Object[] dArgs = new Object[] { String.valueOf(en.getWayBillCode()) };
		// The deletes must run before the insert so that the new row and its fee rows are the only
		// ones left for this waybill.
		db.beginTransaction();
		db.execSQL(dSql, dArgs);
		db.execSQL(freDSql, dArgs);
		// The billing insert must run before `saveFreightList`, which reassigns `operationInsert`
		// on each fee row.
		db.execSQL(operationInsert.toSQL());
		// 同时开始保存其他费用
		saveFreightList(en, db);
		// Marks the work done; `endTransaction` then commits the deletes and inserts together.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 保存其他费用
	 * 
	 * @param en
	 * @param db
	 */
	private void saveFreightList(ToSubmitBillingEntity en, SQLiteDatabase db) {
		// One timestamp is taken before the loop, so all fee rows of one save share the same
		// savetime.
		String saveTime = DateUtils.convertDateToString(new Date());
		// The fee list must not be null, because an enhanced for loop over null throws
		// NullPointerException; an empty list inserts no fee rows.
		for (FreightEntity fre : en.getFreightList()) {
			operationInsert = new CTableInsert("T_PDAM_BILLINGFREIGHT");
			// Each fee row gets a fresh UUID as its key, while waybillcode links it back to the
			// bill.
			operationInsert.pushStr("id", UUIDUtils.getUUID());
			operationInsert.pushStr("waybillcode", en.getWayBillCode());
			operationInsert.pushStr("code", fre.getAdditionType());
			operationInsert.pushStr("name", fre.getAdditionName());
			operationInsert.pushStr("amount", fre.getAdditionValue());
			operationInsert.pushStr("subtype", fre.getSubType());
			operationInsert.pushStr("woodenvolume", fre.getWoodenVolume());
			operationInsert.pushStr("savetime", saveTime);
			db.execSQL(operationInsert.toSQL());
		}
	}

	/**
	 * 根据工牌查询所属部门
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DepartmentEntity selectDeptByUserCode(String courierCode) {
		// Finds the courier's organisation through the vehicle table; the left join keeps the code
		// even when no department name matches, and the mapper then gets a null name.
		String sql = "select v.ORGCODE deptcode ,d.deptName deptname from T_PDA_EXPRESS_VEHICLE  v left join T_PDA_DEPT d "
				+ "on d.deptCode = v.ORGCODE where v.[EMPCODE] = "
				+ quote(courierCode);
		// Case 2 reads the deptcode and deptname aliases given in the SELECT.
		method = 2;
		return (DepartmentEntity) CModuleDA.executeT(sql, this, 1);
	
	}

	/**
	 * 根据部门编号查该部门所属城市名称 ,城市编号
	 */
	@SuppressWarnings("unchecked")
	@Override
	public CityEntity selectCityByDeptCode(String originDept) {
		// The column aliases id and city match the names that case 3 of `callBack` reads.
		String sql = "SELECT c.id id, c.city city FROM T_PDA_CITY c INNER JOIN T_PDA_DEPT d ON c.id = d.deptCity WHERE  d.deptCode = "
				+ quote(originDept);
		method = 3;
		return (CityEntity) CModuleDA.executeT(sql, this, 1);
	}

	/**
	 * 用始发部门编码和目的部门编码查询同时包含这两个部门的路线编号
	 */
	@Override
	public List<String> selectRouteCodeWithGroup(String originDept,
			String destDept) {
		// One assignment covers both queries below, since both map column 0 to a string.
		method = 4;
		String sql = "SELECT routeVirtualCode FROM T_PDA_NET_GROUP WHERE orgType ='SOURCE' and orgCode = "
				+ quote(originDept);
		// Route codes where the origin department is a SOURCE member; the second query collects
		// those where the destination is a TARGET member.
		List<String> originCodes = cmd.execute(sql, this, 1);
		sql = "SELECT routeVirtualCode FROM T_PDA_NET_GROUP WHERE orgType ='TARGET' and orgCode = "
				+ quote(destDept);
		List<String> destCodes = cmd.execute(sql, this, 1);
		List<String> result = new ArrayList<String>();
		// Builds the intersection with a nested loop and keeps duplicates: origin [R1, R1] and
		// destination [R1] give [R1, R1]. An empty list on either side gives an empty result.
		for (int i = 0; i < originCodes.size(); i++) {
			for (int j = 0; j < destCodes.size(); j++) {
				if (originCodes.get(i).equals(destCodes.get(j))) {
					result.add(originCodes.get(i));
				}
			}
		}
		return result;

	}

	/**
	 * 用路线编码和运输方式查询路线的ID
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String selectRouteIdByTaketype(List<String> result,
			String transType) {
		// The list must be non-empty, because the last element is read at index size minus 1. For
		// ["R1","R2"] and mode T the SQL ends with id in('R1','R2') and transMode ='T'.
		method = 4;
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT id FROM T_PDA_ROUTE WHERE id in(");
		// Every element except the last is followed by a comma, and the last one closes the IN
		// list.
		for (int i = 0; i < result.size() - 1; i++) {
			sql.append(quote(result.get(i)) + ",");
		}
		sql.append(quote(result.get(result.size() - 1)) + ") and transMode =");
		String midStr = quote(transType);
		String resRouteId = (String) CModuleDA.executeT(sql.toString() + midStr, this, 1);
		// A missing route is turned into an empty string, so callers get "" rather than null.
		if (resRouteId == null || "".equals(resRouteId)) {
			resRouteId = "";
		}
		return resRouteId;
	}

	/**
	 * 到路线表中去找路线编号
	 * @param departureCityID
	 * @param destCityID
	 * @param tranType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String selectRouteCodeFromRoute(String departureCityID,
			String destCityID, String tranType) {
		method = 4;
		// Matches a route by departure city, destination city and transport mode; ordering by
		// ISDEFAULT descending puts rows with a higher ISDEFAULT value first.
		String sql = "SELECT ID FROM T_PDA_ROUTE WHERE DEPARTURECITY ="
				 + quote(departureCityID) + " and DESTCITY = " + quote(destCityID)
				+ "  and  TRANSMODE = " + quote(tranType) + " ORDER BY ISDEFAULT DESC";
		return (String) CModuleDA.executeT(sql, this, 1);
	}

	/**
	 * 根据路线编号查询路线的详细信息 ,并根据路线编号定货区
	 */
	@Override
	public List<Map> getRouteDetailById(String routeId) {
		// Case 5 turns each joined row into a map with the keys fromNo, toNo, stationCount and
		// storeNumber.
		method = 5;
		// Only stations with an express-type store at the departure department appear, because of
		// the inner join on t_pda_store.
		String sql = "select c.deptNo as Fromno, d.deptNo as Tono, de.STATIONSER, s.STORENUMBER, s.asterisk_code from "
				+ "T_PDA_ROUTE_DETAIL de inner join T_PDA_DEPT as c on de.DEPARTUREDEPT = c.deptCode "
				+ "inner join T_PDA_DEPT as d ON de.DESTDEPT = d.deptCode  "
				+ "inner join t_pda_store s on de.DEPARTUREDEPT = s.deptcode and s.STORELOCTYPE = 'BSE_GOODSAREA_TYPE_EXPRESS' "
				+ "where de.ROUTECODE = "
				+ quote(routeId)
				+ " ORDER BY de.STATIONSER";
		// All rows are mapped before the loop, so changing `method` to 12 inside the loop does not
		// affect them.
		List<Map> list = cmd.execute(sql, this, 1);
		List<Map> result = new ArrayList<Map>();
		Map mid = new HashMap();
		// Holds the stationCount of the last "D16" row taken; later rows with the same
		// stationCount are dropped.
		String routeQD = "";
		for (Map m : list) {
			mid = m;
			// A row is kept unless its stationCount equals `routeQD`. Since `routeQD` starts
			// empty, a row with an empty stationCount is also dropped until a "D16" row sets it.
			if (!(routeQD.equals(mid.get("stationCount")))) {
				// Example: rows (D16,X,"1"), (D16,Y,"1"), (A,B,"2") give the first row with its
				// store number looked up again, then drop the second, then keep the third
				// unchanged.
				if ("D16".equals(mid.get("fromNo"))) {
					routeQD = (String) mid.get("stationCount");
					// Looks up the store whose department and lading station match this row's from
					// and to department numbers.
					sql = "select s.STORENUMBER, s.asterisk_code "
							+ " from T_PDA_STORE s "
							+ " inner join T_PDA_DEPT d1 on d1.deptcode = s.DEPTCODE "
							+ " inner join T_PDA_DEPT d2 on d2.deptcode = s.Ladingstatcode "
							+ " where d1.deptno = "
							+ quote(mid.get("fromNo"))
							+ " and d2.deptno = "
							+ quote(mid.get("toNo"));
					method = 12;
					String[] strQD = (String[]) CModuleDA.executeT(sql, this, 1);
					// The store number is replaced only when exactly two columns came back;
					// otherwise the joined value is kept.
					if(strQD != null && strQD.length == 2){
						mid.put("storeNumber", strQD[0]);
					}
					result.add(mid);
				}  else {
					result.add(mid);
				}
			}
		}
		return result;
	}

	/**
	 * 根据部门编号查询末级部门,二级部门及末二级部门名称
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map selectDestFieldByCode(String destDept) {
		// Column order matters: case 8 maps positions 0 to 3 to finalFieldNo, stationFieldNo,
		// destFieldCode and destFieldName.
		String sql = "SELECT  b.deptNo, c.deptNo ,a.FINALOUTFIELD,c.deptname"
				+ " FROM T_PDA_LADINGSTATION  a INNER JOIN T_PDA_DEPT  b ON "
				+ " a.DEPTCODE = b.DEPTCODE INNER JOIN"
				+ " T_PDA_DEPT AS c ON a.FINALOUTFIELD = c.DEPTCODE"
				+ " where b.deptCode = " + quote(destDept);
		method = 8;
		return (Map) CModuleDA.executeT(sql, this, 1);
	}

	/**
	 * 根据部门NO编号查询部门名称 ,部门Code
	 * @param deptNo
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DepartmentEntity selectDeptByDeptNo(String deptNo) {
		// Same mapping as the courier lookup: case 2 reads deptcode and deptname.
		String sql = "select d.deptcode,d.deptName from T_PDA_DEPT d where d.deptno ="
				+ quote(deptNo);
		method = 2;
		return (DepartmentEntity) CModuleDA.executeT(sql, this, 1);
	}

	/**
	 * 查询暂存到PDA中需要提交到FOSS的单子
	 */
	@Override
	public List<ToSubmitBillingEntity> getToPayBill() {
		// Selects the pending set (billingsavesuc 1, hassent 0) for the current user only.
		String sql = "select * from t_pdam_billing where billingSaveSuc = 1 and hassent = 0 and usercode = "+quote(userCode);
		method = 6;
		List<ToSubmitBillingEntity> list = cmd.execute(sql, this, 2);
		// Each bill then runs its own fee query, which changes `method` to 9 after the bills
		// themselves have been mapped.
		for (ToSubmitBillingEntity en : list) {
			en.setFreightList(getFreightListByWaybill(en.getWayBillCode()));
		}
		return list;
	}
	
	/**
	 * 保存路线的详细信息
	 */
	@Override
	public void saveRouteDetail(List<Map> routeDetailList, String wayBillCode) {
		// The inserts run in one transaction, so either all route rows are stored or none are.
		SQLiteDatabase db = DBHelper.openDatabase();
		db.beginTransaction();
		// Existing rows for the waybill are not deleted first, so saving the same waybill twice
		// leaves duplicate route rows.
		for (Map map : routeDetailList) {
			operationInsert = new CTableInsert("T_PDAM_ROUTEDETAIL_TEMP");
			operationInsert.pushStr("fromno", (String) map.get("fromNo"));
			operationInsert.pushStr("tono", (String) map.get("toNo"));
			operationInsert.pushStr("stationcount", (String) map.get("stationCount"));
			operationInsert.pushStr("storenumber", (String) map.get("storeNumber"));
			operationInsert.pushStr("billcode", wayBillCode);
			db.execSQL(operationInsert.toSQL());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 根据运单编号查询路线的信息
	 */
	@Override
	public List<RouteDetailEntity> getRouteDetailByWaibillCode(
			String wayBillCode) {
		// Reads back the rows written by `saveRouteDetail`, ordered by the stored stationcount,
		// and maps them by position with case 7.
		String sql = "select fromno,tono, storenumber from T_PDAM_ROUTEDETAIL_TEMP where billcode="
				+ quote(wayBillCode) + " order by stationcount";
		method = 7;
		return cmd.execute(sql, this, 2);
	}


	/**
	 * 根据部门编号查询部门名称
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String selectDeptNameByCode(String mid) {
		String sql = "select deptname from t_pda_dept where deptcode = "
				+ quote(mid);

		method = 4;
		return (String) CModuleDA.executeT(sql, this, 1);
	}

	/**
	 * 根据原单号到暂存表中去查该运单是不是退货单
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String isReturnGoods(String wayBilling) {
		// Looks for a saved bill whose original waybill (oldwbl) is the given number, and returns
		// that bill's isreturngoods value, or null when none is found.
		String sql = "select isreturngoods from t_pdam_billing where oldwbl = "+quote(wayBilling);
		method = 4;
		return (String) CModuleDA.executeT(sql, this, 2);
	}
	
	/**
	 * 保存开单以后，修改数据库中暂存的对应运单的相应的属性
	 */
	@Override
	public void updateOneField(String field, String value, String wblCode) {
		// The column name is put into the SQL as it stands and only the value is quoted, so
		// `field` must be an existing column of t_pdam_billing.
		String sql = "update t_pdam_billing set " + field + "=" + quote(value)
				+ " where waybillcode = " + quote(wblCode);
		CModuleDA.execute(sql);
	}
	
	/**
	 * 开单成功以后，提交服务器成功以后，更新数据库中的标记
	 */
	@Override
	public void updateBillingSucess(String waybills, String time) {
		// `waybills` is put inside IN(...) without quoting, so the caller must pass ready-made
		// literals such as 'A','B'; the rows are marked sent and get the given submit time.
		String sql = "update t_pdam_billing set hassent = 1 , submittime = "
				+ quote(time) + " where waybillcode in(" + waybills + ")";
		CModuleDA.execute(sql);
	}

	/**
	 * 查询该运单是否已暂存
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean checkBillExsists(String waybill) {
		// count(1) always returns one row, and case 10 turns it into true when at least one row
		// exists.
		String sql = "select count(1) from t_pdam_billing where waybillcode = "
				+ quote(waybill);
		method = 10;
		return (Boolean) CModuleDA.executeT(sql, this, 2);
	}

	/**
	 * 根据目的部门是否为站点查询目的货区编号
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String getDestStoreMes(String destFieldCode,String destDept) {
		// Reads the isstation flag of the destination department; case 11 turns it into true only
		// for "Y".
		String sql = "select d.isstation  from T_PDA_DEPT d where d.deptCode = "+quote(destDept);
		method = 11;
		String  str = "";
		// Station departments use their STATION-type store, while other departments use an
		// EXPRESS-type store whose lading station code is empty or a single space.
		if((Boolean) CModuleDA.executeT(sql, this, 1)){
			sql = "SELECT STORENUMBER, STORELOCTYPE FROM T_PDA_STORE WHERE DEPTCODE = "
					+ quote(destFieldCode) + " AND STORELOCTYPE = 'BSE_GOODSAREA_TYPE_STATION'";
		}else{
			sql = "SELECT   STORENUMBER, STORELOCTYPE"
					+ " FROM T_PDA_STORE"
					+ " WHERE DEPTCODE = " + quote(destFieldCode) 
					+ " AND (LADINGSTATCODE = '' or LADINGSTATCODE = ' ')"
					+ " AND STORELOCTYPE = 'BSE_GOODSAREA_TYPE_EXPRESS' ";
		}
		// Switches back to column-0 mapping, so each store row yields only its STORENUMBER.
		method = 4;
		List<String> list = cmd.execute(sql, this, 1);
		// Returns the first store number that is not blank; when none is found the result is an
		// empty string.
		for(String s : list){
			if(!StringUtils.isBlank(s)){
				return s;
			}
		}
		return  str;
	
		
	}

	/**
	 * 根据部门编号查找部门名称
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String selectDeptNameByNo(String deptno) {
		// Matches on deptNo, unlike `selectDeptNameByCode`, which matches on deptcode.
		String sql = "select d.deptName  from T_PDA_DEPT d where d.deptNo = "+quote(deptno);
		method = 4;
		return (String) CModuleDA.executeT(sql, this, 1);
		
	}
	
	/**
	 * 当开单成功以后，服务器返回成功以后，删除暂存
	 */
	@Override
	public void deleteSaveBilling() {
		// This update must run before the delete, because its subquery finds the order codes in
		// the pending billing rows that the next statement removes.
		String sql = "update t_pdam_order_detail set status = '2' where ordercode in(select ordercode from t_pdam_billing where billingSaveSuc = 1 and hassent = 0 and usercode = "+quote(userCode)+")";
		CModuleDA.execute(sql);
		// Only pending rows of the current user are deleted; rows already marked hassent 1 stay.
		sql = "delete from t_pdam_billing where billingSaveSuc = 1 and hassent = 0 and usercode = "+quote(userCode);
		CModuleDA.execute(sql);
	}

	/**
	 * 根据运单编号获取单条运单信息
	 * 
	 * @param waybill
	 * @return
	 */
	@Override
	public ToSubmitBillingEntity getBillingByWaybill(String waybill) {
		// The waybill must exist; when no row is found `en` is null and the next line throws
		// NullPointerException.
		String sql = "select * from t_pdam_billing where waybillcode = "+ quote(waybill);
		method = 6;
		ToSubmitBillingEntity en = (ToSubmitBillingEntity) CModuleDA.executeT(sql, this, 2);
		en.setFreightList(getFreightListByWaybill(en.getWayBillCode()));
		return en;
	}

	/**
	 * 根据从FOSS拉去的数据更新开单中的数据
	 * 
	 * @param sucList
	 */
	@Override
	public void updateOrder(List<ToFossBillingEntity> sucList) {
		// Runs one update per entity, each matched on its order code.
		for (ToFossBillingEntity en : sucList) {
			// Copies the revenue org, destination, department, transport, payment, weight and
			// volume fields into the order detail, but rows with status '3' are left unchanged.
			String sql = " update T_PDAM_ORDER_DETAIL set revenuename="
					+ quote(en.getExpressOrgName()) + ",revenuecode="
					+ quote(en.getExpressOrgCode()) + ",destination="
					+ quote(en.getDestinationCode()) + ",deptcode="
					+ quote(en.getDepartDeptCode()) + ",transtype="
					+ quote(en.getTransType()) + ",paytype=" + quote(en.getPayType())
					+ ",weight=" + quote(en.getWeight()) + ",volume="
					+ quote(en.getVolume())
					+ "  where ordercode = " + quote(en.getOrderCode()) + "  and status != '3'";
			CModuleDA.execute(sql);  //修改order的条件不修改已回单。
		}
	}

	/**
	 * Removes only the billing row; the fee rows in T_PDAM_BILLINGFREIGHT for that waybill stay in
	 * place.
	 */
	@Override
	public void delete(String wayBilling) {
		String sql = "delete from t_pdam_billing where waybillcode = "+quote(wayBilling)+" ";
		CModuleDA.execute(sql);
	}
	
	/**
	 * 当运单开单成功
	 * @param wayBillNo
	 */
	@Override
	public void updateBillDetail(String wayBillNo){
		// Sets status '1', clears the waybill link and stamps the current time on order details
		// that reference this waybill, except those with status '3'.
		String sql = "update t_pdam_order_detail set status='1',waybill = '',billingtime="+quote(DateUtils.convertDateToString(new Date()))
				+" where waybill="+quote(wayBillNo) + " and status != '3'";
		CModuleDA.execute(sql);
	}

	/**
	 * Reads the iscasedelivery flag of one department; the argument is compared with deptCode, so
	 * callers pass a department code.
	 */
	public String selectMax(String deptNo) {
		String sql = "select iscasedelivery from t_pda_dept where deptCode = "+quote(deptNo);
		return cmd.executeBaseDataSelectRtnStr(sql);
	}

	/**
	 * Reads the iscanagentcollected flag of one department, again matched by deptcode and returned
	 * as a string.
	 */
	public String selectYuanJiao(String deptNo) {
		String sql = "select iscanagentcollected from t_pda_dept where deptcode = "+quote(deptNo);
		return cmd.executeBaseDataSelectRtnStr(sql);
	}
}
