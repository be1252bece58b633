/*
 * Lazily created singleton that loads the icon font from assets and looks up icon style records
 * from the database by name, one getter per icon category. Each category getter re-reads its list
 * from DBManager on every call and hands it to the private lookup, which falls back to built-in
 * styles when no record matches. getIcon(String) then turns a stored code string into the single
 * character drawn with the typeface, and getColor turns a stored colour string into an int.
 */
package com.dalravex.assistance_core.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance_core.dbbean.IconStyleEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;

import java.util.List;

public class FontUtil{
	private List<IconStyleEntity> menuIconList;
	private List<IconStyleEntity> devicesIconList;
	private DBManager mDBManager;
	private List<IconStyleEntity> scenesIconList;
	/**
	 * volatile so the double-checked lock in getInstance hands other threads a fully constructed
	 * instance.
	 */
	private static volatile FontUtil mFontUtil = null;

	private Typeface mTypeface;

	/**
	 * Only the first call's Context is used to load the font; later calls ignore their argument.
	 */
	public static FontUtil getInstance(Context context) {
		if (mFontUtil == null) {
			synchronized (FontUtil.class) {
				if (mFontUtil == null) {
					mFontUtil = new FontUtil(context);
				}
			}
		}
		return mFontUtil;
	}

	/**
	 * AssistanceManager's core and its DBManager must already exist, and the iconfont.ttf asset
	 * must be present, since both are read here.
	 */
	private FontUtil(Context context) {
		mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
		mTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
	}

	public Typeface getmTypeface() {
		return mTypeface;
	}

	public IconStyleEntity getMenuIcon(String iconName) {
		// The category list is re-read from the database on every call; the field only keeps the
		// latest result.
		this.menuIconList = mDBManager.getIconList("navigationTab");
		return getIcon(menuIconList, iconName);
	}
	public IconStyleEntity getScenesIcon(String iconName){
		this.scenesIconList = mDBManager.getIconList("scenes");
		return getIcon(scenesIconList, iconName);
	}
	
	public IconStyleEntity getDevicesIcon(String iconName) {
		this.devicesIconList = mDBManager.getIconList("devices");
		return getIcon(devicesIconList, iconName);
	}
	
	public IconStyleEntity getMyIcon(String iconName){
		List<IconStyleEntity> myIconList =  mDBManager.getIconList("my");
		return getIcon(myIconList, iconName);
	}
	
	public IconStyleEntity getMyAppIcon(String iconName){
		List<IconStyleEntity> myAppIconList =  mDBManager.getIconList("my_app");
		return getIcon(myAppIconList, iconName);
	}
	
	public IconStyleEntity getMyGWIcon(String iconName){
		List<IconStyleEntity> myGWIconList =  mDBManager.getIconList("my_gw");
		return getIcon(myGWIconList, iconName);
	}
	/**
	 * Returns the first record whose action_item_image or news_image equals iconName. Both fields
	 * must be non-null in every record scanned, since equals is called on them.
	 */
	private IconStyleEntity getIcon(List<IconStyleEntity> list, String iconName) {
		IconStyleEntity iconStyleEntity = null;
		for (int i = 0; i < list.size(); i++) {
			iconStyleEntity = list.get(i);
			if (iconStyleEntity.getAction_item_image().equals(iconName)||iconStyleEntity.getNews_image().equals(iconName)) {
				break;
			} else {
				iconStyleEntity = null;
			}
		}
		
		// The five checks below run only when nothing matched, and each re-tests for null, so at
		// most one fixed fallback style is built.
		if(iconName.equals(GlobalVariable.Devices_lock_close)&&iconStyleEntity==null){
			iconStyleEntity  = new IconStyleEntity();
			iconStyleEntity.setDef_color("ff272636");
			iconStyleEntity.setFont_size(64);
			iconStyleEntity.setHandler_name("devices");
			iconStyleEntity.setNews_image("0000E65E");
		}
		if(iconName.equals(GlobalVariable.Devices_lock_open)&&iconStyleEntity==null){
			iconStyleEntity  = new IconStyleEntity();
			iconStyleEntity.setDef_color("fff62227");
			iconStyleEntity.setFont_size(64);
			iconStyleEntity.setHandler_name("devices");
			iconStyleEntity.setNews_image("0000E65F");
		} 
		
		if(iconName.equals(GlobalVariable.Devices_binded_open)&&iconStyleEntity==null){
			iconStyleEntity  = new IconStyleEntity();
			iconStyleEntity.setDef_color("fff62227");
			iconStyleEntity.setFont_size(64);
			iconStyleEntity.setHandler_name("devices");
			iconStyleEntity.setNews_image("0000E662");
		} 
		
		if(iconName.equals(GlobalVariable.Devices_binded_close)&&iconStyleEntity==null){
			iconStyleEntity  = new IconStyleEntity();
			iconStyleEntity.setDef_color("ff272636");
			iconStyleEntity.setFont_size(64);
			iconStyleEntity.setHandler_name("devices");
			iconStyleEntity.setNews_image("0000E661");
		}
		if(iconName.equals(GlobalVariable.Devices_bind)&&iconStyleEntity==null){
			iconStyleEntity  = new IconStyleEntity();
			iconStyleEntity.setDef_color("ff272636");
			iconStyleEntity.setFont_size(64);
			iconStyleEntity.setHandler_name("devices");
			iconStyleEntity.setNews_image("0000E660");
		}
		
		// Any other unmatched name gets a generic default, so this method returns a non-null
		// entity whenever the scan completes.
		if(iconStyleEntity==null){
			iconStyleEntity  = new IconStyleEntity();
			iconStyleEntity.setDef_color("ff24c6d5");
			iconStyleEntity.setFont_size(64);
			iconStyleEntity.setHandler_name("devices");
			iconStyleEntity.setNews_image("0000E76C");
		} 

		return iconStyleEntity;
	}

	/**
	 * Drops the first four characters and reads the rest as a hex char code, so "0000ABCD" gives
	 * the single character U+ABCD. On any exception, such as null, fewer than four characters or
	 * non-hex text, the input comes back unchanged.
	 */
	public String getIcon(String icon) {
		try {
			String test = icon.substring(4);
			String dataStr = "\\u" + test;
			int start = 0;
			int end = 0;
			final StringBuffer buffer = new StringBuffer();
			while (start > -1) {
				end = dataStr.indexOf("\\u", start + 2);
				String charStr = "";
				if (end == -1) {
					charStr = dataStr.substring(start + 2, dataStr.length());
				} else {
					charStr = dataStr.substring(start + 2, end);
				}
				char letter = (char) Integer.parseInt(charStr, 16);
				buffer.append(new Character(letter).toString());
				start = end;
			}
			char v = buffer.charAt(0);
			icon = String.valueOf(v);
		} catch (Exception e) {
			
		}
		return icon;
	}

	/**
	 * Expects hex without '#', in a form Color.parseColor accepts, such as eight digits read as
	 * alpha, red, green and blue; other input throws IllegalArgumentException.
	 */
	public int getColor(String color) {
		return Color.parseColor("#" + color);
	}
	
}
