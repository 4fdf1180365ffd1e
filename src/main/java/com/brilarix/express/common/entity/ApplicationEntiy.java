/*
 * Caches application values keyed by ExpressApplication.Status in a static map and mirrors the
 * whole map to a file under KEY. put stores the value, then saves the map. get reloads the file
 * when the key is missing or maps to null.
 */
package com.brilarix.express.common.entity;

import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.io.FileIO;

import java.io.Serializable;
import java.util.HashMap;

/**
 *@functions:应用程序持有的数据
 */
public  class ApplicationEntiy implements Serializable {

	private static final long serialVersionUID = -5542542641859232817L;

	private static final String TAG = ExpressApplication.class.getSimpleName();
	
	private static final String KEY = ExpressApplication.class.getPackage()+TAG;
	/**
	 * 存放临时application
	 */
	private static final HashMap<ExpressApplication.Status,Object> map=new HashMap<ExpressApplication.Status,Object>();
	public static final Object get(Object key){
		if(!map.containsKey(key)||map.get(key)==null){
			//从文件读取
			Serializable object=FileIO.readObject(KEY);
			if(object!=null){
				// putAll merges the saved map over the current one, so saved entries replace
				// in-memory ones with the same keys.
				map.putAll((HashMap)object);	
			}
		}
		return map.get(key);
	}
	public static final void put(ExpressApplication.Status key,Object value){
		map.put(key, value);
		//存储文件
		FileIO.saveObject(map, KEY);	
	}
	
}
