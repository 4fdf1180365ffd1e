/*
 * Applies regular expressions to SMS bodies: match picks a business code from a table of code and
 * pattern rows, and between collects captured text together with what follows it.
 */
package com.brilarix.express.system.messages.service;

import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularHandle {

	private final String TAG = "RegularHandle";
	
	public String match(String[][] regex,String str){
		String rtn = null;
		// Rows are tried in order, and the first whose column 1 matches the whole string returns
		// its column 0 code; if no row matches, the result is null.
		for(int i=0;i<regex.length;i++){
			Pattern p = Pattern.compile(regex[i][1]);
			Matcher m = p.matcher(str); 
			boolean b = m.matches();
			if(b){
				rtn = regex[i][0];
				break;
			}
		}
		return rtn;
	}
	
	public List<String> between(String str,String regular){
		Pattern p = Pattern.compile(regular);
		Matcher m = p.matcher(str);
		List<String> list = new ArrayList<String>();
		while (m.find()) {
			try {
				// Each find adds group 1 and then the text after the first occurrence of that
				// group in str, so the list alternates capture and tail.
				list.add(m.group(1));
				list.add(str.substring(
						str.indexOf(m.group(1)) + m.group(1).length(),
						str.length()));
			} catch (Exception e) {
				MyLog.e(TAG, "正则处理异常");
				e.printStackTrace();
			}
		}
		return list;
	}
}
