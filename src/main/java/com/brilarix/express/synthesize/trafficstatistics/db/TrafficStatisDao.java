/*
 * Reads and writes two SQLite tables of traffic figures: T_PDAM_TOTALTRAFFICFLOW holds a running
 * total per user id, and T_PDAM_TRAFFICFLOW holds single change records with receive and send
 * amounts, record time, operation type and network type. Most methods build SQL text and pass it
 * to the inherited execute overloads. Inserts go through a CTableInsert builder, and queries use a
 * callback that turns a cursor row into an entity. Only findTrafficTotalModel opens and closes the
 * database itself. The update methods change a total row only by its ID, so that row must first be
 * written with saveTotalModel.
 */
package com.brilarix.express.synthesize.trafficstatistics.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brilarix.express.synthesize.trafficstatistics.model.TrafficStatisDto;
import com.brilarix.express.synthesize.trafficstatistics.model.TrafficTotalFlowEntity;
import com.brilarix.express.synthesize.trafficstatistics.utils.TrafficStatisUtil;
import com.brilarix.express.util.common.Callable;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.CTableInsert;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.List;

/**流量数据table操作
 */
public class TrafficStatisDao extends CModuleDA
{
    /**
     * Shared instance, created on the first getTSInstance call and reused afterwards.
     */
    private static TrafficStatisDao trafficStatisDao;
    private String TAG = TrafficStatisDao.class.getSimpleName();
    
    public static TrafficStatisDao getTSInstance()
    {
        if (trafficStatisDao == null)
        {
            trafficStatisDao = new TrafficStatisDao();
        }
        return trafficStatisDao;
    }
    
    /**
     * 查询整体流量信息 .
     *
     * @return the list
     */
    public List<TrafficTotalFlowEntity> findTotalDataFlow()
    {
        String sql = "select ID, TUID ,TRAFFICSIZE, NEWTIME from T_PDAM_TOTALTRAFFICFLOW";
        // The callback builds one total entity from the cursor's current row, and the list
        // returned is whatever execute collects from those calls.
        return execute(sql, new Callable<Cursor, TrafficTotalFlowEntity>()
        {
            
            @Override
            public TrafficTotalFlowEntity callBack(Cursor t)
            {
                TrafficTotalFlowEntity entity = new TrafficTotalFlowEntity();
                entity.setId(t.getString(t.getColumnIndex("ID")));
                entity.setUid(t.getInt(t.getColumnIndex("TUID")));
                entity.setTrafficSize(t.getLong(t.getColumnIndex("TRAFFICSIZE")));
                entity.setNewTime(t.getLong(t.getColumnIndex("NEWTIME")));
                return entity;
            }
        }, 2);
    }
    
    /**
     * 更新流量总的信息 .
     *
     * @param datas the datas
     */
    public void saveOrUpdateAll(List<TrafficTotalFlowEntity> datas)
    {
        // Runs one UPDATE per entity and ignores each result. Only TRAFFICSIZE changes and NEWTIME
        // keeps its stored value. An empty list runs nothing.
        for (TrafficTotalFlowEntity entity : datas)
        {
            String sql = "update T_PDAM_TOTALTRAFFICFLOW set TRAFFICSIZE= " + entity.getTrafficSize()
            + " where ID = '" + entity.getId() + "'";
            execute(sql);
        }
    }
    
