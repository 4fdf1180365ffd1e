/*
 * Sends PDA business data to the server as form-encoded JSON over HTTP, either on the calling
 * thread or on a short-lived background thread, and queues failed or deferred payloads in a local
 * database through the async send tasks. Each public entry point builds a trimmed PdaInfo header
 * with copyPdaInfo, adds the operation code and user code, and wraps it with the body object into
 * a ReqJsonData. The private postReponseStr overloads then post the envelope to a URL resolved
 * from properties by the getXxxUrl methods and unwrap the Result reply into a string. Typed
 * callers parse that string into an object or a list. The network check runs only on the
 * synchronous paths, and the three task objects are shared static state created on first use.
 */
package com.brilarix.express.util.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.os.Looper;

import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.common.entity.ReqData;
import com.brilarix.express.common.entity.ReqJsonData;
import com.brilarix.express.common.entity.Result;
import com.brilarix.express.common.entity.RetValue;
import com.brilarix.express.login.entity.PdaRegisterInfo;
import com.brilarix.express.system.async.service.AsyncDataFlowSendTask;
import com.brilarix.express.system.async.service.AsyncDataScanSendTask;
import com.brilarix.express.system.async.service.AsyncDataSendTask;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.HttpRequestException;
import com.brilarix.express.system.ui.framework.exception.NetWorkNotAvailableException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.system.ui.framework.exception.ServerBusinessException;
import com.brilarix.express.system.ui.framework.exception.json.JsonEncapsulateException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.io.LogUtil;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.json.DateUtils;
import com.brilarix.express.util.json.JsonUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具类
 * 发送请求之前先检验网络情况
 */
public class NetWorkUtils {
	/**
	 * Operation codes stored in PdaInfo.operType of every request; among the code shown, only
	 * DERY_08's neighbours DERY_09, DERY_10 and EXP_DERY_02 change client behaviour (the sign
	 * broadcast in postDataByaSync), and SYS_01/SYS_02 switch to the login URL.
	 */
	public static final String OCB_08					= "OCB_08";//网点外场验货已提货
	
	public static final String DERY_08					= "DERY_08";//外场客户自提确认

	public static final String DERY_10					= "DERY_10";//外场客户签收

	public static final String EXP_DERY_02				= "EXP_DERY_02";//外场代提货签收
	
	public static final String DERY_09					= "DERY_09";//外场提货

	public static final String DERY_14					= "DERY_14";

	public static final String UNLD_01					= "UNLD_01";// 400冲卸货
	public static final String UNLOAD_REF_PACK_LIST		= "UNLOAD_REF_PACK_LIST";// 400冲卸货
	public static final String POD_01					= "POD_01";//签收
	public static final String LOAD_REF_PACK_LIST		= "LOAD_REF_PACK_LIST";//得到零担包号
	public static final String LOAD_REF_EXP_LIST		="LOAD_REF_EXP_LIST";// 获取零担运单列表
	public static final String UNLD_03					= "UNLD_03";//零担到货扫描（外场）
	public static final String UNLD_04					= "UNLD_04";//零担托运单列表
	public static final String UNLD_05					= "UNLD_05";//零担包裹号列表
	public static final String UNLD_06					= "UNLD_06";//零担到货
	public static final String UNLD_08					= "UNLD_08";//零担补卸货
	public static final String UNLD_09					= "UNLD_09";//零担丢失包裹号列表
	public static final String UNLD_11					= "UNLD_11";//零担卸货

	public static final String UNLD_21					= "UNLD_21";//获取漏卸运单
	public static final String UNLD_22					= "UNLD_22";//补卸货扫描时获取运单列表
	public static final String UNLD_23					= "UNLD_23";//按运单号查询包裹信息
	public static final String UNLD_24					= "UNLD_24";//漏卸和补卸货确认

	public static final String LOAD_01					= "LOAD_01";
	public static final String LOAD_02					= "LOAD_02";
	public static final String LOAD_04					= "LOAD_04";//装车扫描
	public static final String LOAD_05					= "LOAD_05";//中转装车扫描
	public static final String LOAD_06					= "LOAD_06";//查询出库已提货物
	public static final String LOAD_08					= "LOAD_08";//补装货扫描时获取运单列表
	public static final String LOAD_12					= "LOAD_12";//发车确认
	public static final String LOAD_18					= "LOAD_18";//发车确认(非装车单)
	public static final String LOAD_15					= "LOAD_15";//错发确认
	public static final String LOAD_16					= "LOAD_16";//卸车到货扫描
	public static final String LOAD_03					= "LOAD_03";//装车单据编号搜索接口
	public static final String LOAD_17					= "LOAD_17";//中转装车单据编号搜索接口
	public static final String LOAD_19					= "LOAD_19";//发车确认(非装车单)

	public static final String ACCT_15					= "ACCT_15";//下载同步算子代办业务
	public static final String DERY_05					= "DERY_05";//司机上传行车日志
	public static final String GPS_02					= "GPS_02";//同步地图GPS坐标点
	public static final String KNOW_TIME				= "KNOW_TIME";//知道了_时间戳
	public static final String KNOW_TITLE				= "KNOW_TITLE";//知道了_提醒标题


	public static final String M_TRAFFIC_01             = "M_TRAFFIC_01";//流程监控车辆查询

	public static final String RVC_DERY_11              = "RVC_DERY_11";//流程监控

	public static final String EXP_DERY_01			   ="EXP_DERY_01";//运单信息
	public static final String EXP_LOAD_SUBCHECK		="EXP_LOAD_SUBCHECK";//众配创建装车单
	
	public static final String ACCT_01                  = "ACCT_01";// 待处理业务

	public static final String ACCT_04                  = "ACCT_04";// PDA注册接口

	public static final String ACCT_07                  = "ACCT_07";// PAD更新业务

	public static final String ACCT_09                  = "ACCT_09";// 取消同步任务

	public static final String ACCT_08                  = "ACCT_08";// 完成同步任务

	public static final String ACCT_11                  = "ACCT_11";// 意见反馈

	public static final String ACCT_16                  = "ACCT_16";

	public static final String ACCT_17                  = "ACCT_17";

	public static final String ACCT_20                  = "ACCT_20";// 网络诊断--Ping结果模块对象 及 网络特征对象

	public static final String ACCT_21                  = "ACCT_21";// 普通用户检查PDA注册危险操作

	public static final String ACCT_22                  = "ACCT_22";

	public static final String ACCT_23                  = "ACCT_23";// 营销查询工单

	public static final String ACCT_25                  = "ACCT_25";// 用户修改密码

	public static final String ACCT_19                  = "ACCT_19";// 用户注销登录

