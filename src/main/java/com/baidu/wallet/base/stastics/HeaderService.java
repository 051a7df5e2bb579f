/*
 * Supplies device identifiers for statistics headers and requests, and caches each one in the
 * static HeaderInfo so that it is usually looked up once per process. Each getter checks the
 * cached field first, then the value saved by BasicStoreTools, and only then asks the device,
 * saving a fresh value back to the store. installHeader hands the caller's JSON object to
 * HeaderInfo to be filled.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PhoneUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HeaderService {
    
    private static HeaderService instance;
    private static HeaderInfo headerInfo = new HeaderInfo();
    
    /**
     * Lazily created singleton with no fields of its own; the cached values sit in the static
     * headerInfo.
     */
    static HeaderService getInstance() {
        if (instance == null) {
            instance = new HeaderService();
        }
        return instance;
    }
    
    /**
     * Removes colons, so 00:11:22:33:44:55 becomes 001122334455; a null address is returned as
     * null.
     */
    private static String getStrippedWifiMac(Context mContext) {

        String macAddress =  PhoneUtils.getWifiMacAddress(mContext);
        if (macAddress != null) {
            return macAddress.replaceAll(":","");
        }
        return macAddress;
    }
    
    /**
     * The channel is read again from the store while the cached value is empty; an exception is
     * logged, and the cached value, possibly null, is returned.
     */
    public String getAppUa(Context mContext) {
        /* 获取应用标识，用于区分不同渠道名称 */
        try {
            LogUtil.d("cooperation", "----------getua");
            if (TextUtils.isEmpty(headerInfo.channel)) {
                //从storetool中获取
                headerInfo.channel = BasicStoreTools.getInstance().getAppUa(mContext);
                LogUtil.d("cooperation", "----------mHeadObject.channel="+headerInfo.channel);
            }
        } catch (Exception e) {
            LogUtil.d("cooperation", "exception is " + e);
        }
        return headerInfo.channel;
    }
    
    /**
     * Looked up only while the cached cuid is null. A CUID taken from the device has whitespace
     * removed before it is stored; the \s* alternative already covers tabs and line breaks. If the
     * device lookup throws, an empty store value stays cached and is not looked up again, because
     * only null triggers a lookup.
     */
    public String getCUID(Context mContext) {

        if (headerInfo.cuid == null) {
            headerInfo.cuid = BasicStoreTools.getInstance().getCUID(mContext);
            if (TextUtils.isEmpty(headerInfo.cuid)) {
                try {
                    headerInfo.cuid = PhoneUtils.getCUID(mContext);
                    Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                    Matcher m = p.matcher(headerInfo.cuid);
                    headerInfo.cuid = m.replaceAll("");
                    //写入磁盘
                    BasicStoreTools.getInstance().setCUID(mContext, headerInfo.cuid);
                } catch (Exception e) {
                    LogUtil.d("cooperation", e.getMessage());
                }
            }
        }

        return headerInfo.cuid;
    }
    /**
     * Same order as getCUID for the link type: the store first, then PhoneUtils, with the device
     * value saved back.
     */
    public String getLinkedWay(Context mContext) {

        if (headerInfo.linkedWay == null) {
            headerInfo.linkedWay = BasicStoreTools.getInstance().getLinkedWay(mContext);
            if (TextUtils.isEmpty(headerInfo.linkedWay)) {
                try {
                    headerInfo.linkedWay = PhoneUtils.getLinkedWay(mContext);
                    //写入磁盘
                    BasicStoreTools.getInstance().setLinkedWay(mContext, headerInfo.linkedWay);
                } catch (Exception e) {
                    LogUtil.d("cooperation", e.getMessage());
                }
            }
        }
        return headerInfo.linkedWay;
    }
    /**
     * Unlike the other getters, this one looks up again while the cached value is empty as well as
     * null. A stored device MAC is used first; otherwise the colon-free WiFi MAC is cached, and it
     * is saved only when non-empty.
     */
    public String getMacID(Context mContext) {

        if (headerInfo.macAddr == null || "".equals(headerInfo.macAddr)) {
            //首先从storetool中获取，若获取不到则从其他渠道获取
            String adm = BasicStoreTools.getInstance().getAppDeviceMac(mContext);
            if(TextUtils.isEmpty(adm)) {
                //获取wifi的MAC地址
                String wifi_mac = getStrippedWifiMac(mContext);
                if (wifi_mac != null) {
                    headerInfo.macAddr = wifi_mac;
                    LogUtil.d("cooperation", "mHeadObject.mHeadObject.macAddr="+headerInfo.macAddr);
                    //写入磁盘
                    if (!"".equals(headerInfo.macAddr))
                    BasicStoreTools.getInstance().setAppDeviceMac(mContext, headerInfo.macAddr);
                }
            } else {
                headerInfo.macAddr = adm;
            }
        }
        
        return headerInfo.macAddr;
    }
    /**
     * Falls back to TelephonyManager.getNetworkOperator, the numeric MCC plus MNC of the
     * registered network, and saves that value to the store.
     */
    public String getOperator(Context mContext) {
        
        if (headerInfo.operator == null) {
            headerInfo.operator = BasicStoreTools.getInstance().getOperator(mContext);
            if (TextUtils.isEmpty(headerInfo.operator)) {
                try {
                    TelephonyManager manager = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                    headerInfo.operator = manager.getNetworkOperator();
                    //写入磁盘
                    BasicStoreTools.getInstance().setOperator(mContext, headerInfo.operator);
                } catch (Exception e) {
                    LogUtil.d("cooperation", e.getMessage());
                }
            }
        }
        
        return headerInfo.operator;
    }
    
    /**
     * Fills headObject in place; DataCore passes its static header here before every send.
     */
    public void installHeader(Context mContext, JSONObject headObject){
           headerInfo.installHeader(mContext, headObject);

    }


}
