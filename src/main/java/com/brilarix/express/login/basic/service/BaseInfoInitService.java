/*
 * Loads the lookup lists the app needs after login and stores each one as an application-wide
 * attribute, keyed by a Status value. One connection is opened in the constructor, reopened only
 * if it is null, and shared by every DictionaryService call in baseInfoInit; it is closed in the
 * finally block once all the queries have run. The last step starts a background thread that posts
 * the user code to a remote service and keeps the returned status in the static
 * Constants.RCV_STATUS. The class is Runnable so that the whole load can run off the calling
 * thread.
 */
package com.brilarix.express.login.basic.service;

import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.async.entity.RcvStatusQueryBean;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.ExpressApplication.Status;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.List;

/**
 * 基础资料初始化
 * 
 */
public class BaseInfoInitService implements Runnable {
	private static final String TAG = "BaseInfoInitService";
	
	//数据字典服务
    private DictionaryService dictionaryService = new DictionaryService();


	/**
	 * Connection shared by every query in baseInfoInit; the DAO methods it is passed to never
	 * close it themselves.
	 */
	private SQLiteDatabase db;
    public BaseInfoInitService(){
    	db = DataBaseHelper.openDatabase();
    }
	/**
	 * 基础資料初始化方法
	 */

	public void baseInfoInit() {
		try {
			// Only a null field triggers a reopen; a connection that is not null is used as it is.
			if (db == null) {
				db = DataBaseHelper.openDatabase();
			}
			// 数据字典放入全局变量中
			List<Dictionary> BSE_GOODS_TYPE = dictionaryService.queryDictInfosByCodeType(db,
					"BSE_GOODS_TYPE");
			// Each list is stored under the Status key that matches its code type; a blank type
			// would store null.
			ExpressApplication.getInstance().setAttribute(Status.BSE_GOODS_TYPE, BSE_GOODS_TYPE);

			List<Dictionary> PACKAGE_TYPE = dictionaryService.queryDictInfosByCodeType(db,
					"PACKAGE_TYPE");
			ExpressApplication.getInstance().setAttribute(Status.PACKAGE_TYPE, PACKAGE_TYPE);

			List<Dictionary> PDA_TRANS_TYPE = dictionaryService.queryDictInfosByCodeType(db,
					"PDA_TRANS_TYPE");
			ExpressApplication.getInstance().setAttribute(Status.PDA_TRANS_TYPE, PDA_TRANS_TYPE);

			List<Dictionary> PICKUPGOODSHIGHWAYS = dictionaryService.queryDictInfosByCodeType(db,
					"PICKUPGOODSHIGHWAYS");
			ExpressApplication.getInstance().setAttribute(Status.PICKUPGOODSHIGHWAYS, PICKUPGOODSHIGHWAYS);
			List<Dictionary> PKP_COMPANY_REJECT_REASON = dictionaryService
					.queryDictInfosByCodeType(db,"PKP_COMPANY_REJECT_REASON");
			ExpressApplication.getInstance().setAttribute(Status.PKP_COMPANY_REJECT_REASON, PKP_COMPANY_REJECT_REASON);
			List<Dictionary> PKP_CUSTOMER_REJECT_REASON = dictionaryService
					.queryDictInfosByCodeType(db,"PKP_CUSTOMER_REJECT_REASON");
			ExpressApplication.getInstance()
					.setAttribute(Status.PKP_CUSTOMER_REJECT_REASON, PKP_CUSTOMER_REJECT_REASON);
			List<Dictionary> REFUNDTYPE = dictionaryService.queryDictInfosByCodeType(db,"REFUNDTYPE");
			ExpressApplication.getInstance().setAttribute(Status.REFUNDTYPE, REFUNDTYPE);

			List<Dictionary> RETURNBILLTYPE = dictionaryService.queryDictInfosByCodeType(db,
					"RETURNBILLTYPE");
			ExpressApplication.getInstance().setAttribute(Status.RETURNBILLTYPE, RETURNBILLTYPE);
			List<Dictionary> SETTLEMENT_PAYMENT_TYPE = dictionaryService
					.queryDictInfosByCodeType(db,"SETTLEMENT_PAYMENT_TYPE");
			ExpressApplication.getInstance().setAttribute(Status.SETTLEMENT_PAYMENT_TYPE, SETTLEMENT_PAYMENT_TYPE);

			List<Dictionary> WRAP_TYPE = dictionaryService.queryDictInfosByCodeType(db,
					"WRAP_TYPE");
			ExpressApplication.getInstance().setAttribute(Status.WRAP_TYPE, WRAP_TYPE);
			
			// These three lists come from dedicated queries with fixed codes or ordering rather
			// than from the generic type lookup.
			List<Dictionary> PKP_SIGN_SITUATION = dictionaryService.queryExceptionValue(db);
			ExpressApplication.getInstance().setAttribute(Status.PKP_SIGN_SITUATION, PKP_SIGN_SITUATION);
			
			List<Dictionary> PKP_PULLBACK_REASON = dictionaryService.queryExcpBackValue(db);
			ExpressApplication.getInstance().setAttribute(Status.PKP_PULLBACK_REASON, PKP_PULLBACK_REASON);
			
			List<Dictionary> PKP_SIGN_PERSON_TYPE = dictionaryService.querySignType(db);
			ExpressApplication.getInstance().setAttribute(Status.PKP_SIGN_PERSON_TYPE, PKP_SIGN_PERSON_TYPE);
			
			// Started before the finally block closes the connection; the worker thread does not
			// touch the database.
			queryRcvStatus();
		} catch (Exception e) {
			// Any exception skips the loads that remain, but the attributes already set stay in
			// place; String.valueOf logs the text "null" when the message is null.
			MyLog.e(TAG, String.valueOf(e.getMessage()));
		}finally{
			if(db!=null){
				// Closes the shared connection once every lookup above has run or the run has
				// failed.
				db.close();
			}
		}
	}
	
	/**
	 * 异步查询接收状态，结果存入Constants.RCV_STATUS
	 */
	public void queryRcvStatus() {
		// Each call starts a new thread, so calling it again sends another request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RcvStatusQueryBean bean = new RcvStatusQueryBean();
				// The logged-in user's code is read from the properties stored under
				// loginInfo.userCode.
				bean.setCreatorCode(PropertieUtils.getProperties("loginInfo.userCode"));
				try {
					// The synchronous post blocks only this worker thread, never the caller of
					// baseInfoInit.
					String status = NetWorkUtils.postDataBySync(
							"ACCT_28", bean, String.class);
					// A static field, so the result is visible process-wide once the request
					// returns.
					Constants.RCV_STATUS = status;
				} catch (PdaException e) {
					// On failure RCV_STATUS keeps whatever value it held before.
					MyLog.e(TAG, e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}


	@Override
	public void run() {
		// Runs the full initialization when the object is executed on a thread.
		baseInfoInit();
		
	}
}
