/*
 * Serializable value holder for one row of a load task's scan information: waybill code, piece
 * count, express type, label code and task code, all kept as strings behind plain accessors.
 * TruckLoadService returns lists of it from its scan-info queries, and the adapters pass those
 * lists on.
 */
package com.brilarix.express.delivery.truckload.entity;

import java.io.Serializable;

public class LoadScanInfoEntity implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = -3550028918651107097L;
    private String wblCode;
    private String pieces;
    private String expressType;
    private String labelCode;
    private String taskCode;

    public String getWblCode() {
        return wblCode;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setWblCode(String wblCode) {
        this.wblCode = wblCode;
    }

    public String getPieces() {
        return pieces;
    }

    public void setPieces(String pieces) {
        this.pieces = pieces;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public String getLabelCode() {
        return labelCode;
    }

    public void setLabelCode(String labelCode) {
        this.labelCode = labelCode;
    }

}
