package com.brilarix.express.util.common;

import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.io.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes a properties file under the app files dir. The loaded Properties is cached in a
 * static field.
 */
public class PropertieUtils {

	private static Properties propertie;
	/**
	 * Resolved at class load, so ExpressApplication.getInstance() must already be set when this
	 * class is first touched.
	 */
	public static final String path = ExpressApplication.getInstance().getFilesDir()+"/brilarix_express/config.properties";

	/**
	 * 获取配置文件参数. <br>
	 * <p>
	 * 
	 * @param name
	 * @return
	 */
	public static String getProperties(String name) {
		// Loads the cache on the first call. Missing or blank values come back as "", never null.
		String str;
		if (propertie != null) {
			str = propertie.getProperty(name);
		} else {
			propertie = PropertieUtils.getProperties();
			str=propertie.getProperty(name);
		}
		//如果找不到，则返回空字符串
		if(StringUtils.isBlank(propertie.getProperty(name))){
			str= "";
		}
		return str;
	}
	public static String getProperties(status name) {
		return PropertieUtils.getProperties(name.toString());
	}

	/**
	 * 修改配置文件参数. <br>
	 * <p>
	 * 
	 * @param name
	 * @param value
	 */
	public static void setProperties(String name, String value) {
		if (propertie == null) {
			propertie = getProperties();
		}
		// The value goes into the cached copy, then the whole cache is written back. Changes made
		// to the file by other means since loading are overwritten.
		propertie.setProperty(name, value);
		OutputStream out;
		try {
			out = new FileOutputStream(getSettingFile());
			propertie.store(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static void setProperties(status name, String value) {
		PropertieUtils.setProperties(name.toString(),value);
	}

	/**
	 * 获取Properties对象. <br>
	 * <p>
	 * 
	 * @return
	 */
	public static Properties getProperties() {
		// Load errors are only printed. An unreadable file yields an empty Properties, which then
		// becomes the cache.
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(getSettingFile());
			props.load(in);
			in.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return props;
	}

	/**
	 * 删除properties文件. <br>
	 * <p>
	 */
	public static void delete() {
		// The cache is cleared as well, so the next read or write reloads from the file.
		getSettingFile().delete();
		propertie = null;
	}

	/**
	 * 获取properties文件对象,如果没有则创建. <br>
	 * <p>
	 * 
	 * @return
	 */
	private static File getSettingFile() {
		// Creates parent directories and an empty file when missing, so a first read finds no
		// keys.
		File setting = new File(path);
		mkdir(setting);
		if (!setting.exists()) {
			try {
				setting.createNewFile();
			} catch (IOException e) {
				MyLog.e("PropertieUtils",path);
				e.printStackTrace();
			}
		}
		return setting;
	}

	/**
	 * @Description: 创建文件目录. <br>
	 * <p>
	 * @param file
	 */
	private static void mkdir(File file) {
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
	}
	
	//枚举参数key
	public enum status{
		VERUPDATE,
		DEBUG,
		FILEDIR,//数据库文件存放的根目录
		BASE_DATA_VERSION,
		DB_FILE,
		BUSINESS_DB_VERSION,//业务数据库版本
		DATABASE_DB_VERSION,//基础数据库版本
		WELCOME_PAGE_SHOW,//欢迎界面是否显示
		ISBYLINE,
		SERVERIP,
		SERVERPORT,
		PUSHPORT,
		DESTINATION_DATA_VERSION,//异地接货数据库版本
		ISDESTINATION,//是否异地接货
		VERSION,
		PAY_APP_VER,//支付客户端 版本号
		PAY_APP_URL;//支付客户端 下载地址
	}
	
	public enum showValue{
		SHOW,
		NOT_SHOW;
	}
	
}
