/*
 * Assigns values to an object's own declared fields by reflection, matching by field name.
 * submitMenu takes the values from an ampersand-joined string of key=value pairs, and copy takes
 * them from another object's declared fields.
 */
package com.dalravex.assistance_core.utils;

import com.dalravex.assistance_core.dbbean.MenuEntity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CopyUtil {


	/**
	 * Each pair splits at its first '=', so "id=3&name=a=b" maps id to "3" and name to "a=b". A
	 * repeated key keeps its last value, and a pair with no '=' throws
	 * StringIndexOutOfBoundsException.
	 */
	public MenuEntity submitMenu(Object menu,String values){
		String[] keyValues = values.split("&");
		Map<String,Object> valueMap = new HashMap<String,Object>();
		for(int i=0;i<keyValues.length;i++){
			valueMap.put(keyValues[i].substring(0, keyValues[i].indexOf("=")), keyValues[i].substring(keyValues[i].indexOf("=")+1));
		}
		Field[] fds= menu.getClass().getDeclaredFields();
		for(int i=0;i<fds.length;i++){
			Field fd = fds[i];
			String typeClass = fd.getType().getSimpleName();
			Object value = valueMap.get(fd.getName());
			if(value == null){
				continue;
			}
			// int fields go through Integer.parseInt, which throws NumberFormatException on
			// non-digits; every other field type receives the raw string.
			if(typeClass.equals("int")){
				value = Integer.parseInt(value.toString());
			}else if(typeClass.equals("String")){
				value = value.toString();
			}
			try {
				fd.set(menu, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return (MenuEntity) menu;
	}
	
	public static void copy(Object src,Object target){
		Map<String, Object> srcMap = new HashMap<String, Object>();
		Field[] srcFields = src.getClass().getDeclaredFields();
		for(int i=0;i<srcFields.length;i++){
			try {
				Field srcFD = srcFields[i];
				srcMap.put(srcFD.getName(), srcFD.get(src));
				
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		Field[] targetFields = target.getClass().getDeclaredFields();
		for(int j=0;j<targetFields.length;j++){
			Field targetFD = targetFields[j];
			// Null source values are skipped, so the target keeps its own value for those names.
			if(srcMap.get(targetFD.getName())!=null){
				try {
					targetFD.set(target, srcMap.get(targetFD.getName()));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
