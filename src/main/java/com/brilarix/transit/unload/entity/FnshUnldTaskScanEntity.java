/*
 * Finish-unload scan record that adds nothing to ScanMsgEntity but a serialVersionUID.
 */
package com.brilarix.transit.unload.entity;

/**
 * 完成卸车扫描实体
 *
 * 
 * @class FnshUnldTaskScanEntity.java
 *
 */
public class FnshUnldTaskScanEntity extends ScanMsgEntity {

	private static final long serialVersionUID = -733829489028900405L;


}
