/*
 * Constants shared across the app: string keys for a device's address and name, a string key for
 * parameter download, and integer operation codes numbered 0 to 12 that identify which operation
 * is being run.
 */
package com.ixvazo.common;

/**
 * 实体键类
 *
 */
public class Key {

    public static final String DEV_ADDRESS = "deviceAddress";
    public static final String DEV_NAME = "deviceName";

    /**
     * Each code from 0 through 12 is used once, so code that switches on these values relies on no
     * two operations sharing a number.
     */
    public static final int OPERATION_SIGNIN = 0;
    public static final int OPERATION_CONSUME = 1;
    public static final int OPERATION_CONSUMER_REVOCATION = 2;
    public static final int OPERATION_SETTLEMENT = 3;
    public static final int OPERATION_QUERY = 4;
    public static final int OPERATION_DEVICE_MANAGER = 5;
    public static final int OPERATION_PURSE_CONSUME = 6;
    public static final int OPERATION_PURSE_BALANCE = 7;
    public static final int OPERATION_SIGOUT = 8;

    public static final int OPERATION_TRANSACTION_DETAIL = 9;
    public static final int OPERATION_SETTLE_DETAIL = 10;
    public static final int OPERATION_DOWN_PARAMS = 11;
    public static final int OPERATION_DOWN_TMK = 12;

    /**
     * 参数下载的键
     */
    public static final String CONFIG_PARAMS_DOWN = "downParams";

}
