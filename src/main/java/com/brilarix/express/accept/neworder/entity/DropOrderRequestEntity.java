/*
 * Request body for the order pull; DropOrderService.execute fills its one field with the stored
 * login truck code.
 */
package com.brilarix.express.accept.neworder.entity;

import java.io.Serializable;

public class DropOrderRequestEntity implements Serializable{

	private static final long serialVersionUID = -8726138637826308797L;

	String truckCode;

	public String getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

}