	public static final String ACCT_28                  = "ACCT_28";// 版本校验

	public static final String ACCT_37                  = "ACCT_37";// 兼容性校验

	public static final String ACCT_39                  = "ACCT_39";// 用户签到、签退数据上传

	public static final String ACCT_40                  = "ACCT_40";//签到（无GPS定位模式）

	public static final String ACCT_41                  = "ACCT_41";//普通流程验证

	public static final String ACCT_42                  = "ACCT_42";//网路诊断错误延时数据上传

	public static final String ACCT_43                  = "ACCT_43";//普通录单

	public static final String ACCT_44                  = "ACCT_44";//上传节假日值班信息

	public static final String ACCT_45                  = "ACCT_45";//获取节假日值班信息

	public static final String ACCT_46                  = "ACCT_46";//删除客户

	public static final String ACCT_48                  = "ACCT_48";//客户导入

	public static final String ACCT_49                  = "ACCT_49";//填单校验

	public static final String ACCT_52                  = "ACCT_52";//我的客户

	public static final String ACCT_53                  = "ACCT_53";//系统公告

	public static final String ACCT_54                  = "ACCT_54";//季度系统公告

	public static final String ACCT_55                  = "ACCT_55";//判断是否为同一用户

	public static final String ACCT_57                  = "ACCT_57";

	public static final String ACCT_58                  = "ACCT_58";

	public static final String ACCT_59                  = "ACCT_59";//电话回访

	public static final String ACCT_60                  = "ACCT_60";//修改客户名称

	public static final String ACCT_61                  = "ACCT_61";//加入黑名单

	public static final String ACCT_63                  = "ACCT_63";//常用业务

	public static final String ACCT_ADAPTER_64			="ACCT_ADAPTER_64";//pda注册

	public static final String SYS_01					= "SYS_01";//用户登录

	public static final String SYS_02					= "SYS_02";//用户登出

	public static final String SYS_03					= "SYS_03";//PDA注册

	public static final String SYS_04					= "SYS_04";//获取PDA注册危险操作权限

	public static final String SYS_06					= "SYS_06";//校验客户端版本

	public static final String AID_01					= "AID_01";//保存意见反馈

	/**
	 * Connect timeout of 30 000 ms, applied as CONNECTION_TIMEOUT on each new AndroidHttpClient;
	 * exceeding it surfaces as ConnectTimeoutException and is reported as a connection timeout.
	 */
	private static final int CONNECTION_TIME_OUT = 30 * 1000;

	/**
	 * Socket read timeout of 60 000 ms, applied as SO_TIMEOUT; exceeding it surfaces as
	 * SocketTimeoutException and is reported as a response timeout.
	 */
	private static final int RESPONSE_TIME_OUT = 60 * 1000;

	/**
	 * Shared by every method that saves to or falls back on the local store; created lazily on
	 * first use and then reused by all later calls and threads.
	 */
	private static AsyncDataSendTask asyncDataSync;

	/**
	 * Used only by postDataByaScanSync2, which stores the extra waybill code alongside the
	 * payload.
	 */
	private static AsyncDataScanSendTask asyncDataScanSync;

	/**
	 * Used only by postDataFlowByAsync to persist flow records without sending them.
	 */
	private static AsyncDataFlowSendTask asyncDataFlowSendTask;

	public static String SERVER_TIME = "update.server.time";

	/**
	 * Intent action broadcast after a DERY_09, DERY_10 or EXP_DERY_02 upload, carrying the record
	 * id, operation code and an outcome type.
	 */
	public static String SIGN_RECEVIER_NAME = "delivery.sign.SignFeedbackReceiver";

	/**
	 * 同步发送数据
	 */
	@SuppressWarnings("unchecked")
	public static <T> T postDataBySync(String operType, Object object,
			Class<T> clazz) throws PdaException {
		// 先检验网络情况

		checkNetworkState();

		// A fresh copy is made so that setting operType and userCode here does not change the
		// application-wide PdaInfo held by ExpressApplication.
		PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
		pdaInfo.setOperType(operType);
		pdaInfo.setUserCode(PropertieUtils.getProperties("loginInfo.userCode"));


		// Login and logout codes go to the login service URL; every other code goes to the general
		// pda service URL from getBaseUrl.
		if(SYS_01.endsWith(operType) || SYS_02.endsWith(operType)){
			return postData(getLoginBaseUrl(),pdaInfo,object, clazz);
		}else{
			return postData(getBaseUrl(),pdaInfo,object, clazz);
		}
	}

	/**
	 * 异步发送数据，失败时保存到本地数据库
	 */
	@SuppressWarnings("unchecked")
	public static void postDataByaSync(final String postId,final String operType,
			final Object object) throws PdaException {
		// A null operation code makes the call a silent no-op: nothing is sent, saved or
		// broadcast.
		if(operType != null){

			PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
			pdaInfo.setOperType(operType);
			pdaInfo.setUserCode(PropertieUtils.getProperties("loginInfo.userCode"));
			// Only this path stamps an upload time; copyPdaInfo never copies it, so other paths
			// send it unset.
			pdaInfo.setUploadTime(DateUtils.getNowDateTimeStr());
			String id = postId;
			// A missing or empty id is replaced by a new UUID so the stored fallback record and
			// the broadcast always carry a key.
			if(id == null || "".equals(id)){
				id = UUIDUtils.getUUID();
			}
			// Serialised on the caller's thread before the thread starts, so later changes to the
			// passed object do not affect what is sent or saved.
			final String jsonStr = jsonStr(pdaInfo, object);
			final String postIdL = id;
			new Thread(){
				public void run() {
					// The worker thread gets its own Looper, prepared before any work runs on it.
					Looper.prepare();
					List<String> reqDatas = new ArrayList<String>();
					reqDatas.add(jsonStr);

					try{
						// Sends the single payload through the batch poster; any server, HTTP or
						// parse failure arrives as a PdaException and is handled below.
						postDataByaSyncToService(reqDatas,operType);

						// 外场派送、代提货签收结果通知
						if(operType.equals(DERY_09) || operType.equals(DERY_10) || operType.equals(EXP_DERY_02)){
							// Success notification: type "Y" tells the sign receiver that the
							// record with this id reached the server.
							Intent intent = new Intent(SIGN_RECEVIER_NAME);
							intent.putExtra("id", postIdL);
							intent.putExtra("operType", operType);
							intent.putExtra("type", "Y");
							ExpressApplication.getInstance().sendBroadcast(intent);
						}
					}
					catch (PdaException e){
						// Only a business rejection from the server triggers the "Q" broadcast;
						// connection or timeout failures skip it, but both cases still fall
						// through to saving the payload.
						if(e instanceof ServerBusinessException){
							if(operType.equals(DERY_09) || operType.equals(DERY_10) || operType.equals(EXP_DERY_02)){
								Intent intent = new Intent(SIGN_RECEVIER_NAME);
								intent.putExtra("id", postIdL);
								intent.putExtra("operType", operType);
								intent.putExtra("type", "Q");
								ExpressApplication.getInstance().sendBroadcast(intent);
							}
						}
						//保存失败数据
						MyLog.e("postDataByaSync_save", e.getMessage());
						if(asyncDataSync == null){
							asyncDataSync = new AsyncDataSendTask();
						}
						// Every failed payload is stored under the same id with its operation
						// code, so the record can be matched later to the broadcast it produced.
						asyncDataSync.saveAsyncDataInfo2db(postIdL,jsonStr,operType.toString());
					}

					// The looper is told to quit before loop() is entered, so loop() returns at
					// once and the thread ends.
					Looper.myLooper().quit();
					Looper.loop();
				};
			}.start();
		}
	}

