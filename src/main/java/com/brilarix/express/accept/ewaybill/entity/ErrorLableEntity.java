/*
 * Serializable type with no fields, so an instance carries nothing beyond its class.
 */
package com.brilarix.express.accept.ewaybill.entity;

import java.io.Serializable;

/**
 * A label the server rejected when a load task was submitted (element type of
 * TruckScanLoadService.submibResList, which nothing fills yet).
 */
public class ErrorLableEntity implements Serializable {

	private static final long serialVersionUID = -6112435083322049218L;


}
