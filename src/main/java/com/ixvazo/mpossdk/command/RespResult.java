/*
 * Holds one parsed POS reply. unpackageProtocol sets respCode and, when the reply has parameter
 * bytes, params; it does not set execute_id, which stays at -1.
 */
package com.ixvazo.mpossdk.command;

import java.util.Arrays;

/**
 * 解析pos回复报文元组格式
 */
public class RespResult {

    //执行蓝牙指令返回的id
    private int execute_id = -1;

    /**
     * Stays "" when the reply was null or under 11 bytes.
     */
    private String respCode = "";

    private byte[] params = null;

    public int getExecute_id() {
        return execute_id;
    }

    public void setExecute_id(int execute_id) {
        this.execute_id = execute_id;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public byte[] getParams() {
        return params;
    }

    /**
     * Stores the given array reference itself.
     */
    public void setParams(byte[] params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "RespResult [execute_id=" + execute_id + ", respCode=" + respCode + ", params=" + Arrays.toString(params) + "]";
    }


}
