/*
 * Collects today's waybill picture files and reads facts from single paths. getUploadFilePathArray
 * replaces the shared static list, has getPathArray add every file in
 * baseFile/waybill_pic/yyyyMMdd whose absolute path contains the given code, and returns the list.
 * getFileNum, getFileSize and getImgFileSuffix each work on one path.
 */
package com.brilarix.express.util.io;

import android.annotation.SuppressLint;

import com.brilarix.express.util.common.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadFilePathUtils {

	/**
	 * getUploadFilePathArray rebuilds this list; getPathArray only appends to it, so it depends on
	 * that reset having run first.
	 */
	private static List pathArray = null;
	
	public static List getUploadFilePathArray(String wblcode){
		
		pathArray = new ArrayList();
		
		getPathArray(wblcode);
		
		return pathArray;
	}
	
	/**
	 * 
	 * 功能:从文件路径中获取文件name后数字
	 * @param path
	 * @return
	 */
	public static int getFileNum(String path){
		
		int rtn = 0;
		//如果是分包上传，获取 name后数字，为上传文件进行排序
		if( path.indexOf(".part") != -1 ){
			
			// Everything after the last ".part" is read, so name.part3 gives 3 and name.part12 gives 12. A
			// non-number gives 0.
			String strNum = path.substring(path.lastIndexOf(".part") + 5, path.length());
			
			try {
				
				rtn = Integer.parseInt(strNum);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}
	
	/**
	 * 
	 * 功能:获取文件大小
	 * @param path
	 * @return
	 */
	public static long getFileSize(String path){
		
		long rtn = 0;
		
		// A null path returns 0, and a missing file also gives 0 from File.length().
		if( path != null){
			
			File file = new File(path);
		
			rtn = file.length();
		}
		return rtn;
				
	}
	
	/**
	 * 
	 * 功能:将本文件夹下的所有 改运单号的文件路径写入pathArray
	 * @param wblcde
	 */
	public static void getPathArray(String wblcde){
		
		String folderPath = getImaFolderPath();
		
		File fielpath=new File(folderPath); 
	        
	    File[] fs=fielpath.listFiles(); 
	    
	    // 文件夹不存在时没有文件
	    if(fs == null){
	    	return;
	    }
	    
	    for(int i=0;i<fs.length;i++){
	    	
	        String flieName = fs[i].getAbsolutePath().toString();
	        
	        // The code may match anywhere in the absolute path, including the folder part, not
	        // only the file name.
	        if( flieName.indexOf(wblcde) != -1 ){
	        	
	        	pathArray.add(flieName);
	        }
	        
	    } 
	}
	
	@SuppressLint("SimpleDateFormat")
	private static String getImaFolderPath() {
		// Only today's folder is searched, so pictures saved on an earlier day are not found.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String d = format.format(new Date());
		return FileUtils.baseFile() + "/waybill_pic/"+d;
	}

	/**
	 * @Title: getImgFileSuffix
	 * @description :获取第一个"."之后的文件后缀
	 */
	public static String getImgFileSuffix(String filepath){
		String filetype = "";
		if(!StringUtils.isBlank(filepath)){
			// The first dot decides the suffix: "a.part2.jpg" gives "part2.jpg", and a path with
			// no dot gives "".
			int index = filepath.indexOf(".");
			if(index!=-1){
				filetype = filepath.substring(index+1, filepath.length());
			}
		}
		return filetype;
	}
	
}
