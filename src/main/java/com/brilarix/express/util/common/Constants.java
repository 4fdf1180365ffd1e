/*
 * Gathers the app's shared keys, display strings, numeric codes and message identifiers as static
 * members of one class, along with a few static fields that act as process-wide mutable state. The
 * compiler copies static final primitive and String constants with constant initializers into each
 * class that reads them, so a changed value reaches a caller only when that caller is recompiled.
 * The non-final fields (the two Handlers, the boolean flags, several String keys) and the contents
 * of the ASYNC_DATA_DOWN set are read and written at run time by any code that touches them. The
 * class has no methods and does no synchronization, so each reader sees whatever was last stored,
 * and the Handler and status fields stay null until something assigns them. The nested enums name
 * message, scan-sound and Bluetooth-device kinds, and the nested Properties interface holds
 * configuration key names.
 */
package com.brilarix.express.util.common;

import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * @类名:Constants
 * @描述:全局变量统一放在这里
 *
 */

public class Constants {
    // 判断hashset中是否包含该值得关键词
    // 表示是否正在导入包含静态财物信息库
    public static final String DELIVER_INGA = "DELIVER_INGA";
    // 表示是否正在导入包含静态财物信息库
    public static final String DELIVER_NOUP = "DELIVER_NOUP";
    // 表示是否正在导入，事故牌信息库
    public static final String DELIVER_UP = "DELIVER_UP";
    /**
     * The final modifier fixes only the reference, so the set's contents can still grow and shrink
     * at run time; the DELIVER_* keys declared just above are the values the existing comment says
     * are checked for membership. A plain HashSet has no locking of its own, so adds and removes
     * from different threads need outside coordination.
     */
    public static final Set<String> ASYNC_DATA_DOWN = new HashSet<>();
    /**
     * Unlike most keys here this value is camel-cased; keys are matched case-sensitively, so the
     * writer and reader must both use this field rather than a retyped string.
     */
    public static final String BARCODE = "barCode";
    /**
     * Each minimum stays at or below its maximum (240 ≤ 360 wide, 240 ≤ 480 high); keep that
     * ordering if one of the four is changed.
     */
    public static final int MAX_FRAME_WIDTH = 360;
    public static final int MAX_FRAME_HEIGHT = 480;
    public static final int MIN_FRAME_WIDTH = 240;
    public static final int MIN_FRAME_HEIGHT = 240;
    public static final String SCAN = "SCAN"; // 扫描操作
    public static final String ORDERCODE = "ORDERCODE"; // 提交订单名称
    public static final String LABELCODE_TYPE_SIGN = "SIGN"; // 打印类型为签收缓存运单号码
    public static final String SERICOEDE = "SERICOEDE"; // 提交订单code
    public static final String WBLCODE = "WBLCODE";// 运单号
    public static final String INTENT_SOURCE = "INTENT_SOURCE";// 提交订单来源界面
    public static final String FLAG = "FLAG";// 控制是要不要添加原因备注选项拍照界面
    /**
     * The value matches the name, as with the other NUMBER_* constants below.
     */
    public static final int NUMBER_EIGHT = 8;
    public static final int NUMBER_NINE = 9;

    /**
     * Declaration order fixes each constant's ordinal(), so inserting or reordering entries shifts
     * the ordinal of every later one; this matters to any code that stores or compares ordinals
     * rather than names. Constants must be referenced by their exact spelling, including the
     * HTREAD_ and THREAS_ prefixes.
     */
    public enum MessageHandlerEnum {
        THREAD_ERROR, // 獲取服務器消息失敗
        THREAD_SCAN_BARCODE, // 扫描一维码
        THREAD_ERR_TITLE, // 错误提示
        THREAD_MSG_NEWORDERS, // 提交新的订单信息
        THREAD_MSG_TASKCODE_SUCCESS, // 创建任务成功
        HTREAD_MSG_GETKNOWDLGEFUNCTION_OK, // 功能/业务知识库获取成功
        HTREAD_MSG_GETKNOWDLGEFUNCTION_FAILE, // 功能/业务知识库获取失败
        HTREAD_MSG_GETKNOWDLGEHUMAN_OK, // 人群知识库获取成功
        HTREAD_MSG_GETKNOWDLGEHUMAN_FAILE, // 人群知识库获取失败
        HTREAD_MSG_GETKNOWDLGEBUSINESS_OK, // 业务轨迹知识库获取成功
        HTREAD_MSG_GETKNOWDLGEBUSINESS_FAILE, // 业务轨迹知识库获取失败
        HTREAD_MSG_GETKNOWDLGECONTENT_OK, // 知识库内容获取成功
        HTREAD_MSG_GETKNOWDLGECONTENT_FAILE, // 知识库内容获取失败
        THREAD_MSG_OPEN_BLUETOOTH, // 选择蓝牙设备
        THREAD_MSG_SAVA_BLUETOOTH_ADDR, // 保存蓝牙地址
        THREAD_DRAGMES_NOTIFYUPDATE, // 软件更新通知
        THREAD_LABEL_PRINT_OK, // 打印成功
        THREAD_ADDRESS_CLOOECT_OK, // 地址库下载成功
        THREAD_ADDRESS_CLOOECT_FAILE, // 地址库下载失败
        THREAD_NORMAL_SIGN_TICKET_SUCCESS, // 整票签收成功

