/*
 * Field annotation kept at runtime that maps a field to a table column. Both elements have
 * defaults, so a bare @Property compiles.
 */
package com.zenroro.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表字段
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface Property {
	
	String column() default ""; // 字段
	String defaultValue() default ""; // 默认值
	
}
