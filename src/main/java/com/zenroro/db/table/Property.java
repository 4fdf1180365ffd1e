package com.zenroro.db.table;

/**
 * 表字段的描述（主键 Id 的父类）
 */
public class Property {

}
