/*
 * Looks up a string for a code through the inherited queryValue. It logs and swallows
 * BusiException instead of passing it on.
 */
package com.brilarix.express.synthesize.goodstrack.dao;

import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.io.MyLog;

public class GoodsTrackDao extends CModuleDA{
	
    private static final String TAG = "GoodsTrackDao";
    
    public String getNameByCode(String code) {
        // When queryValue throws, callers get this empty string rather than an exception.
        String rtnValue = "";
        try { 
            rtnValue = queryValue(code);
         } catch (BusiException e) {
              MyLog.e(TAG, e.toString());
              e.printStackTrace();
         }
        return rtnValue;
    }
}
