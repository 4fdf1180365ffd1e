/*
 * Implements the load-task adapter contract by forwarding each call to one lazily created
 * TruckLoadService held in a static field, so every adapter instance shares it; onClick does
 * nothing.
 */
package com.brilarix.express.delivery.truckload.service;

import com.brilarix.express.delivery.truckload.entity.CreateLoadTaskEntity;
import com.brilarix.express.delivery.truckload.entity.LoadScanInfoEntity;
import com.brilarix.express.delivery.truckload.entity.TruckLoadEntity;

import java.util.List;

public class TruckLoadAdapterInterfaceImpl implements TruckLoadAdapterInterface {

    private static TruckLoadService loadService;

    /**
     * Builds the shared service on the first call and reuses it afterwards; note that constructing
     * a TruckLoadService also replaces that class's static DAO.
     */
    private static TruckLoadService getTruckLoadServiceInstance() {
        if (loadService == null) {
            loadService = new TruckLoadService();
        }
        return loadService;
    }

    @Override
    public List<TruckLoadEntity> getData() {
        // May return null, because selectLoadTask prints any DAO exception and then returns its
        // unset list.
        return getTruckLoadServiceInstance().selectLoadTask();

    }

    @SuppressWarnings("unused")
	@Override
    public void onClick(CreateLoadTaskEntity en) {

    }

    @Override
    public boolean deleteNoExe(TruckLoadEntity truckLoadEntity) {
        return getTruckLoadServiceInstance().deleteNoExeTask(truckLoadEntity);
    }

    @Override
    public List<LoadScanInfoEntity> checkScanInfoFromDB(String taskCode) {
        return getTruckLoadServiceInstance().checkScanInfoFromDB(taskCode);
    }

    @Override
    public boolean updateLoadTaskState(String taskCode) {
        return getTruckLoadServiceInstance().updateLoadTaskState(taskCode);
    }

}
