/*
 * Combines pickup rows and delivery rows that share a collection flag into one list. It also
 * uploads a GPS fix for one chosen entity. The local collected flag is set only after the upload
 * call returns without an exception, so a failed upload leaves the entity pending.
 */
package com.brilarix.express.synthesize.addresscollect.service;

import com.brilarix.express.accept.neworder.entity.GPSAddrSendEntity;
import com.brilarix.express.synthesize.addresscollect.dao.AddressCollectDao;
import com.brilarix.express.synthesize.addresscollect.dao.AddressCollectDaoImpl;
import com.brilarix.express.synthesize.addresscollect.entity.AddressCollectEntity;
import com.brilarix.express.system.gaode.location.locationEntity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddressCollectManagerInterfaceImpl implements AddressCollectManagerInterface{

	public AddressCollectDao adddressCollect= new AddressCollectDaoImpl();
	@Override
	public List<AddressCollectEntity> getAddressCollectEntity(String type) {
		// Order rows come first and delivery rows are appended after them.
		List<AddressCollectEntity> acceptList= adddressCollect.getAddressCollectByOrder(type);
		List<AddressCollectEntity> deliverList =adddressCollect.getAddressCollectByDery(type);
		// The set holds only delivery waybill numbers. Repeats among delivery rows are dropped and
		// the first is kept, but a delivery row that shares a number with an order row is still
		// added. For example, orders [A] with deliveries [A, B, B] give [A, A, B].
		Set<String> set = new HashSet<String>();
		for (AddressCollectEntity en: deliverList) {
			if(!set.contains(en.getWblNumCode())){
				set.add(en.getWblNumCode());
				acceptList.add(en);
			}
		}
		return acceptList;
	}
	@Override
	public boolean saveData(locationEntity location,AddressCollectEntity entity) {
		// If either argument is null, nothing is posted and the method returns false.
		if(location==null || entity==null ){
			return false ;
		}
		GPSAddrSendEntity en = new GPSAddrSendEntity();
		en.setId(UUIDUtils.getUUID());
		en.setBillNo(entity.getWblNumCode());//设置运单号
		// The collection time is the device clock at the moment of upload.
		en.setCollectTime(DateUtils.convertDateToString(new Date()));//设置采集时间
		en.setAddressType(entity.getType());//设置类型送货还是接货
		en.setGpsLatitude(String.valueOf(location.getLatitude()));
		en.setGpsLongitude(String.valueOf(location.getLongitude()));
		try {
			// If PdaException is thrown, updateOrderStatus is skipped and the method returns
			// false. The post is keyed by the new UUID set on the request.
			NetWorkUtils.postDataByaSync(en.getId(), "ACCT_23", en);
			//保存成功
			adddressCollect.updateOrderStatus(entity);
			return true;
		} catch (PdaException e) {
			MyLog.e("接货地址采集", e.getMessage());
		}

		return false;
	}
}
