/*
 * Helpers for billing: write timestamps into an '@'-separated string of twelve slots, build the
 * label print entity for a waybill, and sort address items into buckets by first letter. Label
 * building uses the fields findAddressMes and saveOrder set on the billing entity. It also reads
 * the route rows saveOrder stored, turning them into a list of transfer points, each paired with
 * the storage area used there. Every lookup creates a new service or PrintDao rather than sharing
 * one.
 */
package com.brilarix.express.accept.billing.util;

import com.brilarix.express.accept.billing.entity.AddressItem;
import com.brilarix.express.accept.billing.entity.RouteDetailEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.system.bluetooths.dao.PrintDao;
import com.brilarix.express.system.bluetooths.entity.GoodsAreaEntity;
import com.brilarix.express.system.bluetooths.entity.LabelPrintEntity;
import com.brilarix.express.util.common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 无订单开单（billing）相关的工具类
 */
public class BillingUtils {
	/**
	 * One formatter with pattern yyyy-MM-dd HH:mm:ss, shared by every getTimeNode call.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 根据标志位给字符串加上时间节点，字符串为null时会自动创建
	 * 
	 * @param org :原始字符串
	 * @param toAdd :要添加的时间
	 * @param position :在原始字符串的第position个位置上加时间节点，position的范围为0-11
	 * @return 返回添加完成的字符串
	 */
	public static String getTimeNode(String org, Date toAdd, int position) {
		// The default holds eleven '@' and a trailing space. Splitting it on '@' yields exactly
		// twelve slots: eleven empty and a last one of " ". Without the non-empty tail, split
		// would drop trailing empty strings.
		if (org == null) {
			org = "@@@@@@@@@@@ ";
		}
		String[] timeNodes = org.split("[@]");
		// Slot 11 keeps a trailing space so the last token stays non-empty and the next split
		// still returns twelve slots; position must be within 0–11.
		if (position == 11) {
			timeNodes[position] = sdf.format(toAdd) + " ";
		} else {
			timeNodes[position] = sdf.format(toAdd);
		}
		org = timeNodes[0];
		// Rejoins all twelve slots. For example, a null org with position 2 gives "@@T@@@@@@@@@ ",
		// where T is the formatted time and the other slots stay empty.
		for (int i = 1; i < 12; i++) {
			org += "@" + timeNodes[i];
		}
		return org;
	}


