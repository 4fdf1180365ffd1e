/*
 * Class annotation kept at runtime that names the table. name has no default, so each use must
 * supply it.
 */
package com.zenroro.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
public @interface Table {

	String name();

}
