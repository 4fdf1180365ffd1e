/*
 * Service behind the unload scan screen. It passes local list and task-status calls through to one
 * UnloadScanListDao, and runs server requests on background threads. It also applies each scan, or
 * each cancelled scan, to both the caller's in-memory detail list and the local store. Threaded
 * requests give no return value and report to the UI only as handler messages coded by
 * MessageHandlerEnum ordinals. asyncUploadAndChangeList is the core path: split the scanned code
 * into waybill and label, find the matching detail row, update its scan count, label string and
 * the optional counters, save the row, then post a scan or cancel record.
 */
package com.brilarix.transit.unload.service;

import android.widget.CheckBox;

import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.transit.unload.dao.UnloadScanListDao;
import com.brilarix.transit.unload.entity.QryUnldInfo;
import com.brilarix.transit.unload.entity.ScanMsgEntity;
import com.brilarix.transit.unload.entity.UnldCrgDetail;
import com.brilarix.transit.unload.entity.UnldScanEntity;
import com.brilarix.transit.unload.entity.UnloadCancelScanEntity;
import com.brilarix.transit.unload.entity.UnloadDigitEntity;
import com.brilarix.transit.unload.entity.UnloadScanFinishEntity;
import com.brilarix.transit.unload.entity.UnloadScanSubmitEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 卸车扫描列表服务层
 * 
 *@ClassName: UnloadScanListService
 * 
 */
public class UnloadScanListService {
    private static final String TAG = UnloadScanListService.class
        .getSimpleName();
    // DAO
    UnloadScanListDao dao = new UnloadScanListDao();

    /**
     * isWrap is forwarded unchanged to the DAO; it is the same flag that later decides how scanned
     * codes are split.
     */
    public void insertScanList(List<UnldCrgDetail> unldDetails, String isWrap)
        throws BusiException {
        dao.insertScanList(unldDetails, isWrap);
    }

    /**
     * Reads the stored details back for a task, filtered by the same taskCode and isWrap pair used
     * on insert.
     */
    public List<UnldCrgDetail> qureeylist(String taskCode, String isWrap)
        throws BusiException {
        return dao.qureeylist(taskCode, isWrap);
    }

    public void updateList(UnldCrgDetail unldDetails)
        throws BusiException {
        dao.updateList(unldDetails);
    }