        THREAD_NORMAL_SIGN_PARENT_SUCCESS, // 母单签收成功

        THREAD_NORMAL_SIGN_PIECE_SUCCESS, // 子单签收成功
        THREAD_MSG_SENDBACK_SUCCESS, // 小件员操作按钮是否响应
        THREAD_MSG_GET_RCV_STATUS_OPEN, // 大件员开单按钮是否响应
        THREAD_MSG_GET_RCV_STATUS_CLOSE, // 大件员关单按钮是否响应
        THREAD_MSG_ABNORMAL_SIGN_SUCCESS, // 异常签收成功
        THREAD_MSG_SUBMIT_LOAD_TASK_SUCCESS, // 创建装车任务成功
        THREAD_MSG_SUBMIT_LOAD_TASK_FAIL, // 创建装车任务 < 0失败
        THREAD_MSG_SUBMIT_LOAD_TASK_EXCEPTION, // 创建装车任务返回值 >0 问题件.弹框让用户选择是否添加问题件
        THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS, // 取消所单任务成功
        THREAD_MSG_CANCEL_SCAN_TASK_UPDATE, // 取消所单任务上报成功
        THREAD_MSG_ADDRESS_AUTO, // 地址自动匹配功能
        THREAD_MSG_UPDATE_TASK_SUCCESS, // 任务召回
        THREAD_MSG_SUBMIT_TASK_SUCCESS, // 提交任务成功
        THREAD_MSG_SUBMIT_TASK_FAILE, // 提交任务失败
        THREAD_MSG_CHECK_CODE_SUCCESS, // 保存绑定信息成功
        THREAD_MSG_CHECK_CODE_FAILE, // 保存绑定信息失败
        /**
         * Inside this enum the simple name SIGN_IN (and likewise CONSUME, SETTLEMENT and the other
         * card-trade names) means the enum constant, which hides the outer String field of the
         * same name; outside code must qualify as MessageHandlerEnum.SIGN_IN or Constants.SIGN_IN
         * to pick one.
         */
        SIGN_IN, // 签到
        CONSUME, // 消费
        CONSUME_CANCLE, // 撤销
        SETTLEMENT, // 结算
        QUERY_BALANCE, // 查询余额
        TRADE_QUERY, // 交易查询
        TRADE_FAILURE, // 刷卡失败
        TRADE_SUCCESS, // 刷卡成功
        THREAD_MSG_SUBMIT_BILL, // 打印小票
        BAIDU_LOCTION_ID, // 百度push消息
        OPEN_CLOSE_FAILURE, // 开单关单失败
        ORDER_MESSAGE_NOTIFY, // 订单消息通知
        THREAD_MSG_CANCEL_SCAN_TASK_FAIL, // 保存取消所单任务失败
        THREAD_MSG_CANCEL_SCAN_TASK_SUCCESS_UPDATE, // 取消所单任务上报失败
        THREAD_MSG_LABEL_PRINT_SUCCESS, // 批量打印
        THREAD_MSG_TASKCODE_EXCEPTION, // 创建任务失败
        THREAS_MSG_PAYAPP_UPDATE, // 收银版本更新
        THREAD_MSG_SUBMIT_RETURN_REPORT, // 返货上报
        EWAYBILLSCAN, //开始扫描
        EWAYSCANFISH, //扫描结束
        EWAYUPLOADDEPARTMENT, //上传归属部门
        THREAD_MSG_EWAYBILL_LOAD_FAIL, // 电子巡单异常上报失败
        THREAD_MSG_EWAYBILL_LOAD_SUCCESS, // 电子巡单上报成功
        // 海关放行
        THREAD_MSG_CUSTOMS_SEND_SUCCESS,
        // 海关放行失败
        THREAD_MSG_CUSTOMS_SEND_FAIL,
        // 母单上报成功
        THREAD_MSG_PARENT_SUCCESS,
        // 母单上报失败
        THREAD_MSG_PARENT_FAIL,

