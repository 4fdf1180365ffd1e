/*
 * Reads today's records for the logged-in user from two local SQLite tables, maps each row to an
 * entity, and marks billing rows finished by waybill code. The user code is read from properties
 * once, when the DAO is created, and every query binds it as a parameter. Each method opens the
 * database through DBHelper and closes the cursor and the database before returning. The next call
 * opens the database again. The update method turns a comma-separated, SQL-style list string into
 * separate bound parameters with parseSqlList.
 */
package com.brilarix.express.accept.acceptedorder.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilarix.express.accept.acceptedorder.entity.OrderEntity;
import com.brilarix.express.accept.finishaccept.entity.AcceptionBean;
import com.brilarix.express.system.ui.framework.exception.BusiException;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.io.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 已接单信息相关数据操作
 * 
 */
public class AcceptedOrderDao extends CModuleDA {
    // SQL语句日志使用
    private static final String TAG = "AcceptedOrderDao";
    // 工号
    private String userCode = PropertieUtils
            .getProperties("loginInfo.userCode");

    /**
     * 查询今日未接单的信息
     * 
     * @throws BusiException
     */
    public List<OrderEntity> selectNoOrderAcceptList() throws BusiException {
        // Stays null when the database cannot be opened, so callers must tell null (no database)
        // from an empty list (no rows today).
        List<OrderEntity> dataList = null;
        SQLiteDatabase database = DBHelper.openDatabase();
        // Matches billing rows whose ordercode is an empty string and whose submit time is after
        // the start of the current day. SQLite derives that start from 'now', which is UTC. The
        // user code fills the single ? placeholder.
        String sql = "SELECT datetime(submittime) billingtime, ordercode, waybillcode,"
                + " origindeptcode, destdeptcode,transtype, taketype,"
                + " paidtype, weight, volume, piece"
                + " FROM T_PDAM_BILLING "
                + " WHERE ordercode = '' and datetime(submittime) > datetime('now','start of day') and usercode = ?";
        MyLog.i(TAG, sql);
        if (database != null) {
            Cursor cursor = database.rawQuery(sql, new String[] { userCode });
            dataList = new ArrayList<OrderEntity>();
            try {
                // Column indexes follow the order of the SELECT list, from 0 for the formatted
                // time to 10 for piece, so adding a column to the query means changing these
                // indexes.
                while (cursor.moveToNext()) {
                    OrderEntity entity = new OrderEntity();
                    entity.setBillingTime(cursor.getString(0));
                    entity.setOrderCode(cursor.getString(1));
                    entity.setWaybillCode(cursor.getString(2));
                    entity.setDeptReceiving(cursor.getString(3));
                    entity.setDeptArrive(cursor.getString(4));
                    entity.setTransportNature(cursor.getString(5));
                    entity.setTakeType(cursor.getString(6));
                    entity.setPayType(cursor.getString(7));
                    entity.setWeight(cursor.getString(8));
                    entity.setVolume(cursor.getString(9));
                    entity.setPieceNumber(cursor.getString(10));
                    dataList.add(entity);
                }
            } catch (Exception ex) {
                // A failure during the read is only logged, so the method returns the rows read
                // before the failure.
                MyLog.e(TAG, ex.getMessage());
            } finally {
                // The cursor and database are closed here whether the loop ends normally or not.
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
        return dataList;
    }

    /**
     * 查询今日已接单的信息
     * 
     * @throws BusiException
     */
    public List<OrderEntity> selectOrderAcceptedList() throws BusiException {
        List<OrderEntity> dataList = null;
        SQLiteDatabase database = DBHelper.openDatabase();
        // Takes today's order-detail rows with status '4' for the current user, oldest billing
        // time first.
        String sql = "SELECT datetime(billingtime), ordercode, waybill,"
                + " deptcode, destination, transtype, taketype, paytype,"
                + " remindercount, weight, volume, piece, remark,"
                + " customername, customerphone"
                + " FROM T_PDAM_ORDER_DETAIL "
                + " WHERE datetime(billingtime) > datetime('now','start of day') and status='4' and usercode = ?"
                + " order by billingtime";
        MyLog.i(TAG, sql);
        if (database != null) {
            Cursor cursor = database.rawQuery(sql, new String[] { userCode });
            dataList = new ArrayList<OrderEntity>();
            try {
                while (cursor.moveToNext()) {
                    OrderEntity entity = new OrderEntity();
                    entity.setBillingTime(cursor.getString(0));
                    entity.setOrderCode(cursor.getString(1));
                    entity.setWaybillCode(cursor.getString(2));
                    entity.setDeptReceiving(cursor.getString(3));
                    entity.setDeptArrive(cursor.getString(4));
                    entity.setTransportNature(cursor.getString(5));
                    entity.setTakeType(cursor.getString(6));
                    entity.setPayType(cursor.getString(7));
                    // Index 8 here is remindercount, so weight, volume and piece sit one index
                    // later than in selectNoOrderAcceptList.
                    entity.setReminderCount(cursor.getString(8));
                    entity.setWeight(cursor.getString(9));
                    entity.setVolume(cursor.getString(10));
                    entity.setPieceNumber(cursor.getString(11));
                    entity.setRemark(cursor.getString(12));
                    entity.setCustName(cursor.getString(13));
                    entity.setCustTel(cursor.getString(14));
                    dataList.add(entity);
                }
            } catch (Exception ex) {
                MyLog.e(TAG, ex.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
        return dataList;
    }

    /**
     * 查询未完成接单List
     * 
     * @throws BusiException
     */
    public List<AcceptionBean> selectAcceptedList() throws BusiException {
        // Unlike the two queries above, this list starts empty and becomes null only when the
        // database cannot be opened.
        List<AcceptionBean> dataList = new ArrayList<AcceptionBean>();
        SQLiteDatabase database = DBHelper.openDatabase();

        // Selects today's billing rows that have hassent '1' and a hasfinish other than '1' for
        // the current user. Only four columns are mapped to each AcceptionBean.
        String selectsql = "SELECT datetime(submittime) billingtime,ordercode,waybillcode,piece "
                + "FROM T_PDAM_BILLING  "
                + "WHERE datetime(billingtime) > datetime('now','start of day') "
                + "and hassent = '1' and hasfinish != '1' "
                + " and usercode = ?";

        if (database != null) {
            Cursor cursor = database.rawQuery(selectsql, new String[] { userCode });
            try {
                while (cursor.moveToNext()) {
                    AcceptionBean bean = new AcceptionBean();
                    bean.setBillingTime(cursor.getString(0));
                    bean.setOrderCode(cursor.getString(1));
                    bean.setWaybillCode(cursor.getString(2));
                    bean.setPieceNumber(cursor.getString(3));
                    dataList.add(bean);
                }

            } catch (Exception ex) {
                // 出错时返回已读取的部分数据
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        } else {
            dataList = null;
        }
        return dataList;
    }

    // 将给定运单号（已拼接为SQL列表）的单据标记为已完成
    public void changeBillListState(final String wblcodes) throws BusiException {
        SQLiteDatabase database = DBHelper.openDatabase();
        // Splitting the list string lets each waybill code be bound as its own parameter rather
        // than pasted into the statement text.
        List<String> codes = parseSqlList(wblcodes);
        StringBuilder placeholders = new StringBuilder();
        // Builds one ? per code, separated by commas. For the input 'A1','B2' the codes are [A1,
        // B2] and the clause becomes in(?,?).
        for (int i = 0; i < codes.size(); i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
        }
        String sql ="UPDATE T_PDAM_BILLING set hasfinish = 1 where waybillcode in("
                + placeholders + ")";
        if (database != null) {
            // The code array binds in order to the placeholders, so its length matches the number
            // of ? marks built above.
            database.execSQL(sql, codes.toArray());
            database.close();
        }
    }

    // 将SQL列表形式的运单号拆分为单个值
    private static List<String> parseSqlList(String list) {
        // Never returns null: a null input yields an empty list.
        List<String> values = new ArrayList<String>();
        if (list == null) {
            return values;
        }
        StringBuilder current = new StringBuilder();
        // quoted tracks whether the scan is inside single quotes. hasValue records whether the
        // current item has started, so an empty quoted value '' still counts as one item.
        boolean quoted = false;
        boolean hasValue = false;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (quoted) {
                if (c == '\'') {
                    // Inside quotes, a doubled quote is an escaped literal quote: 'B''2' yields
                    // B'2, and the index skips the second quote.
                    if (i + 1 < list.length() && list.charAt(i + 1) == '\'') {
                        current.append(c);
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    current.append(c);
                }
            } else if (c == '\'') {
                quoted = true;
                hasValue = true;
            } else if (c == ',') {
                // A comma outside quotes ends the current item even when it is empty, so A,,B
                // gives [A, "", B].
                values.add(current.toString());
                current.setLength(0);
                hasValue = false;
            } else if (!Character.isWhitespace(c)) {
                // Unquoted characters other than whitespace are kept, so " C3 " becomes C3 and "A
                // B" becomes AB. Whitespace inside quotes is kept by the quoted branch above.
                current.append(c);
                hasValue = true;
            }
        }
        // The last item has no trailing comma, so it is added here. Input made only of whitespace
        // returns an empty list, while A, still adds a final empty item and gives [A, ""].
        if (hasValue || !values.isEmpty()) {
            values.add(current.toString());
        }
        return values;
    }

}