	/**
	 * 后台线程发送数据，失败时保存到本地数据库
	 * @param postId 主键
	 * @param operType 操作类型
	 * @param object 对象
	 * @throws PdaException
	 */
	@SuppressWarnings("unchecked")
	public static void postDataBySync(String postId,String operType,final Object object) throws PdaException{
		//检查参数
		if(operType != null){
			// Same header preparation as postDataByaSync, except that no upload time is set here.
			PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
			pdaInfo.setOperType(operType);
			pdaInfo.setUserCode(PropertieUtils.getProperties("loginInfo.userCode"));
			final String id = postId;
			// Unlike postDataByaSync, an empty id is rejected on the caller's thread before any
			// thread starts, so the caller sees the PdaException directly.
			if(id == null || "".equals(id)){
				throw new PdaException("uuid不能为空");
			}
			final String jsonStr = jsonStr(pdaInfo, object);
			final  String operTypeL = operType;
			new Thread(){
				public void run() {
					Looper.prepare();
					List<String> reqDatas = new ArrayList<String>();
					reqDatas.add(jsonStr);
					try{
						// No operation code is passed to the poster and no broadcast is sent,
						// whatever the code is.
						postDataByaSyncToService(reqDatas);
					}
					catch (PdaException e){
						//保存失败数据
						MyLog.e("postDataByaSync_save", e.getMessage());
						if(asyncDataSync == null){
							asyncDataSync = new AsyncDataSendTask();
						}
						// Failures are stored through saveSyncDataToDB, which is separate from the
						// saveAsyncDataInfo2db path used by postDataByaSync.
						asyncDataSync.saveSyncDataToDB(id,jsonStr,operTypeL.toString());
					}
					Looper.myLooper().quit();
					Looper.loop();
				};
			}.start();
		}
	}
	/**
	 * 异步保存流量信息
	 */
	@SuppressWarnings("unchecked")
	public static void postDataFlowByAsync(String postId,String operType,
			final Object object) throws PdaException {
		// Nothing is sent over the network here; the thread only writes the flow record to the
		// local store.
		if(operType != null){
			PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
			pdaInfo.setOperType(operType);
			pdaInfo.setUserCode(PropertieUtils.getProperties("loginInfo.userCode"));
			String id = postId;
			if(id == null || "".equals(id)){
				// An empty id is replaced by a new UUID rather than rejected, matching
				// postDataByaSync.
				id = UUIDUtils.getUUID();
			}
			final String jsonStr = jsonStr(pdaInfo, object);
			final String postIdL = id;
			final  String operTypeL = operType;
			 new  Thread(){
				        public void run() {
				        	Looper.prepare();
				        	List<String> reqDatas = new ArrayList<String>();
							reqDatas.add(jsonStr);
							//保存流量信息到数据库
							if(asyncDataFlowSendTask == null){
								asyncDataFlowSendTask = new AsyncDataFlowSendTask();
							}
							// Write happens on the background thread; the caller gets no result or
							// error from this save.
							asyncDataFlowSendTask.saveAsyncDataFlowToDb(postIdL, jsonStr, operTypeL.toString());
							MyLog.e("asyncDataFlowSendTask", "插入流量信息到数据库！");
							Looper.myLooper().quit();
							Looper.loop();
				        };
				      }.start();
		}
	}

	/**
	 * 插入数据到本地数据库 不异步发送
	 */
	@SuppressWarnings("unchecked")
	public static void postDataByaSync2(String postId,String operType,String taskCode,
			final Object object) throws PdaException {
		// Stores the payload on the caller's thread, without a network check, keyed by id and
		// grouped by taskCode; a null operType does nothing.
		if(operType != null){

			PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
			pdaInfo.setOperType(operType);
			pdaInfo.setUserCode(PropertieUtils.getProperties("loginInfo.userCode"));
			String id = postId;
			if(id == null || "".equals(id)){
				// An empty id is an error on these store-only paths because the id is the record
				// key.
				throw new PdaException("uuid不能为空"); 
			}
			if(asyncDataSync == null){
				asyncDataSync = new AsyncDataSendTask();
			}
			// The payload stored is the same ReqJsonData JSON that jsonStr builds for sending, so
			// the stored row can later be posted unchanged.
			asyncDataSync.saveAsyncDataToDB(id,jsonStr(pdaInfo, object),taskCode,operType.toString());
		}
	}

	/**
	 * 插入数据到本地数据库 不异步发送
	 */
	@SuppressWarnings("unchecked")
	public static void postDataByaScanSync2(String postId,String operType,String taskCode,String wblCode,
			final Object object) throws PdaException {
		// Scan variant of postDataByaSync2: same checks and header, plus a waybill code stored
		// with the row through the scan task.
		if(operType != null){

			PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
			pdaInfo.setOperType(operType);
			pdaInfo.setUserCode(PropertieUtils.getProperties("loginInfo.userCode"));
			String id = postId;
			if(id == null || "".equals(id)){
				throw new PdaException("uuid不能为空"); 
			}
			if(asyncDataScanSync == null){
				asyncDataScanSync = new AsyncDataScanSendTask();
			}
			// Uses the separate scan task object, not asyncDataSync.
			asyncDataScanSync.saveAsyncDataToDB(id,jsonStr(pdaInfo, object),taskCode,wblCode,operType.toString());
		}
	}
	/**
	 * 插入数据到本地数据库 不异步发送
	 */
	@SuppressWarnings("unchecked")
	public static void postDataByaSync2Db(String postId,String operType,
			final Object object) throws PdaException {
		// Store-only variant without a task code; the row goes in through the three-argument
		// saveAsyncDataToDB.
		if(operType != null){

			PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
			pdaInfo.setOperType(operType);
			pdaInfo.setUserCode(PropertieUtils.getProperties("loginInfo.userCode"));
			String id = postId;
			if(id == null || "".equals(id)){
				throw new PdaException("uuid不能为空"); 
			}
			if(asyncDataSync == null){
				asyncDataSync = new AsyncDataSendTask();
			}
			asyncDataSync.saveAsyncDataToDB(id,jsonStr(pdaInfo, object),operType.toString());
		}
	}
	/**
	 * 提交数据到后台
	 * @param reqDatas
	 * @return
	 * @throws PdaException
	 */
	public static List<String> postDataByaSyncToService(List<String> reqDatas) throws PdaException{
		// Convenience form that passes an empty operation code to the two-argument overload.
		return postDataByaSyncToService(reqDatas,"");
	}