        //重新发送任务
        SEND_TASK_FAIL,

        /**
         * From here constants come in SUCCESS/EXCEPT pairs keyed by task number: 15, 16 and 17,
         * then 21 through 26.
         */
        THREAD_MSG_UNLD_15_SUCCESS, //创建快递装车15任务成功
        THREAD_MSG_UNLD_15_EXCEPT, //创建快递装车15任务失败

        THREAD_MSG_UNLD_16_SUCCESS, //提交快递装车16任务成功
        THREAD_MSG_UNLD_16_EXCEPT, //提交快递装车16任务失败

        THREAD_MSG_UNLD_17_SUCCESS, //取消快递装车17任务成功
        THREAD_MSG_UNLD_17_EXCEPT, //取消快递装车17任务失败

        THREAD_MSG_UNLD_21_SUCCESS, //创建接货21任务成功
        THREAD_MSG_UNLD_21_EXCEPT, //创建接货21任务失败

        THREAD_MSG_UNLD_22_SUCCESS, //接货签收22任务成功
        THREAD_MSG_UNLD_22_EXCEPT, //接货签收22任务失败

        THREAD_MSG_UNLD_23_SUCCESS, //接货装车23任务成功
        THREAD_MSG_UNLD_23_EXCEPT, //接货装车23任务失败

        THREAD_MSG_UNLD_24_SUCCESS, //卸车24任务成功
        THREAD_MSG_UNLD_24_EXCEPT, //卸车24任务失败

        THREAD_MSG_UNLD_25_SUCCESS, //卸车上报25任务成功
        THREAD_MSG_UNLD_25_EXCEPT, //卸车上报25任务失败

        THREAD_MSG_UNLD_26_SUCCESS, //卸车汇报26任务成功
        THREAD_MSG_UNLD_26_EXCEPT, //卸车汇报26任务失败
        /**
         * The four scale constants are not contiguous: THREAD_MSG_SCALE_CONNECT_SUCCESS comes
         * after the e-waybill import entry, so its ordinal does not follow
         * THREAD_MSG_SCALE_CLOSED.
         */
        THREAD_MSG_SCALE_WEIGHT,
        THREAD_MSG_SCALE_CONNECT_FAILURE,
        THREAD_MSG_SCALE_CLOSED, // 关闭端口

    THREAD_MSG_EWAYBILL_IMPORT_SUCCESS, // 电子巡单导入成功
    THREAD_MSG_SCALE_CONNECT_SUCCESS,
    THREAD_MSG_EWAYBILL_SEND_FINISH,

        POD_01_SUCCESS, // 勾选所但任务成功
        /**
         * As the last constant its ordinal is values().length - 1; a new constant after it needs a
         * comma added here first.
         */
        POD_01_FAIL // 勾选所但任务失败
    }

    /**
     * Two outcomes only, so callers can treat anything other than ENUM_SCAN_VOICE_OK as the fail
     * sound.
     */
    public enum ScanVoiceEnum {
        ENUM_SCAN_VOICE_OK,
        ENUM_SCAN_VOICE_FAIL
    }

    /**
     * The constants are lower-case, so name() returns "printer" or "scale" exactly, and valueOf
     * accepts only those spellings.
     */
    public enum BluetoothType {
        printer,
        scale
    }

    // 测试配置项的键
    public interface Properties {
        /**
         * These are key names for test settings, not the settings themselves; each value is looked
         * up under one of these keys.
         */
        String YUN_TEST = "yun.test";
        String YUN_TEST_ANDROID_ID = "yun.test.android.id";
        String YUN_TEST_BASE_URL = "yun.test.base.url";
        String YUN_TEST_BASE_URL_PORT = "yun.test.base.url.port";
        String YUN_TEST_BDM_URL = "yun.test.bdm.url";
        String YUN_TEST_BDM_URL_PORT = "yun.test.bdm.url.port";
        String YUN_TEST_USER_CODE = "yun.test.user.code";
        String YUN_TEST_USER_PASSWORD = "yun.test.user.password";
        String YUN_TEST_USER_TRUCKCODE = "yun.test.user.truckcode";
        /**
         * Unlike its neighbours this is a value, not a key: the string a flag must equal to count
         * as switched on.
         */
        String YUN_TRUE = "true";
    }

    /**
     * Declared without final, so any code can reassign it, and readers see the last stored value
     * rather than this initializer.
     */
    public static String BRILARIX_APKNAME = "com.brilarix.express";// 快递员apk的包名
    /**
     * Non-final shared field; its value is whatever the last assignment stored.
     */
    public static String ANDROID_ID = "";

