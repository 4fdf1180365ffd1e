/*
 * File helpers in two pairs: raw byte save and load against any path, and Java serialization save
 * and read against the application's private file storage, reached through the ExpressApplication
 * singleton. readObject checks that the file exists before opening it and deletes a cache file
 * whose read fails with InvalidClassException or EOFException. Errors are printed or swallowed,
 * and a null or false result signals failure.
 */
package com.brilarix.express.util.io;

import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileIO {
	/**
	 * @Title: saveFileByBytes
	 * @description :保存byte
	 */
	public static void saveFileByBytes(byte[] filebyte,String fileStr){
		
		// A null array writes nothing and leaves any existing file unchanged.
		if(filebyte!=null){
			
			try {
				File fi = new File(fileStr);
				// The old file is deleted first so that the new bytes replace its content.
				if(fi.exists()){
					fi.delete();
				}
				
				
				
				FileOutputStream fos = new FileOutputStream(fi);
				fos.write(filebyte);
				fos.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * @Title: loadFile2Bytes
	 * @description :读取文件
	 */
	public static byte[] loadFile2Bytes(String filePath) {
		FileInputStream fis;
		byte[] result = null;
		try {
			// A blank path skips reading, and the method returns null.
			if(!StringUtils.isBlank(filePath)){
				File file = new File(filePath);
				fis = new FileInputStream(file);
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();

				// The returned array has length file.length() and is the buffer that the read loop
				// fills.
				result = new byte[(int) file.length()];

				byte[] inBuffs = result;
				int len = -1;
				while ((len = fis.read(inBuffs)) > 0) {
					outstream.write(inBuffs, 0, len);
				}
				outstream.close();
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 保存Serializable
	 * 
	 * @param ser
	 * @param file
	 * @return
	 */
	public static boolean saveObject(Serializable ser, String file) {
		boolean isSuccess = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// With MODE_PRIVATE, a file of the same name is replaced, not appended to.
			fos = ExpressApplication.getInstance().openFileOutput(file,
					ExpressApplication.getInstance().MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			// A null follows the object in the stream, and readObject reads back only the first
			// object.
			oos.writeObject(null);
			oos.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 读取Serializable
	 * 
	 * @param file
	 * @return
	 */
	public static Serializable readObject(String file) {
		// A missing cache file returns null without opening any stream.
		if (!isExistDataCache(file))
			return null;
		Serializable data = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = ExpressApplication.getInstance().openFileInput(file);

			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data_file = ExpressApplication.getInstance().getFileStreamPath(file);
				data_file.delete();
			} else if (e instanceof EOFException) {
				File data_file = ExpressApplication.getInstance().getFileStreamPath(file);
				data_file.delete();
			}
		} finally {
			try {
				ois.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	/**
	 * <p>函数名称：isExistDataCache</p>
	 * <p>功能描述：判断缓存是否存在</p>
	 * @param cachefile
	 * @return boolean
	 */
	private static boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		// The bare name is resolved inside the application's private files directory, the same
		// place openFileOutput writes to.
		File data_file = ExpressApplication.getInstance().getFileStreamPath(cachefile);
		if (data_file.exists())
			exist = true;
		return exist;
	}
	
}
