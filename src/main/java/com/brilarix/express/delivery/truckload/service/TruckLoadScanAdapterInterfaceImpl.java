/*
 * Implements the scan-info adapter by reading rows through its own lazily created static
 * TruckLoadService, which is separate from the one in TruckLoadAdapterInterfaceImpl; clicks are
 * ignored.
 */
package com.brilarix.express.delivery.truckload.service;

import com.brilarix.express.delivery.truckload.entity.LoadScanInfoEntity;
import com.brilarix.express.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TruckLoadScanAdapterInterfaceImpl implements
        TruckLoadScanAdapterInterface {
    private static TruckLoadService loadService;

    public static TruckLoadService getTruckLoadServiceInstance() {

        if (loadService == null) {
            loadService = new TruckLoadService();
        }
        return loadService;
    }

    @Override
    public List<LoadScanInfoEntity> getData(String taskCode) {
        // When StringUtils.isEmpty reports the code empty, a fresh empty list comes back without
        // touching the service, so callers always get a list to bind.
        if (StringUtils.isEmpty(taskCode))
            return new ArrayList<LoadScanInfoEntity>();
        else
            return getTruckLoadServiceInstance().selectScanInfo(taskCode);
    }

    @SuppressWarnings("unused")
	@Override
    public void onClick(LoadScanInfoEntity en) {

    }
}