    public static final String SUCCESS = "success";
    public static final String ACCEPTED_ORDER = "已接货订单";
    public static final String BACK_ORDER = "已退回订单";
    public static final String HAD_BACK = "已退回";
    public static final String BACK_NEWORDER = "返货开单";
    public static final String ACCEPT = "接货";
    public static final String DELIVERY = "送货";
    /**
     * The symbol strings overlap as prefixes: "⊕发" starts with "⊕", "●发" with "●", and "○发" with
     * "○", so a startsWith or contains test on the single symbol also matches its two-character
     * variant; compare whole strings with equals to tell them apart.
     */
    public static final String DELIVERY_NATURE_DBFPS = "⊕";
    public static final String DELIVERY_NATURE_FDBFPS = "⊕发";
    public static final String DELIVERY_NATURE_FQJPS = "●发";
    public static final String DELIVERY_NATURE_FXBFPS = "○发";
    public static final String DELIVERY_NATURE_QJPS = "●";
    public static final String DELIVERY_NATURE_XBFPS = "○";
    public static final String DELIVERY_NATURE_ZTBPS = "△";
    public static final String SIGN_BACK = "签收单返单开单";
    /**
     * A float, so arithmetic mixing it with ints produces a float result.
     */
    public static final float KNOWLEDGE_WINDOW_TOTLE_CLOCK = 30f; // 知识库游戏总时间

    public static final String ORDERDETAIL_ENTITY = "ORDERDETAIL_ENTITY";
    public static final String PAYTYPE_ENTITY = "PAYTYPE_ENTITY";
    public static final String BILLING_ENTITY = "BillingEntity";
    public static final String DESTATION_ENTITY = "destEntity";
    public static final String SIGN_ENTITY = "SIGN_ENTITY";
    /**
     * Non-final, as are the two EWATBILL_* keys below, so these keys can be changed at run time; a
     * changed key no longer matches values stored under the old one.
     */
    public static String TASKCODE_FLAG = "TASKCODE_FLAG";
    public static String EWATBILL_TASKCODE_FLAG = "EWATBILL_TASKCODE_FLAG";
    public static String EWATBILL_EXESTATUS_FLAG = "EWATBILL_EXESTATUS_FLAG";
    /**
     * Weight levels 0, 1 and 5; the default sits above the other two.
     */
    public static final int TASK_WEIGHT_ZERO = 0;
    public static final int TASK_WEIGHT_ONE = 1;
    public static final int TASK_WEIGHT_DEFAULT = 5;


    public final static String NOTIFY_KNOWLEDGE = "com.brilarix.express.notifyknowledge"; // 更新知识库通知

    // 任务编号的页面传递名称和类型名称
    public static final String OPERTYPE_TASKCODE = "TASKCODE";
    /**
     * Starts null, so readers must allow for null until something assigns it.
     */
    public static String CURRENT_GET_ORDER_STATUS = null;
    public static String CURRENT_SMS_PHONE = "";// 本机号
    // 待导入和待打印标签样式
    public static final String WAYBILL_WAITTING_PRINT = "待打印";
    public static final String WAYBILL_PENDING_PRINT = "待录入";
    public static final String WAYBILL_ALREDY_PRINT = "已打印";

    public final static String NOTIFY_UPDATE = "com.brilarix.express.notifyUpdate"; // 版本更新
    public final static String NOTIFY_UNDELIVERY = "com.brilarix.express.notifyUndelivery"; // 更新待派件数量显示
    public final static String NOTIFY_COMMENCONFIG = "com.brilarix.express.commenConfig"; // 更新打印方案
    public static final String SHARE_COMMONCONFIG_NAME = "SHARE_COMMONCONFIG_NAME";
    public static String BAIDU_PUSH_ID = "";// 百度推送消息唯一标识

    /**
     * Mutable shared status that starts as "OPEN"; compare it with equals, since a reassigned
     * String need not be the same object as the literal.
     */
    public static String RCV_STATUS = "OPEN";// 控制大件员快递员开单按钮有效性

    // 刷卡交易的操作类型
    public static String SIGN_IN = "sign_in";
    /**
     * These trade-operation names are mutable Strings; from inside MessageHandlerEnum the same
     * simple names resolve to enum constants instead.
     */
    public static String CONSUME = "consume";
    public static String CONSUME_CANCLE = "consume_cancle";
    public static String SETTLEMENT = "settlement";
    public static String QUERY_BALANCE = "query_balance";
    public static String TRADE_QUERY = "trade_query";
    public static String TRADE_FAILURE = "trade_failure";
    public static String ERROR_MESSAGE = "error_message";
    public static String REVENUE_CODE = "revenue_code";
    public static String REVENUE_NAME = "revenue_name";

