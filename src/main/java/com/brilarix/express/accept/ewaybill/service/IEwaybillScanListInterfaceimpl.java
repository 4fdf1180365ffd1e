/*
 * Binds the scan-list data contract to ScanListDBEntity rows, and each object creates its own
 * EwaybillScanDao instance.
 */
package com.brilarix.express.accept.ewaybill.service;

import com.brilarix.express.accept.ewaybill.dao.EwaybillScanDao;
import com.brilarix.express.accept.ewaybill.entity.ScanListDBEntity;

import java.util.List;

public class IEwaybillScanListInterfaceimpl implements IEwaybillScanListInterface<ScanListDBEntity> {
	EwaybillScanDao scanDao = new EwaybillScanDao();

	@Override
	public List<ScanListDBEntity> getData() {
		return null;
	}
}
