/*
 * Contract for the scan-info list adapter: load the scan rows of one task code and handle a click
 * on a row.
 */
package com.brilarix.express.delivery.truckload.service;

import com.brilarix.express.delivery.truckload.entity.LoadScanInfoEntity;

import java.util.List;

public interface TruckLoadScanAdapterInterface {
    public List<LoadScanInfoEntity> getData(String taskCode);
    public void onClick(LoadScanInfoEntity en);
}
