/*
 * Identifies the device and reads its phone number. getAndroidID first records the phone number
 * into Constants.CURRENT_SMS_PHONE. It then tries a vendor serial chosen by the detected model,
 * then a test id from system properties, then the telephony device id, then ANDROID_ID from
 * Settings. The model comes from StringModel.getStringModel, which matches Build.MODEL against
 * each constant's name once and caches the result. PdaModel groups those models by platform.
 */
package com.brilarix.express.util.common;

import android.content.Context;
import android.device.DeviceManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.io.MyLog;
import com.landicorp.android.eptapi.utils.SystemInfomation;

/****
 * 用于获取系统信息
 */
public class AndroidIDUtils {
	private static final String TAG=AndroidIDUtils.class.getSimpleName();
	/**
	 * 获取设备唯一id：优先取设备SN号，取不到时依次使用测试配置、
	 * IMEI、Settings中的ANDROID_ID
	 */
	public static String getAndroidID(Context context) {
		// Called only for its side effect of setting CURRENT_SMS_PHONE; the returned number is
		// dropped, and it uses the application instance, not the context argument.
		getNativePhoneNumber(ExpressApplication.getInstance());
		String deviceId = null;
		try {
			// P950 reads the Landi SystemInfomation serial and YBX-platform models use
			// DeviceManager; other models leave deviceId null. Exceptions are logged and fall
			// through to the fallbacks below.
			if (isP950()) {
				SystemInfomation.DeviceInfo info = SystemInfomation.getDeviceInfo();
				deviceId = info.getSerialNo();
			} else if(getPdaModel() == PdaModel.YBX){
					DeviceManager device = new DeviceManager();
					deviceId = device.getDeviceId();
			}
		} catch (Exception e) {
			MyLog.e("获取SN号异常", e.getMessage());
			e.printStackTrace();
		}
		MyLog.d("获取SN号", "获取SN号:"+deviceId);
		if (StringUtils.isBlank(deviceId)) {
			String deviceIdSet=ExpressApplication.getInstance().getSystemProperties("yun.test");
			// 测试环境下从系统属性中读取设备id
	         if("true".equalsIgnoreCase(deviceIdSet)){
	                deviceId = ExpressApplication.getInstance().getSystemProperties("yun.test.android.id");
	           return deviceId;
	         }
		 
			
			
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        deviceId = tm.getDeviceId();
	        // A device id of "0" is handled the same as a blank one.
	        if(StringUtils.isBlank(deviceId)||"0".equals(deviceId)){
				  deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);  
				  if(StringUtils.isBlank(deviceId)){
					  // Settings.System is read only when Settings.Secure gave a blank value.
					  deviceId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);  
				  }
		   }
			MyLog.d(TAG, deviceId);
		}
		return deviceId;
	}
	/**
	 * 获取手机号码 优先从本地配置中获取，为空则从SIM卡中获取
	 * @param 上下文环境
	 * @return
	 */
	public static String getNativePhoneNumber(Context context) {
		// A number already stored under mobile.phone wins, and the SIM is not read.
		String NativePhoneNumber=PropertieUtils.getProperties("mobile.phone");
		if(StringUtils.isNotBlank(NativePhoneNumber)){
			Constants.CURRENT_SMS_PHONE=NativePhoneNumber;
		}else{
			NativePhoneNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			if(StringUtils.isNotBlank(NativePhoneNumber)){
				// Keeps the last 11 characters, so "+86" plus 11 digits (14 characters) gives size
				// 3 and substring(3) is the bare number, which is also stored. Under 11
				// characters, size is negative, substring throws, and phone stays "".
				if(NativePhoneNumber.contains("+86")){
					String phone="";
					int size=NativePhoneNumber.length()-11;
					try {
						phone=NativePhoneNumber.substring(size,
								NativePhoneNumber.length());
						PropertieUtils.setProperties("mobile.phone", phone);
					} catch (Exception e) {
						MyLog.e(TAG, "解析手机号异常");
						e.printStackTrace();
					}
					Constants.CURRENT_SMS_PHONE=phone;
				}else{
					Constants.CURRENT_SMS_PHONE=NativePhoneNumber;
				}
			}else{
				Constants.CURRENT_SMS_PHONE=PropertieUtils.getProperties("mobile.phone");
			}
		}
		// Returns the stored or raw SIM value, not the trimmed phone, so with +86 the caller gets
		// the prefixed form while CURRENT_SMS_PHONE holds 11 digits.
		return NativePhoneNumber;
	}
	/**
	 * 是否landi平台
	 * @return
	 */
	public static boolean isP950(){
	    // Compares the cached model, so the answer is fixed after the first lookup.
	    return StringModel.getStringModel().equals(StringModel.P950);
	}
	/**
	 * 获取当前设备版本
	 * @return
	 */
	public static PdaModel getPdaModel(){
	    return StringModel.getStringModel().model;
	}
	/**
	 * 获取当前设备型号
	 * @return
	 */
	public static StringModel getPhoneModel(){
         return StringModel.getStringModel();
     }
	/***
	 * 支持pda的芯平台类型
	 */
	public enum PdaModel{
	    YBX("ybx"),//贝迅通
	    LANDI("landi"),//lanid通
	    CAMERA("camera"),//非pda，需调用相机拍摄
	    ZLTD("zltd"),//掌立通
	    SBT("sbt");//实邦通泰科
	    private String model;
	    private PdaModel(String model){
	        this.model=model;
	    }
        public String getModel() {
            return model;
        }
	}
	/***
	 * 设备型号,支持pda的
	 */
	public enum StringModel{
	    P950("P950",PdaModel.LANDI,true),//工行机，有射频模块，平台为landi
	    SIMPHONE("simphone",PdaModel.ZLTD,false),//掌立通pda
	    N5("n5",PdaModel.ZLTD,false),//掌立通pda
	    SQ26B("SQ26B",PdaModel.YBX,true),//西南机，有射频模块,平台为贝迅通
	    SQ51("SQ51",PdaModel.YBX,false),//贝迅通pda
	    I6200S("i6200S",PdaModel.YBX,false),//贝迅通pda
        I6200A("i6200A",PdaModel.YBX,false),//贝迅通pda
        KT40Q("KT40",PdaModel.SBT,false),//南邮PDA系列
        PHONE("phone", PdaModel.CAMERA,false);//非pda，需调用相机拍摄
        /**
         * Shared cache; getStringModel is synchronized so detection runs only once.
         */
        private static StringModel mStringModel=null;
	    private String modelName;
	    private PdaModel model;
	    private boolean cardPlay;
	    
	    private StringModel(String name,PdaModel model,boolean cardPlay){
	        this.modelName=name;
	        this.model=model;
	        this.cardPlay=cardPlay;
        }
        /***
	     * 获取当前设备型号，首次调用时根据Build.MODEL匹配并缓存
	     */
	    public static synchronized StringModel getStringModel(){
	        // Build.MODEL is read on every call but used only when nothing is cached yet.
	        String name=Build.MODEL;
	        if(mStringModel==null){
	            mStringModel=PHONE;//默认为终端
	            // The first case-sensitive substring match in declaration order wins. For example,
	            // a model string containing "SQ51" maps to SQ51 on the YBX platform. With no match
	            // the result stays PHONE.
	            for(StringModel stringModel:StringModel.values()){
	                if(name.contains(stringModel.modelName)){
	                    mStringModel=stringModel;
	                    break;
	                }
	            }
	        }
	        return mStringModel;
	    }
	    /***
	     * 判断当前设备是否支持刷卡
	     * @return true支持,false不支持
	     */
        public boolean isCardPlay() {
            return cardPlay;
        }
         /** 获取当前设备平台*/
        public PdaModel getModel() {
            return model;
        }
         /** 获取当前型号*/
        public String getModelName() {
            return modelName;
        }
        
    }
}