    /**
     * Deletes by waybill code only; the cancel path below calls this when an extra-piece row loses
     * its last scan.
     */
    public void deleteFromList(String wblCode)
        throws BusiException {
        dao.deleteFromList(wblCode);
    }
    /**
     * 请求服务器卸车具体信息
     * 
     * @param infor
     */
    public synchronized void requestdScanList(final String requestAdd,
        final QryUnldInfo infor, final List<UnldCrgDetail> unldDetails,
        final String isWrap) {
        // 开线程获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // VO
                    List<UnldCrgDetail> details = NetWorkUtils
                        .postDataBySyncForList(requestAdd,
                            infor, UnldCrgDetail.class);
                    // The caller's list is extended on the worker thread before the success
                    // message is sent, so the UI should read it only after
                    // THREAD_MSG_UNLD_21_SUCCESS arrives.
                    unldDetails.addAll(details);
                    // If the local insert throws, the list already holds the new rows but the
                    // failure message is sent instead of success.
                    dao.insertScanList(details, isWrap);
                    // 发送消息给UI线程（接收成功）
                    MessageUtils
                        .sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_UNLD_21_SUCCESS
                            .ordinal());

                } catch (Exception e) {
                    // The failure message carries the exception text tagged "UNLD"; if sending it
                    // fails too, that is only logged and the UI gets no message.
                    try {
                        // 发送消息给UI线程（接收失败）
                        MessageUtils
                            .sendUIThreadMessage(
                                e.getMessage(),
                                "UNLD",
                                Constants.MessageHandlerEnum.THREAD_MSG_UNLD_21_EXCEPT
                                    .ordinal());

                    } catch (Exception e1) {
                        MyLog.v(TAG, e1.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Sends one scan record synchronously on the calling thread, keyed by the entity's id and
     * waybill code; postAdd picks the server operation (this class uses UNLD_05 for scans and
     * UNLD_06 for cancels). A PdaException is logged and swallowed, so the caller carries on as if
     * the post had worked.
     */
    public void postScanDataToServer(final ScanMsgEntity entity, String taskCode,
        String postAdd) {

        try {

            NetWorkUtils.postDataByaScanSync2(entity.getId(), postAdd, taskCode, entity.getWblCode(), entity);

        } catch (PdaException e1) {
            MyLog.v(TAG, e1.getMessage());
        }
    }

    /**
     * 异步刷新”卸车扫描“界面
     */
    public void asyncUploadAndChangeList(String taskCode, String currentSheelNo,
        CheckBox cb, List<UnldCrgDetail> unldDetails, String isWrap,
        UnloadDigitEntity digitEntity) {
        // The label defaults to "0001" and the waybill to the whole code; both change only when
        // isWrap is "N" and the length is one of the four handled below.
        String label = "0001";
        int len = currentSheelNo.length();
        String wblCode = currentSheelNo;
        if ("N".equals(isWrap)) {
            // Example: a 13-character code gives its first 9 characters as waybill and characters
            // 9 to 12 as label, and a 14-character code gives 10 plus 4. For 17 or 18 characters
            // the last 4 are ignored, and any other length keeps the defaults.
            switch (len) {
                case 13:
                case 17:
                    wblCode = currentSheelNo.substring(0, 9);
                    label = currentSheelNo.substring(9, 13);
                    break;
                case 14:
                case 18:
                    wblCode = currentSheelNo.substring(0, 10);
                    label = currentSheelNo.substring(10, 14);
                    break;
            }
        }
        
        // An unchecked box means a new scan; a checked box means cancelling an earlier scan of the
        // same code (the else branch).
        if (!cb.isChecked()) {
          UnldScanEntity entity = new UnldScanEntity();
          Boolean flag = true;
          // The record carries the bare waybill only in "N" mode with label "0001"; otherwise it
          // carries the full scanned code.
          if ("0001".equals(label)&&"N".equals(isWrap)) {
              entity.setWblCode(wblCode);
          } else {
              entity.setWblCode(currentSheelNo);
          }
          //登陆配置信息
          final PdaLoginRetInfo unldLoginMessage = (PdaLoginRetInfo) ExpressApplication
              .getInstance().getAttribute(ExpressApplication.Status.pdaLoginRetInfo);
          // Login info must already be stored in the application, since its department is read
          // here without a check.
          String deptCode = unldLoginMessage.getDeptEntity().getDeptCode();
          // A fresh UUID becomes the id of this scan record when it is posted.
          String scanId = UUIDUtils.getUUID();
          entity.setId(scanId);
          entity.setReachOrgCode(deptCode);
          entity.setScanFlag("SCANED");
          entity.setScanTime(new Date());
          entity.setTaskCode(taskCode);
          entity.setIfPackage(isWrap);
          // 遍历所有的未扫描列表
          for (int i = 0; i < unldDetails.size(); i++) {
              UnldCrgDetail temp = unldDetails.get(i);
              if (wblCode.equals(temp.getWblCode())) {
                  // 找到应该扫描的运单号
                  unldDetails.remove(i);
                  unldDetails.add(0, temp);
                  // The label is set only in "N" mode and otherwise stays at the entity's default.
                  if ("N".equals(isWrap)) {
                          entity.setLabelCode(label);
                      }
                  
                  entity.setBePartial(temp.getBePartial());
                  entity.setBillNo(temp.getBillNo());
                  entity.setCargoName(temp.getCargoName());
                  entity.setDestOrgCode(temp.getDestOrgCode());
                  entity.setOrigOrgCode(temp.getOrigOrgCode());
                  entity.setPacking(temp.getPacking());
                  entity.setRcptPieces(temp.getPieces());
                  entity.setTransType(temp.getTransType());
                  // Volume and weight are sent per piece when both the total and the piece count
                  // are positive, e.g. volume 6 over 3 pieces gives 2. Otherwise the raw total is
                  // sent, which also avoids dividing by zero pieces.
                  if (temp.getVolume() > 0 && temp.getPieces() > 0) {
                      entity.setVolume(temp.getVolume() / temp.getPieces()+"");
                  } else {
                      entity.setVolume(temp.getVolume() + "");
                  }
                  if (temp.getWeight() > 0 && temp.getPieces() > 0) {
                      entity.setWeight(temp.getWeight() / temp.getPieces());
                  } else {
                      entity.setWeight(temp.getWeight());
                  }
                  entity.setWayBillStatus("YES");
                  // Rows with unusualNo "Y", such as those created below for unknown codes, keep
                  // scan status "MORE" on every later scan.
                  if ("Y".equals(temp.getUnusualNo())) {
                      entity.setScanStatus("MORE");
                  } else {
                      entity.setScanStatus("NORMAL");
                      
                  }
                  temp.setAcctDeptCode(deptCode);
                  // The count is read before the increment, and the old value decides below
                  // whether this waybill counts as newly started.
                  int hasScanCount=temp.getHasScanCount();
                  temp.setHasScanCount(hasScanCount +1);
                  // allLabelCode is a comma-terminated list of every scanned code: null plus "A"
                  // gives "A,", and a later "B" gives "A,B,". The cancel branch removes entries by
                  // splitting on commas.
                  StringBuffer sb= new StringBuffer();
                  String allLabel= temp.getAllLabelCode();
                  if (allLabel!=null) {
                      sb.append(allLabel);
                      sb.append(currentSheelNo);
                      sb.append(",");
                  }else{
                      sb.append(currentSheelNo);
                      sb.append(",");
                  }
                  temp.setAllLabelCode(sb.toString());
                  // A failed update is shown to the user, but the scan is still counted and still
                  // posted.
                  try {
                      updateList(temp);
                  } catch (BusiException e) {
                      MessageUtils.sendErrMessage(e.getMessage());
                  }
                  // digitEntity is optional. When present, the piece total rises by one on every
                  // scan, and the waybill total rises only on a waybill's first scan: an old count
                  // of 0 raises both, an old count of 2 raises only pieces.
                  if (digitEntity!=null) {
                      int getUnlodedCount=digitEntity.getTotalUnldTaskPieces();
                      if (hasScanCount<1) {
                          digitEntity.setTotalUnldTaskCount(digitEntity.getTotalUnldTaskCount()+1);
                      }
                      int unloadedCount=getUnlodedCount+1;
                      digitEntity.setTotalUnldTaskPieces(unloadedCount);
                  }
                  
                  // 标注已经找到
                  flag = false;
                  break;
              }
          }
          // No row matched, so the code is treated as an extra piece. It gets status "MORE" and
          // the parsed label whatever isWrap is, and is kept as a new local row starting at one
          // scan.
          if (flag) {
              // 说明没找到
              entity.setLabelCode(label);
              entity.setScanStatus("MORE");
              List<UnldCrgDetail> list = new ArrayList<UnldCrgDetail>();
              UnldCrgDetail temp = new UnldCrgDetail();
              temp.setHasScanCount(1);
              temp.setUnusualNo("Y");
              temp.setWblCode(wblCode);
              temp.setAcctDeptCode(deptCode);
              temp.setTaskCode(taskCode);
              temp.setIsWrap(isWrap);
              temp.setAllLabelCode(currentSheelNo+",");
              // The new row is appended at the end of the caller's list, while matched rows move
              // to the front.
              unldDetails.add(temp);
              list.add(temp);
              try {
                  insertScanList(list,isWrap);
              } catch (BusiException e) {
                  MessageUtils.sendErrMessage("SQL异常"+e.getMessage());
              }
              // An unknown waybill is always new, so both counters rise by one.
              if (digitEntity!=null) {
                  int getUnlodedCount=digitEntity.getTotalUnldTaskPieces();
                  digitEntity.setTotalUnldTaskCount(digitEntity.getTotalUnldTaskCount()+1);
                  int unloadedCount=getUnlodedCount+1;
                  digitEntity.setTotalUnldTaskPieces(unloadedCount);
              }
            
          }
          //上传服务器
          postScanDataToServer(entity, taskCode, "UNLD_05");
          try {
              MessageUtils
                  .sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_UNLD_23_SUCCESS
                      .ordinal());
          } catch (Exception e) {
              MyLog.v(TAG, e.getMessage());
          }
        }
        else {
            // Cancel branch: find the waybill and undo one scan of it. A waybill with no scans
            // stops here with an error message, and nothing is posted.
            Boolean flag = true;
            for (int i = 0; i < unldDetails.size(); i++) {
                // 需要删除，更改状态等
                UnldCrgDetail temp = unldDetails.get(i);
                if (wblCode.equals(temp.getWblCode())) {
                    // 找到待撤销的运单号
                	int hasScanCount= temp.getHasScanCount();
                    if (hasScanCount < 1) {
                        MessageUtils.sendErrMessage("此单未扫描不得撤销！");
                        return;
                    }
                    UnloadCancelScanEntity entity = new UnloadCancelScanEntity();
                    // The label and the waybill-or-full-code choice follow the same rules as a new
                    // scan above.
                    if ("N".equals(isWrap)) {
                            entity.setLabelCode(label);
                        }
                    if ("0001".equals(label)&&"N".equals(isWrap)) {
                        entity.setWblCode(wblCode);
                    } else {
                        entity.setWblCode(currentSheelNo);
                    }
                    
                    String uuid = UUIDUtils.getUUID();
                    entity.setBePartial(temp.getBePartial());
                    entity.setBillNo(temp.getBillNo());
                    entity.setCargoName(temp.getCargoName());
                    entity.setDestOrgCode(temp.getDestOrgCode());
                    // ifPackage comes from the stored row here, not from the isWrap argument the
                    // scan branch uses.
                    entity.setIfPackage(temp.getIsWrap());
                    entity.setOrigOrgCode(temp.getOrigOrgCode());
                    entity.setPacking(temp.getPacking());
                    entity.setRcptPieces(temp.getPieces());
                    entity.setTransType(temp.getTransType());
                    // Same per-piece rule as the scan branch: divide only when total and pieces
                    // are both positive.
                    if (temp.getVolume() > 0 && temp.getPieces() > 0) {
                        entity.setVolume(temp.getVolume() / temp.getPieces());
                    } else {
                        entity.setVolume(temp.getVolume());
                    }
                    if (temp.getWeight() > 0 && temp.getPieces() > 0) {
                        entity.setWeight(temp.getWeight() / temp.getPieces());
                    } else {
                        entity.setWeight(temp.getWeight());
                    }
                    entity.setTaskCode(taskCode);
                    entity.setScanTime(new Date());
                    entity.setWayBillStatus("YES");
                    entity.setId(uuid);
                    entity.setScanFlag("SCANED");
                    if ("Y".equals(temp.getUnusualNo())) {
                        entity.setScanStatus("MORE");
                        // For an extra-piece row with more than one scan, one scan is removed. The
                        // last remaining scan instead drops the whole row from the list and the
                        // local store, and lowers both counters.
                        if (hasScanCount > 1) {
                            temp.setHasScanCount(hasScanCount -1);
                            // 更新已扫条码字符串：allLabelCode
                            String allCode=temp.getAllLabelCode();
                            // The comma list is rebuilt without the current code, and every equal
                            // entry is dropped: "A,B,A," cancelled with "A" becomes "B,".
                            String [] str = allCode.split(",");
                            StringBuffer sb = new StringBuffer();
                            for (int j=0;j<str.length;j++) {
                                if (!currentSheelNo.equals(str[j])) {
                                    sb.append(str[j]);
                                    sb.append(",");
                                }
                            }
                            
                            temp.setAllLabelCode(sb.toString());
                            
                            try {
                                updateList(temp);
                            } catch (BusiException e) {
                                MessageUtils.sendErrMessage(e.getMessage());
                            }
                            if (digitEntity!=null) {
                                int getUnlodedCount=digitEntity.getTotalUnldTaskPieces();
                                int unloadedCount=getUnlodedCount-1;
                                digitEntity.setTotalUnldTaskPieces(unloadedCount);
                            }
                            
                        } else {
                            // Removing by index here is safe for the loop only because the break
                            // further down ends it.
                            unldDetails.remove(i);
                            try {
                                deleteFromList(wblCode);
                            } catch (BusiException e) {
                                MessageUtils.sendErrMessage("SQL异常"+e.getMessage());
                            }
                            if (digitEntity!=null) {
                                int getUnlodedCount=digitEntity.getTotalUnldTaskPieces();
                                digitEntity.setTotalUnldTaskCount(digitEntity.getTotalUnldTaskCount()-1);
                                int unloadedCount=getUnlodedCount-1;
                                digitEntity.setTotalUnldTaskPieces(unloadedCount);
                            }
                            
                        }
                    } else {
                        // A normal row stays in the list even at zero scans; only its count and
                        // label list shrink.
                        entity.setScanStatus("NORMAL");
                        String allCode=temp.getAllLabelCode();
                        String [] str = allCode.split(",");
                        StringBuffer sb = new StringBuffer();
                        for (int j=0;j<str.length;j++) {
                            if (!currentSheelNo.equals(str[j])) {
                                sb.append(str[j]);
                                sb.append(",");
                            }
                        }
                        temp.setAllLabelCode(sb.toString());
                        temp.setHasScanCount(hasScanCount -1);
                        try {
                            updateList(temp);
                        } catch (BusiException e) {
                            MessageUtils.sendErrMessage(e.getMessage());
                        }
                        if (digitEntity!=null) {
                            int getUnlodedCount=digitEntity.getTotalUnldTaskPieces();
                            // The waybill total drops only when this cancel undoes the last scan
                            // (old count 1); the piece total always drops by one.
                            if (hasScanCount<2) {
                                digitEntity.setTotalUnldTaskCount(digitEntity.getTotalUnldTaskCount()- 1);
                            }
                            
                            int unloadedCount=getUnlodedCount-1;
                            digitEntity.setTotalUnldTaskPieces(unloadedCount);
                        }
                        
                    }
                    // As with scans, the cancel record is posted after the local state and
                    // counters are updated.
                    postScanDataToServer(entity, taskCode, "UNLD_06");
                    flag = false;

                    try {
                        MessageUtils
                            .sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_UNLD_23_SUCCESS
                                .ordinal());
                    } catch (Exception e) {
                        MyLog.v(TAG, e.getMessage());
                    }
                    try {
                        // This runs after the UI message; a store failure here is shown to the
                        // user but does not undo the cancel.
                        int len1 = qureeyCaclScanPieces(taskCode);
                        updatCaclScanPieces(len1 + 1, taskCode);
                    } catch (BusiException e) {

                        MessageUtils.sendErrMessage(e.getMessage());
                    }
                    break;
                }
            }
            // flag stays true only when no row matched; an error is shown and nothing is posted.
            if (flag) {
                MessageUtils.sendErrMessage("未找到该需要撤销扫描的运单号码，请重试");
            }
        }
    }
    
    public void insertTaskStatus(String taskCode, String isFinished)
        throws BusiException {
        dao.insertTaskStatus(taskCode, isFinished);
    }

    /**
     * Returns whatever the DAO reports for the task's status row; it pairs with insertTaskStatus
     * and updateTaskStatus on the same taskCode.
     */
    public boolean quereyTaskExist(String taskCode)
        throws BusiException {
        return dao.quereyTaskExist(taskCode);
    }

    public void updateTaskStatus(String taskCode, String status)
        throws BusiException {

        dao.updateTaskStatus(taskCode, status);
    }
    
    public String qureeyTaskStatus(String taskCode)
        throws BusiException {
        return dao.qureeyTaskStatus(taskCode);
    }

    public Boolean qureeyUpdateStatus(String taskCode)
        throws BusiException {
        return dao.qureeyUpdateStatus(taskCode);
    }

    /**
     * Posts UNLD_08 on a new thread and reports only through THREAD_MSG_UNLD_25 messages. The
     * declared PdaException never comes from the request, because run catches every exception.
     */
    public void finishUnloadTask(final UnloadScanFinishEntity finishEntity)
        throws PdaException {
        // 开线程获取数据
        new Thread(new Runnable() {
            public void run() {
                try {

                    NetWorkUtils.postDataBySync("UNLD_08",
                        finishEntity, Object.class);
                    // 发送消息给UI线程（接收成功）
                    MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_UNLD_25_SUCCESS.ordinal());

                } catch (Exception e) {
                    try {
                        // 发送消息给UI线程（接收失败）
                        MessageUtils.sendUIThreadMessage(e.getMessage(), "FINISH", Constants.MessageHandlerEnum.THREAD_MSG_UNLD_25_EXCEPT.ordinal());

                    } catch (Exception e1) {
                        MyLog.v(TAG, e1.getMessage());
                    }
                }
            }
        }).start();
    }

    public void submitUnloadTask(final UnloadScanSubmitEntity submitEntity)
        throws PdaException {

        // 开线程获取数据
        new Thread(new Runnable() {
            public void run() {
                try {
                    NetWorkUtils.postDataBySync("UNLD_11",
                        submitEntity, Object.class);
                    // The one-second pause delays the success message after the post returns; a
                    // failed post skips it and sends the "SUBMIT" error message instead.
                    Thread.sleep(1000);
                    // 发送消息给UI线程（接收成功）
                    MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_UNLD_26_SUCCESS.ordinal());

                } catch (Exception e) {
                    try {
                        // 发送消息给UI线程（接收失败）
                        MessageUtils.sendUIThreadMessage(e.getMessage(), "SUBMIT", Constants.MessageHandlerEnum.THREAD_MSG_UNLD_26_EXCEPT.ordinal());

                    } catch (Exception e1) {
                        MyLog.v(TAG, e1.getMessage());
                    }
                }
            }
        }).start();

    }

    /**
     * 扫描件数更新
     * 
     * @param scanPieces
     * @param taskCode
     * @throws BusiException
     */
    public void updatCaclScanPieces(int scanPieces, String taskCode)
        throws BusiException {
        dao.updatCaclScanPieces(scanPieces, taskCode);
    }

    /**
     * 扫描件数查询
     * 
     * @param taskCode
     * @return
     * @throws BusiException
     */
    public int qureeyCaclScanPieces(String taskCode)
        throws BusiException {
        return dao.qureeyCaclScanPieces(taskCode);
    }

    /**
     * The DAO decides whether this code was already scanned for the task under the given isWrap
     * flag.
     */
    public boolean hasScanned(String scanBillParcelnoView, String isWrap,String taskCode)
        throws BusiException {
        
        return dao.hasScanned(scanBillParcelnoView, isWrap, taskCode);
    }

    public void deleteTaskByTaskCode(String taskCode) throws BusiException {
        dao.deleteTaskByTaskCode(taskCode);

    }

}
