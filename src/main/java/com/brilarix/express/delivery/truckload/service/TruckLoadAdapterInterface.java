/*
 * Contract a load-task list adapter works through: fetch the task list, react to a click, delete a
 * task not yet executed, read a task's scan rows and update a task's state.
 */
package com.brilarix.express.delivery.truckload.service;

import com.brilarix.express.delivery.truckload.entity.CreateLoadTaskEntity;
import com.brilarix.express.delivery.truckload.entity.LoadScanInfoEntity;
import com.brilarix.express.delivery.truckload.entity.TruckLoadEntity;

import java.util.List;

public interface TruckLoadAdapterInterface  {
    public List<TruckLoadEntity> getData();
    public void onClick(CreateLoadTaskEntity en);
    public boolean deleteNoExe(TruckLoadEntity truckLoadEntity);
    public List<LoadScanInfoEntity> checkScanInfoFromDB(String taskCode);
    boolean updateLoadTaskState(String taskCode);
  
}