	/**
	 * 提交数据到后台
	 * @param reqDatas
	 * @return
	 * @throws PdaException
	 */
	public static List<String> postDataByaSyncToService(List<String> reqDatas,String normalOperType) throws PdaException{
		// Each element must already be a ReqJsonData JSON string (as built by jsonStr); the reply
		// is one string per successful non-empty server value.
		return postReponseStr(reqDatas,normalOperType);

	}

	/**
	 * 在后台线程提交数据到后台，失败时保存到本地数据库
	 * @param reqDatas
	 * @throws PdaException
	 */
	public static void postDataByaSyncToServiceTD(final List<String> reqDatas,final String postId,final String operType) throws PdaException{
		// Fire-and-forget: exceptions never reach the caller, which only learns of failure through
		// the stored row.
		new Thread(){
			public void run() {
				Looper.prepare();

				try{
					postReponseStr(reqDatas);
				}
				catch (PdaException e){
					//保存失败数据
					MyLog.e("postDataByaSync_save", e.getMessage());
					if(asyncDataSync == null){
						asyncDataSync = new AsyncDataSendTask();
					}
					// The whole batch is saved as one record under postId, so a partly accepted
					// batch is still stored in full.
					asyncDataSync.saveSyncDataToDBOI(postId,reqDatas,operType.toString());//加入的是List<String>类型
				}
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	/**
	 * 返回结果value是json格式
	 * @param reqDatas
	 * @return
	 * @throws PdaException
	 */
	public static String postDataByaSyncToService(String reqDatas) throws PdaException{
		// Convenience form that passes an empty operation code.
		return postDataByaSyncToService(reqDatas, "");
	}

	/**
	 * 返回结果value是json格式
	 * @param reqDatas
	 * @return
	 * @throws PdaException
	 */
	public static String postDataByaSyncToService(String reqDatas,String normalOperType) throws PdaException{
		List<String> list = new ArrayList<String>();
		list.add(reqDatas);
		List<String> rtnList = postReponseStr(list,normalOperType);
		// Returns the first value of the reply, or null when the server returned no non-empty
		// values; for example a reply list ["A"] gives "A", and an empty list gives null.
		return CollectionUtils.isEmpty(rtnList) ? null : rtnList.get(0);
	}

	/**
	 * Constant names double as property keys through toString(): URL_FACUS selects between the
	 * primary keys and the _BAK keys when URLs are resolved.
	 */
	public enum url{
		URL_FACUS,BASE_URL,BASE_URL_PORT,BDM_URL,BDM_URL_PORT,OMS_URL,OMS_URL_PORT,IMAGE_URL,IMAGE_URL_PORT,BASE_URL_BAK,BASE_URL_PORT_BAK,BDM_URL_BAK,BDM_URL_PORT_BAK,OMS_URL_BAK,OMS_URL_PORT_BAK,IMAGE_URL_BAK,IMAGE_URL_PORT_BAK;
	}


	/**
	 * 发送post请求
	 */
	@SuppressWarnings("unchecked")
	public static <T> T postDataBySync(boolean isBdmUrl, String operType,
			Object object, Class<T> clazz) throws PdaException {
		// 先检验网络情况
		if(operType == null) {
			// Returns before the network check, so a null code never throws
			// NetWorkNotAvailableException.
			return null;
		} else {
			checkNetworkState();

			PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
			// No user code is set here, so the request carries the one copied from the
			// application's PdaInfo.
			pdaInfo.setOperType(operType);


			if (isBdmUrl) {
				// isBdmUrl picks the BDM service URL instead of the general pda service URL; both
				// come from properties on each call.
				return postData(getBdmUrl(),pdaInfo,object, clazz);
			} else {
				return postData(getBaseUrl(),pdaInfo,object, clazz);
			}
		}
	}
	
	/**
	 * 注册使用，userCode和userType取自注册信息，pdaCode使用设备ID
	 */
	@SuppressWarnings("unchecked")
	public static <T> T postDataBySyncRegister(boolean isBdmUrl, String operType,
			Object object, Class<T> clazz) throws PdaException {
		// 先检验网络情况
		if(operType == null) {
			return null;
		} else {
			checkNetworkState();

			PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
			pdaInfo.setOperType(operType);
			// The body must be a PdaRegisterInfo; any other type fails with ClassCastException
			// before sending.
			PdaRegisterInfo pdaRegisterInfo=(PdaRegisterInfo) object;
			pdaInfo.setUserCode(pdaRegisterInfo.getUserCode());
			// The device id from Constants replaces the stored PDA code, because registration
			// identifies the device itself.
			pdaInfo.setPdaCode(Constants.ANDROID_ID);
			pdaInfo.setUserType(pdaRegisterInfo.getUserType());

			if (isBdmUrl) {
				return postData(getBdmUrl(),pdaInfo,object, clazz);
			} else {
				return postData(getBaseUrl(),pdaInfo,object, clazz);
			}
		}
	}
	/**
	 * 同步发送数据
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> postDataBySyncForList(String operType, Object object,
			Class<T> clazz) throws PdaException {
		// 先检验网络情况
		if(operType == null) {
			return null;
		} else {
			checkNetworkState();

			PdaInfo pdaInfo = copyPdaInfo(ExpressApplication.getInstance().getPdaInfo());
			pdaInfo.setOperType(operType);
			pdaInfo.setUserCode(PropertieUtils.getProperties("loginInfo.userCode"));

			// Same as postDataBySync(String, Object, Class) but the reply string is parsed as a
			// JSON list of clazz; it always uses the general URL, never the login URL.
			return postDataForList(getBaseUrl(),pdaInfo,object, clazz);
		}
	}

	/**
	 * @param baseUrl
	 * @param pdainfo
	 * @param object
	 * @param clazz
	 * @return
	 * @throws PdaException
	 */
	private static <T> T postData(String baseUrl,PdaInfo pdainfo,Object object, Class<T> clazz)
			throws PdaException {

		// Sends and then converts the unwrapped reply string into an instance of clazz.
		return JsonUtil.parseJsonToObject(clazz,
				postReponseStr(baseUrl,pdainfo,object));
	}

	/**
	 * @param baseUrl
	 * @param pdainfo
	 * @param object
	 * @param clazz
	 * @return
	 * @throws PdaException
	 */
	private static <T> List<T> postDataForList(String baseUrl,PdaInfo pdainfo,Object object, Class<T> clazz)
			throws PdaException {
		// Sends and converts the unwrapped reply string into a list of clazz elements.
		return JsonUtil.toList(
				postReponseStr(baseUrl,pdainfo,object), clazz);
	}

	/**
	 * @param baseUrl
	 * @param pdainfo
	 * @param object
	 * @return
	 * @throws PdaException
	 */
	private static String postReponseStr(String baseUrl,PdaInfo pdainfo,Object object)
			throws PdaException {

		// Declared outside try so the finally block can close the client whatever happens after it
		// is created.
		AndroidHttpClient httpClient = null;
		try {
			// 1. 实例化一个AndroidHttpClient
			httpClient = AndroidHttpClient.newInstance("");
			// The request always holds exactly one ReqJsonData, whose body and pdaInfo are
			// themselves JSON strings nested inside the outer JSON.
			List<ReqJsonData> jsonDatas = new ArrayList<ReqJsonData>();
			ReqData req = new ReqData();
			req.setIsMobile("Y");
			ReqJsonData jsonData = new ReqJsonData();
			jsonData.setBody(JsonUtil.encapsulateJsonObject(object));
			jsonData.setPdaInfo(JsonUtil.encapsulateJsonObject(pdainfo));
			jsonDatas.add(jsonData);
			req.setReqData(jsonDatas );

			// 2.请求封装成json串
			String jsonStr = JsonUtil.encapsulateJsonObject(req);
			// Converted to an escaped form before form encoding; the batch poster applies the same
			// conversion, so both paths send identical encodings.
			jsonStr=StringUtils.GBK2Unicode(jsonStr);
			MyLog.d("NetWorkUtils","+++++++++" + jsonStr);

			// 3.post请求的参数转换
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

			// The server reads the whole envelope from the single form field jsonStr.
			BasicNameValuePair basicNameValuePair = new BasicNameValuePair(
					"jsonStr", jsonStr);
			params.add(basicNameValuePair);

			// 4.实例化一个HttpPost
			HttpPost httpPost = new HttpPost(baseUrl);

			// 5. 设置请求参数的编码
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

			// 6.将发送的POST请求参数准备好
			httpPost.setEntity(entity);

			// 7.设置超时时间 单位毫秒
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					CONNECTION_TIME_OUT);
			// Timeouts are set on each new client because one client is created per request and
			// closed afterwards.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, RESPONSE_TIME_OUT);

			// 8.发起POST请求，得到响应
			HttpResponse response = httpClient.execute(httpPost);

			//判断是否成功
			int i = response.getStatusLine().getStatusCode();
			// Any status other than 200 ends the call with an HttpRequestException carrying the
			// status code; the body is not read.
			if(i==200){

			}else{
				throw new HttpRequestException("http状态码："+i);

			}

			// 9.读取内容
			HttpEntity entity2 = response.getEntity();
			// The reply is decoded as UTF-8 regardless of the request's conversion.
			String resultJSON = EntityUtils.toString(entity2, HTTP.UTF_8);
			MyLog.d("NetWorkUtils",resultJSON);

			//10. 开始进行json解析
			Class<Result> resultClass = Result.class;

			Result result = JsonUtil.parseJsonToObject(resultClass, resultJSON);

			// Two levels of status: the envelope retStatus must be 1, then the first RetValue's
			// own retStatus must be 1; only that first value is used even if more are returned.
			if (result.getRetStatus() == 1) {
				List<RetValue> retValues = result.getRetValue();
				RetValue retValue = retValues.get(0);
				if (retValue.getRetStatus() == 1) {
					// A string value is returned as is; any other value is re-serialised to JSON
					// so callers always receive a string to parse.
					if(retValue.getRetValue() instanceof String){
						return ((String) retValue.getRetValue());
					}else{
						return JsonUtil.encapsulateJsonObject(retValue.getRetValue());
					}

				} else {
					throw new ServerBusinessException(retValue.getErrCode() == null ? " " : retValue.getErrCode() + retValue.getErrMsg() == null ? "" : retValue.getErrCode() == null ? " " : retValue.getErrCode() + retValue.getErrMsg());
				}

			} else {
				throw new ServerBusinessException(result.getErrCode() == null ? " " : result.getErrCode() + result.getErrMsg() == null ? "" : result.getErrCode() == null ? " " : result.getErrCode() + result.getErrMsg());
			}
		} catch (ConnectTimeoutException e) {
			// The catch order is required: ConnectTimeoutException, SocketTimeoutException and
			// HttpHostConnectException are all IOException subclasses and must be caught before
			// the general IOException clause.
			MyLog.e("NetWorkUtils",LogUtil.logFormat(e.fillInStackTrace()));
			throw new HttpRequestException(e.getCause(), "服务器连接超时");

		} catch (SocketTimeoutException e) {
			MyLog.e("NetWorkUtils",LogUtil.logFormat(e.fillInStackTrace()));
			throw new HttpRequestException(e.getCause(), "服务器响应超时");

		} catch (HttpHostConnectException e) {
			MyLog.e("NetWorkUtils",LogUtil.logFormat(e.fillInStackTrace()));
			// All transport failures are converted to HttpRequestException; the PdaException
			// subtypes thrown in the try block are not caught here and propagate unchanged.
			throw new HttpRequestException(e.getCause(), e.getMessage());

		} catch (IOException e) {
			MyLog.e("NetWorkUtils",LogUtil.logFormat(e.fillInStackTrace()));
			throw new HttpRequestException(e.getCause(), e.getMessage());

		} finally {
			// Runs on every path, including the non-200 and business-failure throws, releasing the
			// client's connections.
			if (httpClient != null) {
				// 释放资源
				httpClient.close();
			}
		}
	}
	/**
	 * Builds the per-record ReqJsonData JSON (pdaInfo plus body) that the batch poster later
	 * parses back; if encapsulation throws, the error is printed and an empty string is returned
	 * instead of failing.
	 */
	public static  String jsonStr(PdaInfo pdainfo,final Object object){
		ReqJsonData jsonData = new ReqJsonData();
		String json="";
		try {
			jsonData.setPdaInfo(JsonUtil.encapsulateJsonObject(pdainfo));
			jsonData.setBody(JsonUtil.encapsulateJsonObject(object));
			jsonData.setPdaInfo(JsonUtil.encapsulateJsonObject(pdainfo));
			json= JsonUtil.encapsulateJsonObject(jsonData);

		} catch (JsonEncapsulateException e) {
			e.printStackTrace();
		}
		MyLog.d("NetWorkUtils",json);
		return json;
	}
	/**
	 * @param reqs
	 * @return
	 * @throws PdaException
	 */
	private static List<String> postReponseStr(List<String> reqs)
			throws PdaException {
		// Convenience form that passes an empty operation code.
		return postReponseStr(reqs,"");
	}

	/**
	 * @param reqs
	 * @param normalOperType
	 * @return
	 * @throws PdaException
	 */
	private static List<String> postReponseStr(List<String> reqs,String normalOperType)
			throws PdaException {

		// The client is created only after the request entity is built, so a failure while
		// building leaves it null and finally has nothing to close.
		AndroidHttpClient httpClient = null;
		try {
			List<String> resultIds = new ArrayList<String>();



			List<ReqJsonData> jsonDatas = new ArrayList<ReqJsonData>();
			// Each stored string is parsed back to ReqJsonData; entries that parse to null are
			// dropped, so the sent batch can be shorter than reqs.
			for (String req : reqs) {
				ReqJsonData reqjsonData = JsonUtil.parseJsonToObject(ReqJsonData.class, req);
				if(reqjsonData != null){
					jsonDatas.add(reqjsonData);
				}
			}
			// Same envelope shape as the single poster, but with one ReqJsonData per stored
			// record.
			ReqData reqdatas1 = new ReqData();
			reqdatas1.setIsMobile("Y");
			reqdatas1.setReqData(jsonDatas );

			// 2.请求封装成json串
			String jsonStr = JsonUtil.encapsulateJsonObject(reqdatas1);
			jsonStr=StringUtils.GBK2Unicode(jsonStr);
			MyLog.d("NetWorkUtils",jsonStr.toString());

			// 3.post请求的参数转换
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();

			BasicNameValuePair basicNameValuePair = new BasicNameValuePair(
					"jsonStr", jsonStr);
			params.add(basicNameValuePair);

			// 4.实例化一个HttpPost
			HttpPost httpPost = new HttpPost(getBaseUrl());

			// 5. 设置请求参数的编码
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

			// 6.将发送的POST请求参数准备好
			httpPost.setEntity(entity);
			// 1. 实例化一个AndroidHttpClient
			httpClient = AndroidHttpClient.newInstance("");
			// 7.设置超时时间 单位毫秒
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					CONNECTION_TIME_OUT);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, RESPONSE_TIME_OUT);

			// 8.发起POST请求，得到响应
			HttpResponse response = httpClient.execute(httpPost);

			//判断是否成功
			int i = response.getStatusLine().getStatusCode();
			if(i==200){

			}else{
				throw new HttpRequestException("http状态码："+i);

			}

			// 9.读取内容
			HttpEntity entity2 = response.getEntity();
			String resultJSON = EntityUtils.toString(entity2, HTTP.UTF_8);
			MyLog.d("NetWorkUtils",resultJSON);

			//10. 开始进行json解析
			Class<Result> resultClass = Result.class;

			Result result = JsonUtil.parseJsonToObject(resultClass, resultJSON);

			if (result.getRetStatus() == 1) {
				// Walks every RetValue: null entries are skipped, and null or empty values are not
				// collected but do not fail the batch.
				for(RetValue retValue : result.getRetValue()){
					if(retValue != null){
						if (retValue.getRetStatus() == 1) {
							if(retValue.getRetValue() != null && !"".equals(retValue.getRetValue())){
								if (retValue.getRetValue() instanceof String) {
									// Embedded double quotes are removed from string values; for
									// example the value "\"A1\"" is collected as A1.
									resultIds.add(((String) retValue.getRetValue()).replace("\"",""));
								} else {
									resultIds.add(JsonUtil.encapsulateJsonObject(
												retValue.getRetValue()));
								}
							}
						} else {
							// Any single RetValue with a status other than 1 aborts the whole
							// batch, discarding values already collected; the message is errCode
							// followed by errMsg when a code exists, otherwise errMsg alone or a
							// single space.
							throw new ServerBusinessException(retValue.getErrCode() == null ? (retValue.getErrMsg()== null ? " " : retValue.getErrMsg())  : (retValue.getErrCode() + retValue.getErrMsg()));
						}
					}
				}
				MyLog.d("resultIds",resultIds);
			} else {
				// Envelope failure uses the same message rule as a single RetValue failure.
				throw new ServerBusinessException(result.getErrCode() == null ? (result.getErrMsg()== null ? " " : result.getErrMsg())  : (result.getErrCode() + result.getErrMsg()));
			}
			// Example: RetValues "\"A1\"" (status 1), an empty string (status 1) and an object
			// (status 1) give [A1, that object re-encoded as JSON].
			return resultIds;
		} catch (ConnectTimeoutException e) {
			MyLog.e("NetWorkUtils",LogUtil.logFormat(e.fillInStackTrace()));
			throw new HttpRequestException(e.getCause(), "服务器连接超时");

		} catch (SocketTimeoutException e) {
			MyLog.e("NetWorkUtils",LogUtil.logFormat(e.fillInStackTrace()));
			throw new HttpRequestException(e.getCause(), "服务器响应超时");

		} catch (HttpHostConnectException e) {
			MyLog.e("NetWorkUtils",LogUtil.logFormat(e.fillInStackTrace()));
			throw new HttpRequestException(e.getCause(), e.getMessage());

		} catch (IOException e) {
			MyLog.e("NetWorkUtils",LogUtil.logFormat(e.fillInStackTrace()));
			throw new HttpRequestException(e.getCause(), e.getMessage());

		} finally {
			if (httpClient != null) {
				// 释放资源
				httpClient.close();
			}
		}

	}


