/*
 * Supplies scan list rows of type T and handles a long press on a row's view and its data.
 */
package com.brilarix.express.accept.ewaybill.service;

import android.view.View;

import java.util.List;

public  interface IEwaybillScanInterface<T> {

		public List<T> getData();
		
		public void onLongClick(View v,Object data);
	
}
