/*
 * Holds a terminal's merchant and device identification strings as a mutable bean that is filled
 * field by field through setters. Every field starts null, and no setter validates or trims its
 * input, so code that reads an instance must handle missing values.
 */
package com.ixvazo.mpossdk.model;

/**
 * 终端参数
 */
public class TerminalParams {

    /**
     * 商户代码
     */
    private String merchantNO;
    /**
     * 商户名称
     */
    private String merchantName;
    /**
     * 终端代码
     */
    private String terminalNO;
    /**
     * 终端序列号
     */
    private String serialNO;
    /**
     * 批次号
     */
    private String bathcNO;
    /**
     * 自定义参数
     */
    private String customParam;
    
    /**
     * The empty constructor leaves every field null, so values arrive only through the setters.
     */
    public TerminalParams() {
        
    }

    public String getMerchantNO() {
        return merchantNO;
    }

    public void setMerchantNO(String merchantNO) {
        this.merchantNO = merchantNO;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getTerminalNO() {
        return terminalNO;
    }

    public void setTerminalNO(String terminalNO) {
        this.terminalNO = terminalNO;
    }

    public String getSerialNO() {
        return serialNO;
    }

    public void setSerialNO(String serialNO) {
        this.serialNO = serialNO;
    }

    public String getBathcNO() {
        return bathcNO;
    }

    public void setBathcNO(String bathcNO) {
        this.bathcNO = bathcNO;
    }

    public String getCustomParam() {
        return customParam;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    /**
     * Builds a one-line dump of all six fields. A field that was never set prints as the text null
     * rather than being left out.
     */
    @Override
    public String toString() {
        return "TerminalParams [merchantNO=" + merchantNO + ", merchantName=" + merchantName + ", terminalNO="
                + terminalNO + ", serialNO=" + serialNO + ", bathcNO=" + bathcNO + ", customParam=" + customParam + "]";
    }
    
}
