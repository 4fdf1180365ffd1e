/*
 * Pairs a status string with a tlv string, both null until their setters run. The setters store
 * values unchecked, and toString prints each field as stored, showing null when it is unset.
 */
package com.ixvazo.mpossdk.model;

/**
 * 二次授权回复对象
 *
 */
public class TwiceAuthorResponse {

    public TwiceAuthorResponse() {
        
    }
    
    private String status;
    private String tlv;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTlv() {
        return tlv;
    }

    public void setTlv(String tlv) {
        this.tlv = tlv;
    }

    @Override
    public String toString() {
        return "TwiceAuthorResponse [status=" + status + ", tlv=" + tlv + "]";
    }
    
}
