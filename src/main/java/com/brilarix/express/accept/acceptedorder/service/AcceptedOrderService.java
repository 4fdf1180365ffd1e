/*
 * Gives callers the accepted-order queries and the finish update without checked exceptions. Each
 * method delegates to the one AcceptedOrderDao created with the service, and a BusiException is
 * printed and swallowed.
 */
package com.brilarix.express.accept.acceptedorder.service;

import com.brilarix.express.accept.acceptedorder.dao.AcceptedOrderDao;
import com.brilarix.express.accept.acceptedorder.entity.OrderEntity;
import com.brilarix.express.accept.finishaccept.entity.AcceptionBean;
import com.brilarix.express.system.ui.framework.exception.BusiException;

import java.util.ArrayList;
import java.util.List;

/**
 * 已接单信息相关的 操作类
 * 
 */
public class AcceptedOrderService {
	// 已接单信息相关数据操作
    private AcceptedOrderDao acceptedOrderDao = null;

    /**
     * 构造函数，初始化已接单Dao
     */
    public AcceptedOrderService() {
        acceptedOrderDao = new AcceptedOrderDao();
    }

    /**
     * 查询未接单列表
     * 
     */
    public List<OrderEntity> showNoOrderAccept() {
        // The empty list is kept only if the DAO call throws. Otherwise it is replaced by the DAO
        // result, which is null when the database could not be opened.
        List<OrderEntity> resultList = new ArrayList<OrderEntity>();
        try {
            // 查询未接单的运单信息
            resultList = acceptedOrderDao.selectNoOrderAcceptList();
        } catch (BusiException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * 查询已接单列表
     * 
     */
    public List<OrderEntity> showOrderAccepted() {
        // Follows the same pattern as showNoOrderAccept, so callers can receive null, an empty
        // list, or today's status-'4' orders.
        List<OrderEntity> resultList = new ArrayList<OrderEntity>();
        try {
            // 查询已接单的运单信息
            resultList = acceptedOrderDao.selectOrderAcceptedList();
        } catch (BusiException e) {
            e.printStackTrace();
        }
        return resultList;
    }


    /**
     * 获取今日已发送但未完成的接单数据
     * 
     * @return 运单集合
     */
    public List<AcceptionBean> gainAcceptedOrder() {
        // Returns the DAO list as it is, including a partial list after a read error or null when
        // there is no database.
        List<AcceptionBean> acceptionList = new ArrayList<AcceptionBean>();
        try {
            acceptionList = acceptedOrderDao.selectAcceptedList();
        } catch (BusiException e) {
            e.printStackTrace();
        }
        return acceptionList;
    }

    // 将单据标记为已完成
    public void changeBillState(final String wblcodes) {
        // Returns nothing, and a BusiException is only printed, so the call completes the same way
        // whether or not rows were updated.
        try {
            acceptedOrderDao.changeBillListState(wblcodes);
        } catch (BusiException e) {
            e.printStackTrace();
        }
    }
}
