/*
 * Sorts dictionary entries and their names by Chinese collation and maps a selected name back to
 * its code. A Collator for Locale.CHINA orders the names. Results are built as new lists or
 * arrays, and the input list is not reordered.
 */
package com.brilarix.express.util.common;

import com.brilarix.express.login.basic.entity.Dictionary;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

/**
 * 集合排序工具类
 * 
 */
public class ArryListSortUtils {

	/***
	 * 按字典名字的中文顺序对字典集合排序
	 * 
	 * @param lis
	 *            对象的list集合
	 * @return 排序后的集合
	 */
	public static List<Dictionary> sortDictionaryList(List<Dictionary> lis) {
		List<Dictionary> rtnList = new ArrayList<Dictionary>();
		if (CollectionUtils.isEmpty(lis))
			return rtnList;
		String[] ar = new String[lis.size()];
		Comparator cmp = Collator.getInstance(Locale.CHINA);
		int i=0;
		for (Dictionary dic : lis) {
			ar[i++] = dic.getDictName();
		}
		Arrays.sort(ar, cmp);
		// For each sorted name, the whole input is scanned. Entries sharing a name are therefore
		// added once per occurrence of that name: two entries named A give four items. A null name
		// throws.
		for (int j = 0; j < ar.length; j++) {
            for (int k = 0; k < lis.size(); k++) {
			if (lis.get(k).getDictName().equals(ar[j])) {
				rtnList.add(lis.get(k));
			}
 }
 }
        return rtnList;
 }
	/**
	 * 将显示的选项list集合名称组装成某给定元素的对象的成员名字性质的数组,並排序
	 * 
	 * @param lis
	 *            对象的list集合
	 * @return
	 */
	public static String[] dictionAryNameData(List<Dictionary> lis) {
		// Returns null for an empty or null list, but an empty array when every name is blank.
		if (CollectionUtils.isEmpty(lis))
			return null;
		String[] ar ;
			List<Dictionary> list=new ArrayList<Dictionary>();
			for (Dictionary it : lis){
				if(StringUtils.isNotBlank(it.getDictName())){
					list.add(it);
				}
			}
			ar = new String[list.size()];
			int i=0;
			for (Dictionary po : list) {
				ar[i++] = po.getDictName();
			}
			Comparator cmp = Collator.getInstance(Locale.CHINA);
			Arrays.sort(ar, cmp);
		return ar;
	}
	
	/***
	 * 根据鼠标选择的下拉列表的选项字典名字
	 * 返回这个选項在数据字典中对象的code
	 * 
	 * @param value
	 *            字典的名字
	 * @param lis
	 *            字典list集合
	 * @return 字典code
	 */
	public static String getSelectDictionary(String value, List<Dictionary> lis) {
		String s = null;
		if(CollectionUtils.isEmpty(lis))
			return s;
		// The first entry whose name equals value and whose code is non-null wins; no match
		// returns null.
		for (Iterator<Dictionary> it = lis.iterator(); it.hasNext();) {
			Dictionary dic = it.next();
			if (dic!=null && dic.getDictCode()!=null && dic.getDictName() != null 
					&& dic.getDictName().equals(value)) {
				s = dic.getDictCode();
				break;
			}
		}
		return s;
	}

}
