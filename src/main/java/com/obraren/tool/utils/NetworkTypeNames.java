/*
 * Looks up the current connection type through NetworkUtils.getNetworkType and maps it to a
 * display name, with each name produced by StringDecryptor.decryptName.
 */
package com.obraren.tool.utils;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.starbaba.template.StringDecryptor;

/**
 * 网络类型工具
 */
public class NetworkTypeNames {
    /**
     * 获取网络类型名称
     */
    public static String getNetworkTypeName(Context context) {
        // The switch has one case for each listed NetworkType value, and each case returns at
        // once.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        switch (networkType) {
            case NETWORK_ETHERNET:
                return StringDecryptor.decryptName("");
            case NETWORK_WIFI:
                return StringDecryptor.decryptName("");
            case NETWORK_4G:
                return StringDecryptor.decryptName("");
            case NETWORK_3G:
                return StringDecryptor.decryptName("");
            case NETWORK_2G:
                return StringDecryptor.decryptName("");
            case NETWORK_UNKNOWN:
                return StringDecryptor.decryptName("");
            case NETWORK_NO:
                return StringDecryptor.decryptName("");

        }

        // Any NetworkType value without a case above ends up here and gets this fallback name.
        return StringDecryptor.decryptName("");
    }
}
