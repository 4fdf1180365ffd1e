package com.brilarix.express.util.db;

/**
 * 业务数据库版本DAO（DBHelper 持有的实例；版本号目前由 DBHelper 经配置文件维护）
 */
public class BusienssDataVersionDao {

}
