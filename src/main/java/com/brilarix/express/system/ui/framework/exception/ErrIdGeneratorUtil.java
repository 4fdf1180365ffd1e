/*
 * Makes error ids from random UUIDs: the 36-character text minus four hyphens leaves 32 hex
 * digits.
 */
package com.brilarix.express.system.ui.framework.exception;

import java.util.UUID;

/**
 * 异常唯一ID生成工具
 */
public class ErrIdGeneratorUtil {

	private ErrIdGeneratorUtil() {
	}

	/**
	 * 生成异常唯一ID（32位，无连字符）
	 */
	public static String generateID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

}
