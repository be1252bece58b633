/*
 * Static helpers that read device facts from Android: screen size in pixels, free space on the
 * data partition, a device identifier, and a brand_model string. The identifier falls back from
 * the telephony device ID, to the subscriber ID, to a UUIDUtil value. The chosen value is then
 * passed through zyt.crc_64 and upper-cased.
 */
package com.dalravex.assistance_core.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.solrono.assistance.zyt;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.io.File;

public class MobilePhoneInfo {
	private static String TAG = MobilePhoneInfo.class.getSimpleName();

	public static float getMobilePhoneWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The int pixel count is widened to float; getMobilePhoneHeigh does the same with
		// heightPixels.
		return dm.widthPixels;
	}

	public static float getMobilePhoneHeigh(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	private static String getAvailMemory(Activity context) {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000 bytes,
		// turned into a readable size string.
		return Formatter.formatFileSize(context, blockSize * availableBlocks);
	}

	public static String getMobilePhoneIMEIID(Context context) {
		String deviceId = "";
		TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without READ_PHONE_STATE both telephony IDs are skipped and a UUIDUtil value is used
		// directly.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			deviceId = UUIDUtil.getUUID();
		} else {
			deviceId = mTm.getDeviceId();
			if (!TextUtils.isEmpty(deviceId)) {
				Log.e(TAG, "IMEI号=" + deviceId);
			}

			// 获取IMEI号失败之后，从SIM卡去读取
			if (TextUtils.isEmpty(deviceId) || deviceId.equalsIgnoreCase("000000000000000") || deviceId.equalsIgnoreCase("012345678901234")) {
				// IESI的读取
				deviceId = mTm.getSubscriberId();
				if (!TextUtils.isEmpty(deviceId)) {
					Log.e(TAG, "IESI号=" + deviceId);
				}
			}

			// 如果在IMIE和IESI都失败的情况下，重新去进行UUID的赋值
			if (TextUtils.isEmpty(deviceId) || deviceId.equalsIgnoreCase("000000000000000") || deviceId.equalsIgnoreCase("012345678901234")) {
				// Reached when the subscriber ID is also empty or one of the two rejected
				// literals, so a UUID is the last resort.
				deviceId = UUIDUtil.getUUID();
				Log.e(TAG, "UUID=" + deviceId);
			}
		}

		// Every branch meets here, so the caller gets the upper-cased crc_64 result, never the raw
		// device ID, subscriber ID or UUID.
		deviceId = zyt.crc_64(deviceId);
		Log.e(TAG, "deviceId=" + deviceId);

		return deviceId.toUpperCase();
	}

	// 获取手机的型号和品牌
	public static String getMobilePhoneBRAND_MODEL(Context context) {
		String mtype = android.os.Build.MODEL; // 手机型号
		String mtyb = android.os.Build.BRAND;// 手机品牌
		// Brand comes first, e.g. brand Foo and model Bar give "Foo_Bar".
		return mtyb + "_" + mtype;
	}
}
