/*
 * Looks up embargoed goods by keyword through a data-access object built in the constructor,
 * removing single quotes from the keyword before the query.
 */
package com.brilarix.express.synthesize.embargo.service;

import com.brilarix.express.synthesize.embargo.dao.EmbargoGoodsDao;
import com.brilarix.express.synthesize.embargo.dao.EmbargoGoodsDaoImpl;
import com.brilarix.express.synthesize.embargo.entity.EmbargoGoodsEntity;
import com.brilarix.express.system.ui.framework.exception.BusiException;

import java.util.ArrayList;
import java.util.List;

public class EmbargoGoodsManagerImpl implements EmbargoGoodsManager {
	private EmbargoGoodsDao embargoGoodsDao = null;
	public EmbargoGoodsManagerImpl() {
		embargoGoodsDao = new EmbargoGoodsDaoImpl();
	}
	@Override
	public List<EmbargoGoodsEntity> getEmbargoGoodsList(String styrKeyWord) {
		List<EmbargoGoodsEntity> goodsList = new ArrayList<>();
		String newKeyWord;
			// Every single quote is removed, so a keyword like o'clock is queried as oclock; a
			// null keyword throws at contains.
			if(styrKeyWord.contains("'")){
				newKeyWord = styrKeyWord.replaceAll("'", "");
			}else{
				newKeyWord = styrKeyWord;
			}
			try {
				goodsList = embargoGoodsDao.selectEmbargoGoodsList(newKeyWord);
			} catch (BusiException e) {
				e.printStackTrace();
			}
		return goodsList;
	}

}
