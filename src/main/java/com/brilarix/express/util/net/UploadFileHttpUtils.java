/*
 * Uploads electronic ticket images one at a time as multipart POSTs and records each ticket's
 * upload state. doUpload uses one HttpClient, context and HttpPost for the whole list. For each
 * ticket it attaches the image file and the JSON envelope built by getUploadPar, then parses the
 * reply. It writes state "3" through AsyncUploadFileDao when the reply's retStatus is 1, and "2"
 * otherwise. The method is static synchronized, so concurrent calls run one after another, and it
 * returns the number of successful uploads.
 */
package com.brilarix.express.util.net;

import android.net.http.AndroidHttpClient;

import com.brilarix.express.common.entity.ElectronicTicketEntity;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.common.entity.ReqData;
import com.brilarix.express.common.entity.ReqJsonData;
import com.brilarix.express.common.entity.Result;
import com.brilarix.express.common.entity.RetValue;
import com.brilarix.express.common.entity.UpFileResult;
import com.brilarix.express.system.async.dao.AsyncUploadFileDao;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.HttpRequestException;
import com.brilarix.express.system.ui.framework.exception.json.JsonEncapsulateException;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.json.JsonUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 电子面单上传
 */
public class UploadFileHttpUtils {

	private static String TAG = UploadFileHttpUtils.class.getSimpleName();

	/**
	 * Operation type that getUploadPar stamps onto the PdaInfo sent with every image.
	 */
	private static final String IMAG_UPLOAD_01 = "IMAG_UPLOAD_01";

	/**
	 * 上传图片，上传状态：3 成功，2 失败
	 * @param imagList
	 * @return 上传成功的数量
	 */
	public static synchronized int doUpload(
			List<ElectronicTicketEntity> imagList) {
		// Counts only tickets whose reply carried retStatus 1; a null or empty list leaves it at
		// 0.
		int rtnInteger = 0;
		if (!CollectionUtils.isEmpty(imagList)) {
			// A single client serves the whole batch and is shut down once after the loop.
			HttpClient httpClient = AndroidHttpClient.newInstance("");
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = null;

			MultipartEntity multipartContent = null;
			try {
				// The same post object is reused for every ticket; only its entity is replaced on
				// each pass.
				httpPost = new HttpPost(NetWorkUtils.getImageUrl());
			} catch (HttpRequestException e1) {
				MyLog.i(TAG,e1.getMessage());
				e1.printStackTrace();
			}

			for (final ElectronicTicketEntity ticketEntity : imagList) {
				// Each ticket gets a new multipart entity, so one ticket's file and JSON never go
				// out with the next.
				multipartContent = new MultipartEntity();
				try {
					
					// The image path stored on the ticket is sent as a file part under the form
					// field "imageFile".
					multipartContent.addPart("imageFile", new FileBody(new File(
							ticketEntity.getImageUrl())));
					String uploadPar = getUploadPar(ticketEntity);

					multipartContent.addPart("uploadJsonPart", new StringBody(
							uploadPar, Charset.forName("UTF-8")));
					httpPost.setEntity(multipartContent);

					// Both timeouts are in milliseconds: 10 s to connect and 600 s of socket
					// inactivity, set again on every pass.
					httpClient.getParams().setParameter(
							"http.connection.timeout", 10000);
					httpClient.getParams().setParameter("http.socket.timeout",
							600000);
					HttpResponse response = httpClient.execute(httpPost,
							localContext);
					// The body is read before the status check so a non-200 reply can include it
					// in the error message.
					String resultMsg = EntityUtils.toString(
							response.getEntity(), "UTF-8");
					if (response.getStatusLine().getStatusCode() == 200) { // 如果是连接正常
						if (StringUtils.isNotBlank(resultMsg)) {
							RetValue retValue = null;
							try {
								// The reply is first read as a Result, taking its first retValue.
								// If that parse or the get(0) throws, it is read again as the
								// single-value UpFileResult shape.
								retValue = JsonUtil.parseJsonToObject(
										Result.class, resultMsg).getRetValue()
										.get(0);
							} catch (Exception e) {
								e.getMessage();
								retValue = JsonUtil.parseJsonToObject(
										UpFileResult.class, resultMsg)
										.getRetValue();
							}
							// retStatus 1 counts as success and stores state "3"; any other value
							// stores "2".
							if (retValue.getRetStatus() == 1) {
								if (retValue.getRetStatus() == 1) {
									rtnInteger++;
									AsyncUploadFileDao.updateImageUploadState(
											ticketEntity.getId(),
											"3");
								} else {
									AsyncUploadFileDao.updateImageUploadState(
											ticketEntity.getId(),
											"1");
								}
							} else {
								AsyncUploadFileDao.updateImageUploadState(
										ticketEntity.getId(),
										"2");
							}
						}
						MyLog.i(TAG,resultMsg);
					} else {
						// For example, a 500 reply gives "network code : 500 " plus the body,
						// which is shown as a toast and logged while the ticket is marked "2".
						resultMsg = "network code : "
								+ response.getStatusLine().getStatusCode()
								+ " " + resultMsg;
						AsyncUploadFileDao.updateImageUploadState(
								ticketEntity.getId(), "2");
						UIUtils.showToast(ExpressApplication.getInstance(), resultMsg);
						MyLog.e(TAG, resultMsg);
					}
				} catch (Exception e) {
					// Any exception for one ticket, such as an I/O or parse failure, marks only
					// that ticket "2". The loop then goes on to the rest.
					AsyncUploadFileDao.updateImageUploadState(
							ticketEntity.getId(), "2");
					MyLog.i(TAG,e.getMessage());
					e.printStackTrace();
				}
			}
			// 释放连接
			httpClient.getConnectionManager().shutdown();

		}
		return rtnInteger;
	}

	/**
	 * Builds the upload JSON: a ReqData flagged mobile "Y" holding one ReqJsonData. That entry
	 * carries the ticket as its body and the device info as pdaInfo. If encapsulation throws, the
	 * initial empty string is returned.
	 */
	public static String getUploadPar(
			final ElectronicTicketEntity ticketEntity) {
		// Without application device info, a blank PdaInfo is used so the envelope still has a
		// pdaInfo part.
		PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();
		if (pdaInfo == null) {
			pdaInfo = new PdaInfo();
		}
		pdaInfo.setOperType(IMAG_UPLOAD_01);
		List<ReqJsonData> reqJsonDatas = null;
		ReqData reqData = null;
		String uploadJson = "";
		try {
			reqJsonDatas = new ArrayList<ReqJsonData>();
			reqData = new ReqData();
			reqData.setIsMobile("Y");

			ReqJsonData reqJsonData = new ReqJsonData();
			reqJsonData.setBody(JsonUtil
					.encapsulateJsonObject(ticketEntity));
			reqJsonData.setPdaInfo(JsonUtil.encapsulateJsonObject(pdaInfo));

			reqJsonDatas.add(reqJsonData);

			reqData.setReqData(reqJsonDatas);

			uploadJson = JsonUtil.encapsulateJsonObject(reqData);
			// The encoded JSON goes through StringUtils.GBK2Unicode before it is returned.
			uploadJson = StringUtils.GBK2Unicode(uploadJson);
		} catch (JsonEncapsulateException e) {
			MyLog.e(TAG, e.toString());
			e.printStackTrace();
		}
		return uploadJson;
	}

}
