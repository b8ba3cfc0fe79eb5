/*
 * Produces random UUID strings, either with or without their hyphens.
 */
package com.jalnodor.common.util;

import java.util.UUID;

public class StringUtils {
	
	public static String uuid(){
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	
	public static String id(){
		return StringUtils.uuid().replace("-", "");
	}
	
}
