/*
 * Serializable carrier for one card transaction's inputs, handed to SlotCardUtils' launch methods.
 * Consume reads amount, orderNo and orderNosList; cancel reads oldTrace and orderNo. Some launch
 * paths divide the amount string by 100 and treat an empty amount as zero.
 */
package com.brilarix.express.util.card;

import com.brilarix.express.common.entity.OrderNoEntity;

import java.io.Serializable;
import java.util.List;

/**  
*  消费撤销参数实体类
*/
public class ConsumeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // 消费/撤销金额
    private String amount;
    // 原交易参考号
    private String oldTrace;
    // 电话号
    private String phoneNum;
    // 运单号
    private String orderNo;
    // 运单中间实体类
    private List<OrderNoEntity> orderNosList;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOldTrace() {
        return oldTrace;
    }

    public void setOldTrace(String oldTrace) {
        this.oldTrace = oldTrace;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns the same list reference that was set; SlotCardUtils keeps that reference and clears
     * it after a successful consume, which empties the caller's list too.
     */
    public List<OrderNoEntity> getOrderNosList() {
        return orderNosList;
    }

    public void setOrderNosList(List<OrderNoEntity> orderNosList) {
        this.orderNosList = orderNosList;
    }
}