	/**
	 *  将打印机所需要的参数封装到LabelPrintEntity实体中
	 * @param en1
	 * @return
	 */
	public static LabelPrintEntity getReLabelEntity(
			ToSubmitBillingEntity en1) {
		ToSubmitBillingEntity en = new ToSubmitBillingEntity();
		en = en1;
		LabelPrintEntity printEn = new LabelPrintEntity();
		printEn.setWblCode(en.getWayBillCode());
		// The barcode is the waybill code, bank trade serial and destination station number joined
		// with no separator.
		String barcode = en.getWayBillCode() + en.getBankTradeSerail()
				+ en.getDestStationNum();
		printEn.setBarcode(barcode);
		// Take type must be non-null. "SELF_PICKUP" prints no delivery mark, and every other value
		// prints "【送】".
		printEn.setSend(en.getTakeType().equals("SELF_PICKUP") ? "" : "【送】");
		printEn.setPieces(en.getPiece());
		printEn.setTransType(en.getTransType());
		// A same-city waybill names its destination department directly. Any other waybill names
		// the department looked up from the second field city id, which saveOrder took from the
		// first route row's "toNo". Either name is shortened through PrintDao.selectEasyName.
		if(en.getIsSameCity() == 1){
			PrintDao dao = new PrintDao();
			printEn.setDestinationName(dao.selectEasyName(en.getDestDeptName()));
		}else{
			INoOrderBillingService service = new NoOrderBillingServiceImpl();
			PrintDao dao = new PrintDao();
			printEn.setDestinationName(dao.selectEasyName(service.selectDeptNameByNo(en.getSecondFieldCityID())));
		}
		
		printEn.setUserCode(en.getCourierCode());
		printEn.setDestTransCenterName(en.getDestFieldName());
		printEn.setDepartmentCityName(en.getDepartureCityName());
		printEn.setDestStationNumber(en.getDestFinnalNum());
		printEn.setGoodsAreas(getGoodAreas(en));
		printEn.setGoodsType("");
		printEn.setSeriCode(en.getBankTradeSerail());
		printEn.setVersion("");
		return printEn;
	}
	/***
	 * 获取运单路由货区信息
	 * 
	 * @param detail
	 */
	private static List<GoodsAreaEntity> getGoodAreas(ToSubmitBillingEntity detail) {
		INoOrderBillingService service = new NoOrderBillingServiceImpl();
		List<GoodsAreaEntity> result = new ArrayList<GoodsAreaEntity>();
		// The final store is fetched for both branches; it is the storage area of the last
		// transfer point in every case except the non-blank default branch below.
		String finalStore = service.getDestStoreMes(detail.getDestFieldCode(), detail.getDestDept());
		// A same-city waybill has no route rows, so a single entry pairs the final store with the
		// destination station number.
		if(detail.getIsSameCity() == 1){
			GoodsAreaEntity en = new GoodsAreaEntity();
			en.setGoodsAreaCode(finalStore);
			en.setTransferCode(detail.getDestStationNum());
			result.add(en);
		}else{
			List<RouteDetailEntity> data = service
					.getRouteDetail(detail.getWayBillCode());
			// Each entry pairs a transfer point with the store of the leg leaving it, and the
			// leg's arrival point gets the next leg's store. For legs A→B (store s0) and B→C
			// (store s1), case 2 gives (A,s0), (B,s1), (C,final store). With no rows the list
			// stays empty.
			switch (data.size()) {
			case 0:
				// 没有路由信息
				break;
			case 1:
				GoodsAreaEntity en = new GoodsAreaEntity();
				en.setTransferCode(data.get(0).getFromNo());
				en.setGoodsAreaCode(data.get(0).getStoreNumber());
				result.add(en);
				GoodsAreaEntity en1 = new GoodsAreaEntity();
				en1.setTransferCode(data.get(0).getToNo());
				en1.setGoodsAreaCode(finalStore);
				result.add(en1);
				break;
			case 2:
				// When the first leg has no arrival point, its departure is paired with the second
				// leg's store and the first leg contributes nothing else, so one entry fewer is
				// produced.
				if (StringUtils.isBlank(data.get(0).getToNo())) {
					// 第一条路由没有到达外场，库位从第二条路由取
					// 第一个库位
					GoodsAreaEntity e1 = new GoodsAreaEntity();
					e1.setTransferCode(data.get(0).getFromNo());
					e1.setGoodsAreaCode(data.get(1).getStoreNumber());
					result.add(e1);
					// 第二个库位
					GoodsAreaEntity e2 = new GoodsAreaEntity();
					e2.setTransferCode(data.get(1).getToNo());
					e2.setGoodsAreaCode(finalStore);
					result.add(e2);
				} else {
					// 第一个库位
					GoodsAreaEntity e1 = new GoodsAreaEntity();
					e1.setTransferCode(data.get(0).getFromNo());
					e1.setGoodsAreaCode(data.get(0).getStoreNumber());
					result.add(e1);
					// 第二个库位
					GoodsAreaEntity e2 = new GoodsAreaEntity();
					e2.setTransferCode(data.get(0).getToNo());
					e2.setGoodsAreaCode(data.get(1).getStoreNumber());
					result.add(e2);
					// 第三个库位
					GoodsAreaEntity e3 = new GoodsAreaEntity();
					e3.setTransferCode(data.get(1).getToNo());
					e3.setGoodsAreaCode(finalStore);
					result.add(e3);
				}
				break;
			case 3:
				if (StringUtils.isBlank(data.get(0).getToNo())) {
					// 第一条路由没有到达外场，库位从第二条路由取
					// 第一个库位
					GoodsAreaEntity e1 = new GoodsAreaEntity();
					e1.setTransferCode(data.get(0).getFromNo());
					e1.setGoodsAreaCode(data.get(1).getStoreNumber());
					result.add(e1);
					// 第二个库位
					GoodsAreaEntity e2 = new GoodsAreaEntity();
					e2.setTransferCode(data.get(1).getToNo());
					e2.setGoodsAreaCode(data.get(2).getStoreNumber());
					result.add(e2);
					// 第三个库位
					GoodsAreaEntity e3 = new GoodsAreaEntity();
					e3.setTransferCode(data.get(2).getToNo());
					e3.setGoodsAreaCode(finalStore);
					result.add(e3);
				} else {
					// 第一个库位
					GoodsAreaEntity e1 = new GoodsAreaEntity();
					e1.setTransferCode(data.get(0).getFromNo());
					e1.setGoodsAreaCode(data.get(0).getStoreNumber());
					result.add(e1);
					// 第二个库位
					GoodsAreaEntity e2 = new GoodsAreaEntity();
					e2.setTransferCode(data.get(0).getToNo());
					e2.setGoodsAreaCode(data.get(1).getStoreNumber());
					result.add(e2);
					// 第三个库位
					GoodsAreaEntity e3 = new GoodsAreaEntity();
					e3.setTransferCode(data.get(1).getToNo());
					e3.setGoodsAreaCode(data.get(2).getStoreNumber());
					result.add(e3);
					// 第四个库位
					GoodsAreaEntity e4 = new GoodsAreaEntity();
					e4.setTransferCode(data.get(2).getToNo());
					e4.setGoodsAreaCode(finalStore);
					result.add(e4);
				}
				break;
			default:
				// Four or more legs give at most four entries and ignore rows after index 3. When
				// the first leg's arrival is non-blank, the fourth entry uses the fourth leg's
				// store, not the final store.
				if (StringUtils.isBlank(data.get(0).getToNo())) {
					// 第一条路由没有到达外场，库位从第二条路由取
					// 第一个库位
					GoodsAreaEntity e1 = new GoodsAreaEntity();
					e1.setTransferCode(data.get(0).getFromNo());
					e1.setGoodsAreaCode(data.get(1).getStoreNumber());
					result.add(e1);
					// 第二个库位
					GoodsAreaEntity e2 = new GoodsAreaEntity();
					e2.setTransferCode(data.get(1).getToNo());
					e2.setGoodsAreaCode(data.get(2).getStoreNumber());
					result.add(e2);
					// 第三个库位
					GoodsAreaEntity e3 = new GoodsAreaEntity();
					e3.setTransferCode(data.get(2).getToNo());
					e3.setGoodsAreaCode(data.get(3).getStoreNumber());
					result.add(e3);
					// 第四个库位
					GoodsAreaEntity e4 = new GoodsAreaEntity();
					e4.setTransferCode(data.get(3).getToNo());
					e4.setGoodsAreaCode(finalStore);
					result.add(e4);
				} else {
					// 第一个库位
					GoodsAreaEntity e1 = new GoodsAreaEntity();
					e1.setTransferCode(data.get(0).getFromNo());
					e1.setGoodsAreaCode(data.get(0).getStoreNumber());
					result.add(e1);
					// 第二个库位
					GoodsAreaEntity e2 = new GoodsAreaEntity();
					e2.setTransferCode(data.get(0).getToNo());
					e2.setGoodsAreaCode(data.get(1).getStoreNumber());
					result.add(e2);
					// 第三个库位
					GoodsAreaEntity e3 = new GoodsAreaEntity();
					e3.setTransferCode(data.get(1).getToNo());
					e3.setGoodsAreaCode(data.get(2).getStoreNumber());
					result.add(e3);
					// 第四个库位
					GoodsAreaEntity e4 = new GoodsAreaEntity();
					e4.setTransferCode(data.get(2).getToNo());
					e4.setGoodsAreaCode(data.get(3).getStoreNumber());
					result.add(e4);
				}
				break;
			}
		}
		return result;
	}
	/***************
	 * 根据名称给集合中的对象进行分拣
	 * @param testData
	 * @return
	 */
	 public static List<AddressItem> sort(List<AddressItem> testData) {
		 List<AddressItem> result = new ArrayList<AddressItem>();
	        // 创建源数组，数组尺寸，要根据名称的key来定。     
	        Object[] base = new Object[26];     
	        		
	        for(AddressItem item : testData)	        {
	        	// 得到item所在数组的索引量
	    		Character character = StringUtils.getFirstLetter(item.getName().charAt(0));         		
	    		int index;
	    		if(character == null){
	    			index = 0;
	    		} else {
	    			// The first letter must be a lowercase 'a'–'z' (97–122), giving buckets 0–25;
	    			// for example 'c' (99) goes to bucket 2. A null letter shares bucket 0 with
	    			// 'a'.
	    			index = (int) character - 97;         	
	    		}
		        // 在集合数组的指定位置实例化新的集合，将新对象添加进去，这个判断要在前面，否则空指针       
		        if (base[index] == null) {     
		        	 base[index] = new ArrayList<AddressItem>();
		        }
		        //将新的对象的List加到index位置的LIST中。
		        ((List<AddressItem>)base[index]).add(item);     
	        }     
	        // 为集合对象重新赋值     
	        for (Object obj : base) {     
	        	if(obj != null){	        		
	        		result.addAll((List)obj);
	        	}
	        } 
	        return result;
	 }
}