    /**
     * 根据用户ID查询TrafficTotalFlowEntity .
     *
     * @param uid the uid
     * @return the traffic total flow entity
     */
    public TrafficTotalFlowEntity findTrafficTotalModel(int uid)
    {
        String sql = "select ID, TUID ,TRAFFICSIZE, NEWTIME from T_PDAM_TOTALTRAFFICFLOW where TUID=" + uid;
        
        SQLiteDatabase db = DBHelper.openDatabase();
        TrafficTotalFlowEntity entity = null;
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql, null);
            // If several rows share the uid, each pass replaces entity, so the last row read is
            // returned. With no rows, or if the query throws, entity stays null.
            while (cursor.moveToNext())
            {
                entity = new TrafficTotalFlowEntity();
                if (cursor.getLong(cursor.getColumnIndex("TRAFFICSIZE")) == 0)
                {
                    entity.setTrafficSize(0);
                }
                else
                {
                    entity.setTrafficSize(cursor.getLong(cursor.getColumnIndex("TRAFFICSIZE")));
                }
                entity.setId(cursor.getString(cursor.getColumnIndex("ID")));
                entity.setUid(cursor.getInt(cursor.getColumnIndex("TUID")));
                entity.setNewTime(cursor.getLong(cursor.getColumnIndex("NEWTIME")));
            }
        }
        catch (Exception e)
        {
            // Errors are only logged, so the caller gets a null result rather than an exception.
            MyLog.e(TAG, e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            // The database opened above is closed here along with the cursor, whether the query
            // succeeded or failed.
            if (db != null && db.isOpen())
            {
                db.close();
            }
        }
        return entity;
    }
    
    /**
     * 保存一个 .
     *
     * @param entity the entity
     * @return true, if successful
     */
    public boolean saveOrUpdateOne(TrafficTotalFlowEntity entity)
    {
        boolean result = false;
        // A null entity returns false without touching the database.
        if (entity != null)
        {
            // Changes both TRAFFICSIZE and NEWTIME of the row whose ID matches. No row is
            // inserted, so an ID that is not in the table leaves it unchanged.
            String sql = "update T_PDAM_TOTALTRAFFICFLOW set TRAFFICSIZE= " + entity.getTrafficSize() + ",NEWTIME="
                            + entity.getNewTime() + " where ID = '" + entity.getId() + "'";
            result = execute(sql);
        }
        return result;
    }
    
    /**
     * 保存总的流量数据 .
     *
     * @param entity the entity
     * @return true, if successful
     */
    public boolean saveTotalModel(TrafficTotalFlowEntity entity)
    {
        CTableInsert t = new CTableInsert("T_PDAM_TOTALTRAFFICFLOW");
        t.pushStr("ID", entity.getId());
        t.push("TUID", entity.getUid());
        t.push("TRAFFICSIZE", entity.getTrafficSize());
        // NEWTIME is set from the current time at insert, not from the entity's own newTime.
        t.push("NEWTIME", TrafficStatisUtil.currentTime());
        return execute(t);
    }
    
    /**
     * 保存每次流量变化信息
     */
    public boolean saveTrafficChangeModel(TrafficStatisDto entity)
    {
        CTableInsert t = new CTableInsert("T_PDAM_TRAFFICFLOW");
        t.pushStr("ID", entity.getId());
        t.push("TUID", entity.getTuid());
        t.pushStr("USERCODE", entity.getUserCode());
        t.pushStr("PKGNAME", entity.getPkgName());
        t.pushStr("APPNAME", entity.getAppName());
        t.push("RXFLOW", entity.getRxFlow());
        t.push("TXFLOW", entity.getTxFlow());
        t.push("RECORDTIME", entity.getRecordTime());
        t.pushStr("OPTYPE", entity.getOpType());
        t.pushStr("NETTYPE", entity.getNetType());
        return execute(t);
    }
    
    /**
     * 根据用户ID和指定时间查询数据 .
     *
     * @param uid the uid
     * @return the list
     */
    public List<TrafficStatisDto> findAllByUidAndTime(int uid, long[] timestapms, String netType)
    {
        // Swaps the bounds in place when they are given in reverse, so the caller's array is
        // reordered too. For example {500, 100} becomes {100, 500}. The array needs at least two
        // elements.
        if (timestapms[0] > timestapms[1])
        {
            long temp = timestapms[1];
            timestapms[1] = timestapms[0];
            timestapms[0] = temp;
        }
        String sql = "";
        // An empty or null netType drops the network filter and returns every record of the uid in
        // the range.
        if (TextUtils.isEmpty(netType))
        {
            // BETWEEN includes both bounds, so records stamped exactly at either timestamp are
            // returned.
            sql = "select * from T_PDAM_TRAFFICFLOW  where TUID=" + uid + " and RECORDTIME  between "
                            + timestapms[0] + " and " + timestapms[1];
        }
        else
        {
            sql = "select * from T_PDAM_TRAFFICFLOW  where TUID=" + uid + " and NETTYPE='" + netType
                            + "' and RECORDTIME  between " + timestapms[0] + " and " + timestapms[1];
        }
        // Each row becomes a TrafficStatisDto with all ten columns copied.
        List<TrafficStatisDto> list = execute(sql, new Callable<Cursor, TrafficStatisDto>()
                {
            @Override
            public TrafficStatisDto callBack(Cursor t)
            {
                TrafficStatisDto entity = new TrafficStatisDto();
                entity.setId(t.getString(t.getColumnIndex("ID")));
                entity.setTuid(t.getInt(t.getColumnIndex("TUID")));
                entity.setUserCode(t.getString(t.getColumnIndex("USERCODE")));
                entity.setPkgName(t.getString(t.getColumnIndex("PKGNAME")));
                entity.setAppName(t.getString(t.getColumnIndex("APPNAME")));
                entity.setRxFlow(t.getLong(t.getColumnIndex("RXFLOW")));
                entity.setTxFlow(t.getLong(t.getColumnIndex("TXFLOW")));
                entity.setRecordTime(t.getLong(t.getColumnIndex("RECORDTIME")));
                entity.setOpType(t.getString(t.getColumnIndex("OPTYPE")));
                entity.setNetType(t.getString(t.getColumnIndex("NETTYPE")));
                return entity;
            }
                }, 2);
        return list;
    }
    
    /**
     * 根据时间范围和opType查询 .
     *
     * @param uid the uid
     * @return the list
     */
    public List<TrafficStatisDto> findAllByUidAndopType(int uid, long[] timestapms, String opType)
    {
        // Orders the two bounds in place, the same way findAllByUidAndTime does.
        if (timestapms[0] > timestapms[1])
        {
            long temp = timestapms[1];
            timestapms[1] = timestapms[0];
            timestapms[0] = temp;
        }
        // Unlike the network query, the opType filter is always applied, even when opType is
        // empty.
        String sql = "select * from T_PDAM_TRAFFICFLOW  where TUID=" + uid + " and OPTYPE='" + opType
                        + "' and RECORDTIME  between " + timestapms[0] + " and " + timestapms[1];
        // The row mapping matches findAllByUidAndTime field for field.
        List<TrafficStatisDto> list = execute(sql, new Callable<Cursor, TrafficStatisDto>()
        {
            @Override
            public TrafficStatisDto callBack(Cursor t)
            {
                TrafficStatisDto entity = new TrafficStatisDto();
                entity.setId(t.getString(t.getColumnIndex("ID")));
                entity.setTuid(t.getInt(t.getColumnIndex("TUID")));
                entity.setUserCode(t.getString(t.getColumnIndex("USERCODE")));
                entity.setPkgName(t.getString(t.getColumnIndex("PKGNAME")));
                entity.setAppName(t.getString(t.getColumnIndex("APPNAME")));
                entity.setRxFlow(t.getLong(t.getColumnIndex("RXFLOW")));
                entity.setTxFlow(t.getLong(t.getColumnIndex("TXFLOW")));
                entity.setRecordTime(t.getLong(t.getColumnIndex("RECORDTIME")));
                entity.setOpType(t.getString(t.getColumnIndex("OPTYPE")));
                entity.setNetType(t.getString(t.getColumnIndex("NETTYPE")));
                return entity;
            }
        }, 2);
        return list;
    }
}
