/*
 * Expands a "|"-separated string of exactly six fields into one label. Each field other than "0"
 * is appended with a suffix for its position, and the sixth gets none, so "2|0|0|1|0|x" gives
 * "2纸1托x". Blank input returns "", and any other field count returns the input unchanged.
 */
package com.brilarix.express.util.common;

import android.util.Log;

public class PackgeTypeUtils {

	public static String analysisPackgeType(String packgeType){
		String rtnStr = "";
		if(StringUtils.isBlank(packgeType)){
			return rtnStr;
		}
		String[] goodsArray = packgeType.split("\\|");
		if(!(goodsArray.length==6)){
			// 格式不符时原样返回
			return packgeType;
			
		}else{
			for(int i=0;i<goodsArray.length;i++){
				if(goodsArray[i].equals("0")){
					Log.i("lll", "强行非要加的");
				}else{
					if(i==0){
						rtnStr+= goodsArray[i]+"纸";
					}
					if(i==1){
						rtnStr+= goodsArray[i]+"木";
					}
					if(i==2){
						rtnStr+= goodsArray[i]+"纤";
					}
					if(i==3){
						rtnStr+= goodsArray[i]+"托";
					}
					if(i==4){
						rtnStr+= goodsArray[i]+"膜";
					}
					if(i==5){
						rtnStr+= goodsArray[i];
					}
				}
			}
		}
		return rtnStr;
		
	}
	
	
}
