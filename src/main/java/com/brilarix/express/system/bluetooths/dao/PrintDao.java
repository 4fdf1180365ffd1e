/*
 * Looks up a department's deptaddress by department name and returns the text after its first '?'
 * as the short name, or the name itself, or an empty string.
 */
package com.brilarix.express.system.bluetooths.dao;

import com.brilarix.express.util.db.CModuleDA;

/**
 * 按部门名称查询部门简称
 */
public class PrintDao extends CModuleDA{

    public String selectEasyName(String deptName){
        
        String sql="select deptaddress from t_pda_dept where deptname = '"+String.valueOf(deptName).replace("'", "''")+"'";
        String result = executeBaseDataSelectRtnStr(sql);
        String re="";
        // For example, "Dept?DP" gives "DP"; "Dept?" ends in '?', so deptName is returned; "Dept"
        // has no '?' and gives "".
        String[] s=result.split("[?]");
            if(result.length()>0){
    			char c = result.charAt(result.length() - 1);
    			
    			if(String.valueOf(c).equals("?")){
    				re=deptName;
    			}
    			else{
    				if(s!=null&&s.length>0){
    					if(s.length>1){//部门与简拼名都存在点
    						re=s[1];
    					}
    					else{
    						re="";
    					}
    				}
    				else{
    					re="";
    				}
    			}
    		}
    		else{
    			re="";
    		}
        return re;
    }
}
