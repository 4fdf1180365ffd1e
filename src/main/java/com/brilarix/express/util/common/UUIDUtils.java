/*
 * Returns a random UUID in its 36-character hyphenated text form.
 */
package com.brilarix.express.util.common;

import java.util.UUID;

public class UUIDUtils {

	
	public static String getUUID(){
		UUID uuid=UUID.randomUUID();
		return uuid.toString();
	}
	
	
}
