/*
 * Holds a MAC string and a KSN string as a mutable bean. Both start null, and toString prints each
 * as stored, including the text null.
 */
package com.ixvazo.mpossdk.model;

public class CalMacResponse {
    private String MAC = null;

    private String KSN = null;

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getKSN() {
        return KSN;
    }

    public void setKSN(String KSN) {
        this.KSN = KSN;
    }

    @Override
    public String toString() {
        return "CalMacResponse [MAC=" + MAC + ", KSN=" + KSN + "]";
    }
    
    
}
