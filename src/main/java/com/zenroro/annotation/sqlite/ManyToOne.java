/*
 * Field annotation kept at runtime for the many side of a many-to-one link, whose column element
 * may be omitted.
 */
package com.zenroro.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多对一, 在多的一方定义
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface ManyToOne {
	
	String column() default ""; // 当前类在表里的外键列名
	 
}
