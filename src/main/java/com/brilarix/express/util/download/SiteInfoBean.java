/*
 * Holds one download task as three strings, the source URL, the target directory and the target
 * file name, set once in the constructor and afterwards only read.
 */
package com.brilarix.express.util.download;

/**
 * 下载任务信息：下载地址、保存目录、保存文件名
 */
public class SiteInfoBean {

	private String sSiteURL;
	private String sFilePath;
	private String sFileName;

	public SiteInfoBean(String sURL, String sPath, String sName) {
		sSiteURL = sURL;
		sFilePath = sPath;
		sFileName = sName;
	}

	public String getSSiteURL() {
		return sSiteURL;
	}

	public String getSFilePath() {
		return sFilePath;
	}

	public String getSFileName() {
		return sFileName;
	}

}