    /** 表示数字常量,便于调试 */
    public static final int NUMBER_NEGATIVE_TWO = -2;
    public static final int NUMBER_NEGATIVE_ONE = -1;
    public static final int NUMBER_ZERO = 0;
    /**
     * The long zero exists beside the int one so comparisons with long values need no widening
     * cast at the call site.
     */
    public static final long NUMBER_LONG_ZERO = 0; // long类型0
    public static final double NUMBER_DOUBLE_ZERO = 0.0;
    public static final int NUMBER_ONE = 1;
    public static final double NUMBER_DOUBLE_ONE = 1.0;
    /**
     * This long 1000 sits beside the int NUMBER_ONE_THOUSAND further down; multiplying an int by
     * the long form gives a long product, which avoids int overflow once the product exceeds
     * 2,147,483,647.
     */
    public static final long NUMBER_ONE_THOUSAND_L = 1000; // long类型1000
    public static final int NUMBER_TWO = 2;
    public static final int NUMBER_THREE = 3;
    /**
     * The update states run from -1 to 5 with no repeats, which lets them serve as case labels in
     * one switch; a repeated value would make that switch fail to compile. FAILURE (-1) and ERROR
     * (3) are separate states.
     */
    public static final int UPDATE_DOWNLOAD_FAILURE = -1;
    public static final int UPDATE_CHECKING = 0;
    public static final int UPDATE_CHECKCOMPLETED = 1;
    public static final int UPDATE_DOWNLOADING = 2;
    public static final int UPDATE_DOWNLOAD_ERROR = 3;
    public static final int UPDATE_DOWNLOAD_COMPLETED = 4;
    public static final int UPDATE_DOWNLOAD_CANCELED = 5;
    public static final int NUMBER_FOUR = 4;
    public static final int NUMBER_FIVE = 5;
    /**
     * A double, unlike the int NUMBER_FIVE_HUNDRED below; dividing by this one keeps the fraction
     * (250 / 500.0 is 0.5), while 250 / 500 in int arithmetic is 0.
     */
    public static final double NUMBER_500 = 500.0;
    public static final int NUMBER_SIX = 6;
    public static final int NUMBER_SEVEN = 7;
    public static final int NUMBER_TEN = 10;
    public static final int NUMBER_HUNDRED = 100;
    public static final int NUMBER_THIRTY = 30;
    public static final long NUMBER_LONG_30 = 30;
    public static final int NUMBER_FORTYEIGHT = 48;
    public static final int NUMBER_SIXTY = 60;
    public static final int NUMBER_EIGHTY = 80;
    public static final int NUMBER_NINETY = 90;
    public static final int NUMBER_120 = 120;
    public static final int NUMBER_TWO_HUNDRED = 200;
    public static final int NUMBER_FOUR_HUNDRED = 400;
    public static final int NUMBER_FIVE_HUNDRED = 500;
    public static final int NUMBER_SIX_HUNDRED = 600;
    public static final int NUMBER_THREE_HUNDRED = 300;
    /**
     * Together with MAX_VALUE_20K this gives a double range of 0.00 to 20000.00; a value of
     * 20000.01 lies above it, and MAX_INT_20K repeats the same upper bound as an int.
     */
    public static final double MIN_VALUE_ZERO = 0.00;
    public static final double MAX_VALUE_20K = 20000.00;
    public static final int MAX_INT_20K = 20000;
    public static final int NUMBER_SIX_HUNDRED_THOUSAND = 600000;
    public static final int NUMBER_1024 = 1024;
    public static final int NUMBER_2000 = 2000;
    public static final int NUMBER_2500 = 2500;
    public static final int NUMBER_3000 = 3000;
    public static final int NUMBER_5000 = 5000;
    public static final int NUMBER_TEN_THOUSAND = 10000;
    public static final int NUMBER_ONE_MILLION = 1000000;
    public static final int NUMBER_180 = 180;
    public static final int NUMBER_FIVE_HUNDRED_FORTY = 540;
    public static final int NUMBER_TWENTY = 20;
    public static final float NUMBER_FLOAT_20 = 20f;
    public static final int NUMBER_THIRTEEN = 13;
    public static final int NUMBER_FORTY = 40;
    public static final int NUMBER_NINETY_NINE = 99;
    public static final int NUMBER_ELEVEN = 11;
    public static final int NUMBER_TWELVE = 12;
    public static final int NUMBER_FOURTEEN = 14;
    public static final int NUMBER_FIFTEEN = 15;
    public static final int NUMBER_1500 = 1500;
    public static final int NUMBER_SIXTEEN = 16;
    public static final int NUMBER_SEVENTEEN = 17;
    public static final int NUMBER_TWENTYTWO = 22;
    /**
     * Float forms of 30, 50 and 11.6; 11.6 has no exact binary float representation, so equality
     * tests against it are unreliable.
     */
    public static final float NUMBER_FLOAT_30_0 = 30.0f;
    public static final float NUMBER_FLOAT_50_0 = 50.0f;
    public static final float NUMBER_FLOAT_11_6 = 11.6f;
    public static final double NUMBER_0_01 = 0.01;
    public static final int NUMBER_255 = 255;
    /**
     * Lengths in characters per number kind: way number 10, Bluetooth address 12, label 18,
     * arrival number 13, IOU number 11.
     */
    public static final int LENGTH_WAY_NO = 10; // 运单号长度
    public static final int BLUETOOTH_LENGTH = 12; // 蓝牙地址的长度
    public static final int LENGTH_LABEL_NO = 18; // 标签号长度
    public static final int LENGTH_ARRIVE_NO = 13;// 到件单号码长度
    public static final int LENGTH_COUPON_NO = 11;// 欠条单号码长度
    /**
     * Order states 1 to 4 with no repeats.
     */
    public static final int ORDER_STAUS_DOWN = 1; // 未处理
    public static final int ORDER_STAUS_DEAL = 2; // 处理中
    public static final int ORDER_STAUS_BACK = 3; // 已退回
    public static final int ORDER_STAUS_ACCT = 4; // 已受理
    /**
     * NUMBER_RETURN also holds -10, so the two fields cannot be told apart by value; NUMBER_FINISH
     * is -11.
     */
    public static final int NUMBER_NEGATIVE_TEN = -10;
    public static final int NUMBER_RETURN = -10;
    public static final int NUMBER_FINISH = -11;
    /**
     * SCAN_OK holds 5, the same value as NUMBER_FIVE and TASK_WEIGHT_DEFAULT.
     */
    public static final int SCAN_OK = 5;
    /**
     * Consecutive values 101 to 105.
     */
    public static final int NUMBER_101 = 101;
    public static final int NUMBER_102 = 102;
    public static final int NUMBER_103 = 103;
    public static final int NUMBER_104 = 104;
    public static final int NUMBER_105 = 105;
    // 数据库类型
    public static final int DB_TYPE_BASE = 1;
    /**
     * Two database kinds, 1 and 2.
     */
    public static final int DB_TYPE_BUSINESS = 2;
    // 表示地址紧紧是中国的编码
    public static final String ADDRESS_CHINA_CODE = "100000";
    /**
     * Region codes are kept as Strings, so comparisons must use equals, and leading characters
     * stay intact rather than being parsed as numbers.
     */
    public static final String ADDRESS_CHINA_TAIWAN_CODE = "710000";// 中国台湾
    /**
     * Card-trade request codes run 10 to 15 without repeats; the same ints are reused by unrelated
     * fields such as NUMBER_PAYTYPE (10) and LENGTH_COUPON_NO (11).
     */
    public static final int SIGN_REQUEST = 10;// 签到的请求
    public static final int CONSUME_REQUEST = 11;// 消费
    public static final int CANCLE_REQUEST = 12; // 撤销
    public static final int QUERY_REQUEST = 13; // 余额查询
    public static final int SETTLEMENT_REQUEST = 14;// 结算
    public static final int TRADE_QUERY_REQUEST = 15;// 查询
    public static final String NORMAL_SIGN = "正常签收";
    public static final String INNER_PICKUP = "INNER_PICKUP"; // 内务人员接货
    public static final String DELIVER = "DELIVER"; // 派件
    public static final String SELF_PICKUP = "SELF_PICKUP"; // 自提
    public static final String ARRIVE_SHEET_INFO = "ARRIVE_SHEET_INFO";// 欠款单号码的接收
    public static String ERRORLABLE = "ERRORLABLE"; // 所单扫描失败的标签
    public static String CREATE_LOADTASK = "CREATELOADTASK";// 创建装车任务
    public static final String EXPRESS_RETURNDEAL = "快递返货受理";
    public static final String EXPRESS_RETURNDEAL_DETAIL = "返货受理明细";
    public static final String EXPRESS_RETURNREPORT = "快递返货上报";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String ORDER_DETAILS = "订单明细";
    public static final String KEY = "BRILARIX-PDR-APP";
    /**
     * Yes/no is carried as the Strings "Y" and "N", not as booleans, so checks must use equals.
     */
    public static final String TRUE = "Y";
    /**
     * Kept as the two-character String "00"; parsing it to an int would give 0, which no longer
     * matches this value.
     */
    public static final String YBX_SUCCESS = "00";
    public static final String FALSE = "N";
    /**
     * A key name under which a printer type is stored; the values it maps to are the
     * PRINTER_TYPE_* codes below.
     */
    public static final String PRINT_TYPE = "Printer.type";
    // 打印机类型
    public static final String PRINTER_TYPE_BX = "BX";
    /**
     * Printer type codes are two upper-case characters each, all distinct.
     */
    public static final String PRINTER_TYPE_FU = "FU";
    public static final String PRINTER_TYPE_JQ = "JQ";
    public static final String PRINTER_TYPE_RG = "RG";
    public static final String PRINTER_TYPE_RT = "RT";
    public static final String PRINTER_TYPE_SP = "SP";
    public static final String PRINTER_TYPE_Z2 = "Z2";
    public static final String PRINTER_TYPE_ZK = "ZK";
    public static final String DICT = "DICT";
    /**
     * Dictionary category names; each must match the stored category string exactly.
     */
    public static final String DICT_CODE_TYPE_SETTLEMENT_PAYMENT_TYPE = "SETTLEMENT_PAYMENT_TYPE";

