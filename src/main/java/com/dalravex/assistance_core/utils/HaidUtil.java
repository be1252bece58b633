/*
 * Holds three public, non-final code strings under fixed names.
 */
package com.dalravex.assistance_core.utils;

public class HaidUtil {

	public static String LIGHT = "01040100";
	public static String DOOR_LOCK = "01040314";
	public static String SECURITY = "07000402";

}