	/**
	 * 校验网络状况
	 * 
	 * @throws NetWorkNotAvailableException
	 */
	private static void checkNetworkState()
			throws NetWorkNotAvailableException {
		// Stays false, and the method throws, when there is no active network or the active one
		// reports itself unavailable.
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) ExpressApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		// Called only from the synchronous send paths, so those fail fast before any HTTP client
		// is created; the background and store-only paths skip this check.
		if (cwjManager.getActiveNetworkInfo() != null) {
			flag = cwjManager.getActiveNetworkInfo().isAvailable();
		}

		if (!flag) {
			throw new NetWorkNotAvailableException();
		}
	}

	/**
	 * copy 一个pdainfo对象，去掉不必要的值
	 */
	public static PdaInfo copyPdaInfo(PdaInfo info){
		// With a null argument the application's own PdaInfo is copied instead.
		PdaInfo pdainfo = info;
		if(pdainfo == null){
			pdainfo = ExpressApplication.getInstance().getPdaInfo();
		}
		// Only these seven fields are carried over, so fields such as the upload time never leak
		// from the shared object into a request.
		PdaInfo rPdainfo = new PdaInfo();
		rPdainfo.setOperType(pdainfo.getOperType());
		rPdainfo.setPdaCode(pdainfo.getPdaCode());
		rPdainfo.setDeptCode(pdainfo.getDeptCode());
		rPdainfo.setUserCode(pdainfo.getUserCode());
		rPdainfo.setPdaType(pdainfo.getPdaType());
		rPdainfo.setPgmVer(pdainfo.getPgmVer());
		rPdainfo.setUserType(pdainfo.getUserType());
		return rPdainfo;
	}

	/**
	 * 判断当前网络是否可用
	 * @return true为网络可用，false为网络不可用
	 */
	public static boolean isNetworkConnected(){
		 //获取手机所有连接管理对象（包括对wi-fi，net等连接的管理）
	  ConnectivityManager cm = (ConnectivityManager)ExpressApplication.getInstance().getSystemService
	  (Context.CONNECTIVITY_SERVICE);
	  //获取网络连接管理的对象
	   NetworkInfo ni = cm.getActiveNetworkInfo();
	   // Counts a network that is still connecting as connected, unlike checkNetworkState, which
	   // asks isAvailable.
	   if(ni == null||!ni.isConnectedOrConnecting())  
	      return false; 
	      return true;
	}

	/**
	 * 网络类型
	 */
	public static final int NETTYPE_WIFI = 0x01;
	/**
	 * Return values of getNetworkType for mobile connections, chosen from the access point name in
	 * extraInfo.
	 */
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	/**
	 * @return int 返回网络类型  0:无网络或未知  1:WIFI  2:cmwap  3:cmnet
	 */
	@SuppressLint("DefaultLocale")
	public static int getNetworkType() {
		// Stays 0 when there is no active network, when the type is neither mobile nor Wi-Fi, or
		// when a mobile connection reports no extraInfo.
		int netType = 0;
		//连接管理对象，连接管理系统服务
		ConnectivityManager connectivityManager = (ConnectivityManager) ExpressApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		//网络信息对象
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			//对于手机连接状态的网络（移动或者电信2g,3g等 ）
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				if(!StringUtils.isEmpty(extraInfo)){
					//表示为连接为CMNET网络
					if (extraInfo.toLowerCase().equals("cmnet")) { 
						netType = NETTYPE_CMNET;
					} else {
						//非net网络为wap
						netType = NETTYPE_CMWAP;
					}
				}
			//WIFI连接
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = NETTYPE_WIFI;
			}
		}
		return netType;
	}

	/**
	 * Overwritten on every getBaseUrl call; it holds only the last resolved URL and is never read
	 * back as a cache.
	 */
	private static String BASE_URL = null;
	/**
	 * 获取基本请求url
	 */
	public static String getBaseUrl() throws HttpRequestException {
		String base_url = "";
		String base_url_port ="";
		String BASE_URL_FORMAT="http://%s:%s/pkp-pda-itf/pdahttpservice";
		// When URL_FACUS is "true" the primary BASE_URL and BASE_URL_PORT keys are used, otherwise
		// the _BAK keys; a blank primary host leaves both values empty and leads to the error
		// below.
		if(StringUtils.equals(PropertieUtils.getProperties(url.URL_FACUS.toString()),"true")){
		if(StringUtils.isNotBlank(PropertieUtils.getProperties(url.BASE_URL.toString()))){
			base_url = PropertieUtils.getProperties(url.BASE_URL.toString());
			base_url_port = PropertieUtils.getProperties(url.BASE_URL_PORT.toString());
		}
		}else{
			base_url = PropertieUtils.getProperties(url.BASE_URL_BAK.toString());
			base_url_port = PropertieUtils.getProperties(url.BASE_URL_PORT_BAK.toString());
		}
		// A blank host or port means the stored configuration is unusable; the caller gets an
		// HttpRequestException asking the user to log in again.
		if(StringUtils.isBlank(base_url) || StringUtils.isBlank(base_url_port)){
			try {
				throw new Exception("临时配置文件失效请重新登录");
			} catch (Exception e) {
				e.printStackTrace();
				throw new HttpRequestException(e.getCause(), "临时配置文件失效请重新登录");
			}
		}
    	// Example: host h with port 8080 yields h:8080 inside the format, followed by the
    	// pkp-pda-itf pdahttpservice path.
    	BASE_URL = String.format(BASE_URL_FORMAT, base_url,base_url_port);
		MyLog.i("BASE_URL",BASE_URL);
		return BASE_URL;
	}

	private static String LOGIN_BASE_URL = null;
	/**
	 * 获取登录请求url
	 */
	public static String getLoginBaseUrl() throws HttpRequestException {
		String login_base_url = "";
		String login_base_url_port ="";
		String LOGIN_BASE_URL_FORMAT="http://%s:%s/pkp-pda-itf/loginHttpService";
		// Same host and port selection as getBaseUrl; only the servlet path differs, so login and
		// business requests always reach the same server.
		if(StringUtils.equals(PropertieUtils.getProperties(url.URL_FACUS.toString()),"true")){
		if(StringUtils.isNotBlank(PropertieUtils.getProperties(url.BASE_URL.toString()))){
			login_base_url = PropertieUtils.getProperties(url.BASE_URL.toString());
			login_base_url_port = PropertieUtils.getProperties(url.BASE_URL_PORT.toString());
		}
		}else{
			login_base_url = PropertieUtils.getProperties(url.BASE_URL_BAK.toString());
			login_base_url_port = PropertieUtils.getProperties(url.BASE_URL_PORT_BAK.toString());
		}
		if(StringUtils.isBlank(login_base_url) || StringUtils.isBlank(login_base_url_port)){
			try {
				throw new Exception("临时配置文件失效请重新登录");
			} catch (Exception e) {
				throw new HttpRequestException(e.getCause(), "临时配置文件失效请重新登录");
			}
		}
    	// Recomputed on every call, so a property change is picked up by the next login request.
    	LOGIN_BASE_URL = String.format(LOGIN_BASE_URL_FORMAT, login_base_url,login_base_url_port);
		MyLog.i("LOGIN_BASE_URL",LOGIN_BASE_URL);
		return LOGIN_BASE_URL;
	}

	private static String BDM_URL = null;

	/**
	 * 获取请求url
	 */
	private static String getBdmUrl() throws HttpRequestException {
		String bdm_url = "";
		String bdm_url_port ="";
		String BDM_URL_FORMAT="http://%s:%s/BDM/pdahttpservice";
		// BDM requests use their own BDM_URL and BDM_URL_PORT keys, or the BDM _BAK keys when
		// URL_FACUS is not "true".
		if(StringUtils.equals(PropertieUtils.getProperties(url.URL_FACUS.toString()),"true")){
		if(StringUtils.isNotBlank(PropertieUtils.getProperties(url.BDM_URL.toString()))){
			bdm_url = PropertieUtils.getProperties(url.BDM_URL.toString());
			bdm_url_port = PropertieUtils.getProperties(url.BDM_URL_PORT.toString());
		}
		}else{
			bdm_url = PropertieUtils.getProperties(url.BDM_URL_BAK.toString());
			bdm_url_port = PropertieUtils.getProperties(url.BDM_URL_PORT_BAK.toString());
		}
		if(StringUtils.isBlank(bdm_url) || StringUtils.isBlank(bdm_url_port)){
			try {
				throw new Exception("临时配置文件失效请重新登录");
			} catch (Exception e) {
				e.printStackTrace();
				throw new HttpRequestException(e.getCause(), "临时配置文件失效请重新登录");
			}
		}
		// Like getBaseUrl, this is rebuilt on each call and the field is not used as a cache.
		BDM_URL = String.format(BDM_URL_FORMAT, bdm_url,bdm_url_port);
		MyLog.i("BDM_URL：",BDM_URL);
		return BDM_URL;
	}

	private static String IMAGE_URL = null;
	/**
	 * 获取请求图片上传url
	 */
	public static String getImageUrl() throws HttpRequestException {
		// Cached after the first successful build, so later property changes have no effect until
		// the process restarts.
		if (IMAGE_URL != null) {
			return IMAGE_URL;
		}
		String image_url = "";
		String image_url_port ="";
		String IMAGE_URL_FORMAT="http://%s:%s/pkp-pda-itf/uploadTicketHttpservice";
		// Reads the primary BASE_URL keys regardless of URL_FACUS and never consults the _BAK
		// keys.
		if(StringUtils.isNotBlank(PropertieUtils.getProperties(url.BASE_URL.toString()))){
			image_url = PropertieUtils.getProperties(url.BASE_URL.toString());
			image_url_port = PropertieUtils.getProperties(url.BASE_URL_PORT.toString());
		}
		if(StringUtils.isBlank(image_url) || StringUtils.isBlank(image_url_port)){
			try {
				throw new Exception("临时配置文件失效请重新登录");
			} catch (Exception e) {
				e.printStackTrace();
				throw new HttpRequestException(e.getCause(), "临时配置文件失效请重新登录");
			}
		}
    	// The cache is written only after validation, so a failed attempt is retried on the next
    	// call.
    	IMAGE_URL = String.format(IMAGE_URL_FORMAT, image_url,image_url_port);
		return IMAGE_URL;
	}
	
	private static String ONLINE_URL = null;
	/**
	 * 获取在线学习页面url
	 */
	public static String getOnlineLearningUrl() throws HttpRequestException  {
		// Cached like IMAGE_URL, but the first build uses the BDM keys with the same URL_FACUS
		// switch as getBdmUrl.
		if (ONLINE_URL != null) {
			return ONLINE_URL;
		}
		String image_url = "";
		String image_url_port ="";
		String IMAGE_URL_FORMAT="http://%s:%s/bam/MonthlyRe/index.html#/homePage";
		if(StringUtils.equals(PropertieUtils.getProperties(url.URL_FACUS.toString()),"true")){
		if(StringUtils.isNotBlank(PropertieUtils.getProperties(url.BDM_URL.toString()))){
			image_url = PropertieUtils.getProperties(url.BDM_URL.toString());
			image_url_port = PropertieUtils.getProperties(url.BDM_URL_PORT.toString());
		}
		}else{
			image_url = PropertieUtils.getProperties(url.BDM_URL_BAK.toString());
			image_url_port = PropertieUtils.getProperties(url.BDM_URL_PORT_BAK.toString());
		}
		if(StringUtils.isBlank(image_url) || StringUtils.isBlank(image_url_port)){
			try {
				throw new Exception("临时配置文件失效请重新登录");
			} catch (Exception e) {
				throw new HttpRequestException(e.getCause(), "临时配置文件失效请重新登录");
			}
		}
		ONLINE_URL = String.format(IMAGE_URL_FORMAT, image_url,image_url_port);
		return ONLINE_URL;
	}
	
	private static String QRCODE_URL = null;
	/**
	 * 获取二维码对应的安装包下载url
	 */
	public static String getQRcodeUrl() throws HttpRequestException  {
		// Cached after first success; host and port come from the BDM keys with the URL_FACUS
		// switch, so it follows the same server as getBdmUrl at first use.
		if (QRCODE_URL != null) {
			return QRCODE_URL;
		}
		String qrcode_url = "";
		String qrcode_url_port ="";
		String QRCODE_URL_FORMAT="http://%s:%s/bam/MonthlyRe/apkDownload/app-pdr.apk";
		if(StringUtils.equals(PropertieUtils.getProperties(url.URL_FACUS.toString()),"true")){
		if(StringUtils.isNotBlank(PropertieUtils.getProperties(url.BDM_URL.toString()))){
			qrcode_url = PropertieUtils.getProperties(url.BDM_URL.toString());
			qrcode_url_port = PropertieUtils.getProperties(url.BDM_URL_PORT.toString());
		}
		}else{
			qrcode_url = PropertieUtils.getProperties(url.BDM_URL_BAK.toString());
			qrcode_url_port = PropertieUtils.getProperties(url.BDM_URL_PORT_BAK.toString());
		}
		if(StringUtils.isBlank(qrcode_url) || StringUtils.isBlank(qrcode_url_port)){
			try {
				throw new Exception("临时配置文件失效请重新登录");
			} catch (Exception e) {
				e.printStackTrace();
				throw new HttpRequestException(e.getCause(), "临时配置文件失效请重新登录");
			}
		}
		// Example: BDM host b with port 9090 gives b:9090 followed by the bam apkDownload path.
		QRCODE_URL = String.format(QRCODE_URL_FORMAT, qrcode_url,qrcode_url_port);
		return QRCODE_URL;
	}

}