    public static final String DICT_CODE_TYPE_WRAP_TYPE = "WRAP_TYPE";
    public static final String DICT_CODE_TYPE_PKP_COMPANY_REJECT_REASON = "PKP_COMPANY_REJECT_REASON";
    public static final String DICT_CODE_TYPE_PKP_CUSTOMER_REJECT_REASON = "PKP_CUSTOMER_REJECT_REASON";
    public static final String DICT_CODE_TYPE_PACKAGE_TYPE = "PACKAGE_TYPE";
    public static final String DICT_CODE_TYPE_RETURNBILLTYPE = "RETURNBILLTYPE";
    public static final String DICT_CODE_TYPE_REFUNDTYPE = "REFUNDTYPE";
    public static final String DICT_CODE_TYPE_PICKUPGOODSHIGHWAYS = "PICKUPGOODSHIGHWAYS";
    public static final String DICT_CODE_TYPE_BSE_GOODS_TYPE = "BSE_GOODS_TYPE";
    public static final String DICT_CODE_TYPE_PDA_TRANS_TYPE = "PDA_TRANS_TYPE";
    /**
     * The same text as the KNOWLEDGE key, but distinct from the NOTIFY_KNOWLEDGE action string
     * above.
     */
    public static final String KNOWLEDGE = "KNOWLEDGE";
    // 运费
    public static final String FEE_FRT = "FRT";
    //快递
    public static final String FEE_JH = "JH";
    // 提货方式 自提、送货
    public static final String SOURCE_ORDER_DETAIL_DELIVERY = "SOURCE_ORDER_DETAIL_DELIVERY";
    /**
     * Intent and preference keys; their values are only compared as strings.
     */
    public static final String REFRESH = "REFRESH";
    public static final String PAY_APP_OLDVER = "PAY_APP_OLDVER"; // 当前版本号
    /** 签收单号查询码类型 */
    public static final String WAYBILL_PICTURE_TYPE_PENDING = "PENDING";
    /**
     * Picture-type codes are distinct upper-case strings; PDA_PENDING and PENDING differ only by
     * prefix, so prefix matching would confuse them.
     */
    public static final String WAYBILL_PICTURE_TYPE_PDA_PENDING = "PDA_PENDING";
    public static final String WAYBILL_PICTURE_TYPE_PDA_ACTIVE = "PDA_ACTIVE";
    public static final String WAYBILL_PICTURE_TYPE_CANCEL = "CANCEL";
    public static final String WAYBILL_PICTURE_TYPE_DISTRIBUTED = "DISTRIBUTED";
    public static final String WAYBILL_PICTURE_TYPE_WAYBILL_EXCEPTION = "WAYBILL_EXCEPTION";

