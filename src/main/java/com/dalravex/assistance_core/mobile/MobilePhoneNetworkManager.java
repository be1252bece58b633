/*
 * Static queries of the device's network state through ConnectivityManager and WifiManager. The
 * connectivity checks look only at the active network. The Wi-Fi helpers read the current
 * connection info, DHCP info or scan results, and turn packed IPv4 integers into dotted strings.
 * They share removeSSIDQuotes so SSIDs compare without their enclosing quotes.
 */
package com.dalravex.assistance_core.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class MobilePhoneNetworkManager {

    public static boolean isWifiConnected(Context context) {
        boolean isWifi = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists, is connected, and its type name equals WIFI
        // ignoring case.
        if (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
            isWifi = true;
        }
        return isWifi;
    }

    public static boolean is3GConnected(Context context) {
        boolean is3G = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Matches any connected network whose type name is MOBILE, whatever its generation.
        if (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
            is3G = true;
        }
        return is3G;
    }

    public static boolean isInvalidConnected(Context context) {
        boolean is3G = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Inverse of being connected: true when there is no active network or it is not connected.
        if (networkInfo != null && networkInfo.isConnected()) {
            is3G = false;
        } else {
            is3G = true;
        }
        return is3G;
    }

    public static String getCurrentSSID(Context context) {
        WifiManager mWifiMangager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiMangager.getConnectionInfo();
        // The SSID is unquoted before returning, e.g. "Home" in quotes becomes Home on API 17 and
        // above.
        return removeSSIDQuotes(mWifiInfo.getSSID());
    }

    public static String getGatewayIpAddress(Context context) {
        WifiManager mWifiMangager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        int gatwayVal = mWifiMangager.getDhcpInfo().gateway;
        // The gateway int stores its lowest byte first, so 0x0100A8C0 decodes as 192 (0xC0), 168
        // (0xA8), 0, 1, giving 192.168.0.1.
        return String.format("%d.%d.%d.%d", (gatwayVal & 0xff),
                (gatwayVal >> 8 & 0xff), (gatwayVal >> 16 & 0xff),
                (gatwayVal >> 24 & 0xff)).toString();
    }

    public static String getCurrentIpAddressConnected(Context context) {
        WifiManager mWifiMangager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiMangager.getConnectionInfo();
        int ipval = mWifiInfo.getIpAddress();
        // Same low-byte-first decoding as the gateway, applied to the address from the current
        // connection info.
        String ipString = String.format("%d.%d.%d.%d", (ipval & 0xff),
                (ipval >> 8 & 0xff), (ipval >> 16 & 0xff),
                (ipval >> 24 & 0xff));
        return ipString.toString();
    }

    public static String getWifiCapabilities(Context context) {
        WifiManager mWifiMangager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiMangager.getConnectionInfo();
        ScanResult mScanResult = null;

        // Compares the SSID with every quote stripped against the SSID with only the outer pair
        // stripped. On API 17 and above this holds when quotes appear only at the two ends; below
        // 17 it holds only when the SSID has no quotes.
        if (mWifiMangager != null
                && mWifiInfo.getSSID() != null
                && mWifiInfo.getSSID().replaceAll("\"", "")
                .equals(removeSSIDQuotes(mWifiInfo.getSSID()))) {

            List<ScanResult> mList = mWifiMangager.getScanResults();
            if (mList != null) {
                // The first scan result whose unquoted SSID equals the current one wins. Null
                // comes back when the scan list is null or nothing matches.
                for (ScanResult s : mList) {
                    if (s.SSID.replaceAll("\"", "").equals(
                            removeSSIDQuotes(mWifiInfo.getSSID()))) {
                        mScanResult = s;
                        break;
                    }
                }
            }
        }
        if (mScanResult != null) {
            return mScanResult.capabilities;
        }
        return null;
    }

    @SuppressLint("NewApi")
    private static String removeSSIDQuotes(String connectedSSID) {
        // Before API 17 the SSID is returned untouched. From then on a single enclosing pair of
        // double quotes is removed, and anything else is left as is.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return connectedSSID;
        }
        if (connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"")) {
            return connectedSSID.substring(1, connectedSSID.length() - 1);
        }
        return connectedSSID;
    }
}
