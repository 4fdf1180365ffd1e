package com.brilarix.express.synthesize.goodstrack.entity;

import java.io.Serializable;

/**
 * Serializable holder for one waybill code; the fixed serialVersionUID keeps serialized instances
 * readable across builds.
 */
public class TrackGoodsGetEntity implements Serializable {
    /**
     * 版本序列号
     */
    private static final long serialVersionUID = 827272976646372868L;
    /**
     * 运单单号
     */
    private String wblCode;

    /**
     * 更新运单单号
     * 
     * @param wblCode
     *            the wblCode to set
     */
    public void setWblCode(String wblCode) {
        this.wblCode = wblCode;
    }

    /**
     * 获取运单单号
     * 
     * @return the wblCode
     */
    public String getWblCode() {
        return wblCode;
    }
}