    /**
     * These failure keys are non-final, like the other mutable Strings above.
     */
    public static String LOAD_FAIL = "LOAD_FAIL";// 异常提交已上报快递装车任务失败
    public static String EWAYBILL_LOAD_FAIL = "EWAYBILL_LOAD_FAIL";// 异常提交已上报快递装车任务失败
    public static String LOAD_EXCEPTION = "LOAD_EXCEPTION";// 异常提交已上报快递装车任务异常
    public static String GuoGuo_SUBMIT_TASK_FAILE = "GuoGuo_SUBMIT_TASK_FAILE";// 过港货物上报任务异常
    public static String DERYDETAIL = "DERYDETAIL";// 快递派件上报详情页面传递编码类型
    public static final String ADD_VALUE = "增值服务";
    public static final String EMBARGO_GOODS = "禁运货物";
    public static final String ALL = "全部";
    public static final String CITY = "CITY";
    public static final String OTHER = "other";
    /**
     * The extension is stored without a leading dot, so code building a file name has to add one.
     */
    public static final String IMG_TYPE = "webp";
    /**
     * A colour written as a string with a leading '#', not a packed int.
     */
    public static final String COLOR_BACKVIEW = "#60000000";
    // 托盘、缠绕膜
    public static final String STOM_MEMBRANE = "membrane";
    /**
     * Material names for the tray and wrap options, stored in lower case.
     */
    public static final String STOM_SALVER = "salver";
    // 流量统计
    public static final String UIDRXBYTES = "UIDRXBYTES";
    public static final String UIDTXBYTES = "UIDTXBYTES";

