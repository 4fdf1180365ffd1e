/*
 * Sends a payment check request ("POD_01") on a background thread and reports the result to the UI
 * thread through MessageUtils. A successful response with data sends its first CnGgPaidQueryInfo
 * as POD_01_SUCCESS. An empty result, a non-"true" success flag or a PdaException sends a message
 * string as POD_01_FAIL. One lazily created shared instance is used.
 */
package com.brilarix.express.accept.neworder.service;

import com.brilarix.express.accept.neworder.entity.CnGgPaidQueryInfo;
import com.brilarix.express.accept.neworder.entity.VerifyPaymentRequest;
import com.brilarix.express.accept.neworder.entity.VerifyPaymentResponse;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.net.NetWorkUtils;

import java.util.List;

public class VerifyPaymentService {


	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	static VerifyPaymentService vParmentService;
	/**
	 * Written by each request's worker thread, so calls running at the same time overwrite each
	 * other's response here.
	 */
	VerifyPaymentResponse vPaymentResponse;
	String message;
	public static VerifyPaymentService getInstance()
	{
		// The lock covers both the null check and the creation, so two threads cannot each build
		// an instance.
		synchronized (VerifyPaymentService.class) {
			if(vParmentService==null)
			{
				vParmentService=new VerifyPaymentService();
			}
		}
		return vParmentService;
	}
	
	public void VerifyGGPayment(final VerifyPaymentRequest entity)
	{	
		// The call returns at once. Callers get the outcome only through the POD_01_SUCCESS or
		// POD_01_FAIL UI messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					vPaymentResponse = NetWorkUtils.postDataBySync(
							"POD_01", entity, VerifyPaymentResponse.class);
					// The success flag is compared as the text "true", so a missing flag counts as
					// failure.
					if ("true".equals(vPaymentResponse.getSuccess())) {
						List<CnGgPaidQueryInfo> data = vPaymentResponse.getData();
						// Only the first entry is forwarded. A null or empty list is reported as a
						// failure carrying the server's message.
						if (data != null && data.size() > 0) {
							CnGgPaidQueryInfo entity = data.get(0);
							try {
								MessageUtils.sendUIThreadMessage(entity,
										"POD_01_SUCCESS",
										Constants.MessageHandlerEnum.POD_01_SUCCESS
												.ordinal());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								message = vPaymentResponse.getMessage();
								MessageUtils.sendUIThreadMessage(message,
										"POD_01_FAIL",
										Constants.MessageHandlerEnum.POD_01_FAIL
												.ordinal());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							message = vPaymentResponse.getMessage();
							MessageUtils.sendUIThreadMessage(message,
									"POD_01_FAIL",
									Constants.MessageHandlerEnum.POD_01_FAIL
											.ordinal());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (PdaException e) {
					// Request errors raised as PdaException reach the UI as a failure, using the
					// exception's message.
					try {
						MessageUtils.sendUIThreadMessage(e.getMessage(),
								"POD_01_FAIL",
								Constants.MessageHandlerEnum.POD_01_FAIL
										.ordinal());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
}
