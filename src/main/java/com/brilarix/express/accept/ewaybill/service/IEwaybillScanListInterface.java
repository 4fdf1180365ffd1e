/*
 * Supplies scan list rows of type T, without any click handling.
 */
package com.brilarix.express.accept.ewaybill.service;

import java.util.List;

public  interface IEwaybillScanListInterface<T> {

		public List<T> getData();
	
}
