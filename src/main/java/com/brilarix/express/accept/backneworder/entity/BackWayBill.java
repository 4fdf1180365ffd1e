/*
 * Serializable holder for one new waybill code, which BackNewOrderService reads from its data map
 * under "wayBill" and passes to NetWorkUtils.postDataBySync.
 */
package com.brilarix.express.accept.backneworder.entity;

import java.io.Serializable;

/**
 * 接返单运单信息实体类
 */
public class BackWayBill implements Serializable {
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * 新单号
     */
    private String wayBillCode;

    /**
     * 获取新单号
     */
    public String getWayBillCode() {
        return wayBillCode;
    }

    /**
     * 设置新单号
     */
    public void setWayBillCode(String wayBillCode) {
        this.wayBillCode = wayBillCode;
    }

}
