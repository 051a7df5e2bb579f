/*
 * Holds a home configuration reply: a title layout plus groups of service items. The same object
 * is what HomeCfgManager writes to and reads from its JSON files. doCheckValidity tells whether a
 * reply carries both layouts, and doStoreResponse hands the config to HomeCfgManager as the newest
 * for its page.
 */
package com.baidu.wallet.home.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.home.config.HomeCfgManager;

import java.io.Serializable;

/**
 * 首页配置：标题栏与服务分组。服务端在指纹与变更标志都未变时不回传两个布局，此时配置无效，
 * 首页保留已有配置。
 */
public class HomeCfgResponse implements NoProguard, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Prepended to every logo.
     */
    public String android_prefix;
    public String changedSign;
    /**
     * "1" when the request carried a login the server accepts.
     */
    public String is_login;
    public TitleLayout layout_title;
    public ContentLayout layout_content;

    public static class TitleLayout implements Serializable {
        private static final long serialVersionUID = 1L;
        public String fingerprint;
        public String title;
        /**
         * The entry on the title bar's right, if any.
         */
        public Item right_entry;
    }

    public static class ContentLayout implements Serializable {
        private static final long serialVersionUID = 1L;
        public String fingerprint;
        public Group[] data;
    }

    public static class Group implements Serializable {
        private static final long serialVersionUID = 1L;
        public String group_name;
        public Item[] list;
    }

    /**
     * A service: type "3" opens the wallet service whose id is link_addr, "1" opens link_addr as a
     * light app, "2" as a wallet page.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String logo;
        public String type;
        public String link_addr;
    }

    /**
     * Valid when it holds a title layout and at least one service group.
     */
    public boolean doCheckValidity() {
        // Both layouts must be present and data non-empty; for example, a reply with a title but
        // an empty data array is invalid.
        return layout_title != null && layout_content != null && layout_content.data != null
                && layout_content.data.length > 0;
    }

    public boolean isLogin() {
        // TextUtils.equals accepts null, so a missing is_login reads as not logged in.
        return TextUtils.equals("1", is_login);
    }

    public void doStoreResponse(Context context, boolean isFinance) {
        // Goes through the singleton, which keeps this instance in memory as well as writing it to
        // the page's file.
        HomeCfgManager.getInstance().storeHomeConfig(context, this, isFinance);
    }
}
