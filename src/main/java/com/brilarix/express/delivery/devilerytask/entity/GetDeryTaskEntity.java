/*
 * Request body for the EXP_DERY_01 call: DeliveryTaskService fills in the courier's org code and
 * the truck code before posting it.
 */
package com.brilarix.express.delivery.devilerytask.entity;

public class GetDeryTaskEntity {

	private String orgCode;
	private String truckCode;

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCoode) {
		this.orgCode = orgCoode;
	}

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}
	
	
	
}
