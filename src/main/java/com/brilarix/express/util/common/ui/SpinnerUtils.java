/*
 * Fills Spinners from Dictionary lists and selects or finds entries by dictionary code. The
 * adapter shows each item's toString in the closed spinner and uses item_sipnner_item for
 * drop-down rows. setSelected rebinds the list before selecting.
 */
package com.brilarix.express.util.common.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.brilarix.express.R;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.util.common.StringUtils;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * @ClassName: SpinnerUtils
 * @Description: Spinner控件工具类
 */
public class SpinnerUtils {

	/**
	 * @Description: 给spinner控件赋值. <br>
	 * <p>
	 * @param con
	 * @param sp
	 * @param list
	 */
	public static void setSpinnerValues(Context con, Spinner sp,
			List<Dictionary> list) {

		ArrayAdapter<Dictionary> arrayAdapter = new ArrayAdapter<Dictionary>(con,
				android.R.layout.simple_spinner_item, list);
		arrayAdapter.setDropDownViewResource(R.layout.item_sipnner_item);
		sp.setAdapter(arrayAdapter);
	}
	
	/**
	 * @Description: 给spinner控件设置选中. <br>
	 * <p>
	 * @param con
	 * @param spinneer
	 * @param list
	 * @param code
	 */
	public static void setSelected(Context con,Spinner spinneer,List<Dictionary> list,String code){
		// An empty list or blank code leaves the spinner untouched, without even setting an
		// adapter.
		if((list.size()<=0)||(StringUtils.isBlank(code))){
			return;
		}else{
			// This stays 0 when no code matches, so an unknown code selects the first item; with
			// duplicate codes the first match wins.
			int iLocation=0;
			for(int i=0;i<list.size();i++){
				if(list.get(i).getDictCode().equals(code)){
					iLocation=i;
					break;
				}
			}
			SpinnerUtils.setSpinnerValues(con, spinneer, list);
			spinneer.setSelection(iLocation);
		}
	}

	/**
	 * 验证当前用户营业部是否在营业部列表里. <br>
	 * <p>
	 * 
	 * @param dictList
	 * @param deptcode
	 */
	public static Dictionary checkCurrDeptInList(final List<Dictionary> dictList, final String deptcode) {
		// A null or empty list gives null, as does a list with no matching code.
		if(CollectionUtils.isEmpty(dictList)){
			return null;
		}else{
			Dictionary dictionary = null;
			for(Dictionary d : dictList){
				if(deptcode.equals(d.getDictCode())){
					dictionary = d;
					break;
				}
			}
			return dictionary;
		}
	}
	
}