        /**
         * 签收界面用于更新扫描结果
         */
        public static final String SHEEL_CONO = "SHEEL_CONO";
        /**
         * 签收界面用于更新扫描结果
         */
        public static final String SIGN_BACK_LIST = "SIGN_BACK_LIST";
        //点击用户名各界面更新标识
        public static final String ACTIVITYFLAG = "activity_flag";
        /**
         * 订单详情、批量界面选择标签的地址放进BaiduLoction
         */
        public static final String BAIDU_LOCTION = "BAIDU_LOCTION";
    /**
     * Screen or entity codes 5 to 10 with no repeats among these six.
     */
    public static final int  NUMBER_PAYTYPE = 10;
    public static final int  NUMBER_DESTINATION = 5;
    public static final int  NUMBER_COMMONDEPT = 6;
    public static final int  NUMBER_ORDERDETAIL = 7;
    public static final int  NUMBER_PRINTLABEL = 8;
    public static final int  NUMBER_BILLING = 9;
    /**
     * 公共工具类中数字常量
     */
    public static final int NUMBER_ONE_THOUSAND = 1000;
    /**
     * A double million, beside the int NUMBER_ONE_MILLION declared earlier.
     */
    public static final double NUMBER_1000000 = 1000000;
    public static final int NUMBER_FIFTY = 50;
    public static final int NUMBER_EIGHTEEN = 18;
    public static final int NUMBER_NINETEEN =  19;
    public static final int NUMBER_TWENTYONE = 21;
    public static final int NUMBER_TWENTYTHREE = 23;
    /**
     * Holds 404.
     */
    public static final int NUMBER_FOUR_ZERO_FOUR = 404;
    public static final int NUMBER_600 = 600;
    //标识快递员跟大件员
    public static final String REP_AMOUNT_TYPE = "REP";
    /**
     * Two amount-type codes that distinguish the two courier roles named in the comment above.
     */
    public static final String TRANS_AMOUNT_TYPE = "TRANS";

    /**
     * Null until assigned; posting to it before then throws NullPointerException, and assigning it
     * again replaces the handler seen by every later reader.
     */
    public static Handler THREAD_HANDLER = null;
    /**
     * Shared mutable handler that starts null; whichever code assigns it last decides where later
     * messages go.
     */
    public static Handler CURRENT_HANDLER = null; // 扫描结果 <知识库中转handler>
    public static String CURRENT_PRINT_TYPE = null; // 扫描结果类型
    /**
     * Static flags start at the values shown and keep any change for the life of the process.
     */
    public static boolean reUploadList = false; // 重新上报标签状态，默认false
    /**
     * A boxed Boolean: if anyone stores null here, using it in a condition unboxes and throws
     * NullPointerException.
     */
    public static Boolean bCanUpdateOrder = true;
    public static boolean getLocationFlag = false;
    /**
     * Shared mutable flag, false until some code sets it.
     */
    public static boolean PRINT = false;

    /**
     * Location kinds: the value "all" plus two task codes for pickup and delivery.
     */
    public static  final String GPS_ALL = "all";
    public static  final String GPS_RCVGOODS = "KD_PK";// 接货
    public static  final String GPS_DELIVERY = "KD_DE";// 派件
    /**
     * Key names under which latitude and longitude are stored.
     */
    public static  final String GPS_LATITUDE = "latitude"; // 纬度
    public static  final String GPS_LONGITUDE = "longitude"; // 经度
}
