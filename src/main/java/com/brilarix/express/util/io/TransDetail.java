/*
 * Appends payment records as pipe-separated text lines to monthly files under the folder from
 * FileUtils.savePayFile(), and reads them back. Each save method names its file from the current
 * year and month ("yyyyMM") plus a suffix, creates the folders and the file if needed, and appends
 * one line ending in "\r\n". readTrans reads a whole file into a string, splits it into lines and
 * fields, and keeps field 11 of each line whose first field equals the month argument.
 */
package com.brilarix.express.util.io;

import com.brilarix.express.util.card.ConsumeResultBean;
import com.brilarix.express.util.card.ConsumeResultBean2;
import com.brilarix.express.util.db.CModuleDA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransDetail extends CModuleDA {

	 
	/**
	 * Shared across calls: readTrans replaces it on each read, so it holds only the entries
	 * from the latest read.
	 */
	public static List<String> list=new ArrayList<String>();
	private static String TRANSDETAIL_PAY_PATH=FileUtils.savePayFile();

	public static void saveTransDetail(ConsumeResultBean tda,String posId,String posType ) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMM");
		String yearmont = simpleFormat.format(new Date());	
		// The file name is the yyyyMM text followed by posType and ".txt", so each terminal type
		// gets its own file per month.
		File file = new File(TRANSDETAIL_PAY_PATH, yearmont + posType+".txt");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				// If creation fails, the failure is only logged, and the append below still runs.
				file.createNewFile();
			} catch (IOException e) {
				MyLog.e("保存支付信息","创建文件异常："+e.getMessage());
				e.printStackTrace();
			}
		}

		// The line has thirteen fields: amount at index 0, invoice at 11 and posId at 12. A null
		// getter value is written as the text "null".
		String colunmNames = tda.getAmount()+"|";
		colunmNames += tda.getTraceNo()+"|";
		colunmNames += tda.getReferenceNo()+"|";
		colunmNames += tda.getCardNo()+"|";
		colunmNames += tda.getType()+"|";
		colunmNames += tda.getIssue()+"|";
		colunmNames += tda.getDate()+"|";
		colunmNames += tda.getTime()+"|";
		colunmNames += tda.getTerminalId()+"|";
		colunmNames += tda.getMerchantId()+"|";
		colunmNames += tda.getMerchantName()+"|";
		colunmNames += tda.getInvoice()+"|";
		colunmNames += posId+"\r\n";
		FileWriter fw;
		try {
			// Opening with append set to true adds the line to the end of the file, so earlier
			// records stay.
			fw = new FileWriter(file,true);
			fw.write(colunmNames);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			MyLog.e("保存支付信息","写入文件异常："+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	

	 
	public static  List<String> readTrans(String month){
		File file = new File(TRANSDETAIL_PAY_PATH, month + ".txt");
		// A missing file returns null and leaves the shared list as it was.
		if(!file.exists()){
			return null;
		}
		String sdata=readSDFile(TRANSDETAIL_PAY_PATH+month+".txt");

		// Lines end in "\r\n", so after splitting on "\n" each line keeps a trailing "\r" on its
		// last field; field 11 is not affected.
		String[] a=sdata.split("\n");
		list=new ArrayList<String>();
		for(int i=0;i<a.length;i++){
			String[] b=a[i].split("\\|");
			// The month test ignores case; for example, with month "x", the line
			// "X|a|b|c|d|e|f|g|h|i|j|k|l" adds "k".
			if(b[0].equalsIgnoreCase(month)){
				list.add(b[11]);
			}	
		}
		 return list;
	}
		 
	 
	/**
	 * Reads the file one byte at a time and casts each byte to a char, so a multi-byte character
	 * such as Chinese text becomes several separate chars. A missing file gives an empty string.
	 */
	public static String readSDFile(String  filename){  

        StringBuffer sb = new StringBuffer();  
        File file = new File(filename);  
        try {  
            FileInputStream fis = new FileInputStream(file);  
            int c;  
            while ((c = fis.read()) != -1) {  
                sb.append((char) c);  
            }  
            fis.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return sb.toString();  
	}
	
	/**
	 * 保存银行卡/钱包支付交易数据
	 * @param tda
	 * @param type
	 */
	public static void saveTransDetailYbx(ConsumeResultBean2 tda,String type) {
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMM");
		String yearmont = simpleFormat.format(new Date());	
		//生成文件路径
		File file = new File(TRANSDETAIL_PAY_PATH, yearmont + "ybx.txt");
		// 判断文件是否存在,如果不存在创建文件夹
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				MyLog.e("保存支付信息","创建文件异常："+e.getMessage());
				e.printStackTrace();
			}
		}
		//定义一个String to写入流中
		String colunmNames = tda.getMerchantId()+"|";
		colunmNames += tda.getTradeCardNo()+"|";
		colunmNames += tda.getReferenceNo()+"|";
		colunmNames += tda.getTerminalId()+"|";
		colunmNames += tda.getTraceNo()+"|";
		colunmNames += tda.getTradeAmount()+"|";
		colunmNames += tda.getTradeTime()+"|";
		colunmNames += tda.getUri()+"|";
		colunmNames += tda.getMessage() + "|";
		colunmNames += tda.getAuthCode() + "|";
		colunmNames += tda.getiNowBatcho() + "|";
		colunmNames += type + "\r\n";
		FileWriter fw;
		try {
			fw = new FileWriter(file,true);
			fw.write(colunmNames);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			MyLog.e("保存支付信息","写入文件异常："+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
}
