/*
 * Holds a VIP home reply and also the config merged from successive replies. combineResponse folds
 * a partial reply into the held config section by section, then clears the badges of services
 * already clicked. doStoreResponse splits the result: the shared sections go to one cache file,
 * and a signed-in user's header and asset data go to a per-user cache. getTitleInfo and
 * getFeedback each pick the first entry of their section.
 */
package com.baidu.wallet.home.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.home.HomeUserCache;
import com.baidu.wallet.home.storage.HomePreferences;
import com.baidu.wallet.paysdk.storage.PayPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * VIP 首页配置（请求 49156）：资产、付款码、服务、横幅、用户头部、反馈各为一节，每节带指纹；
 * 服务端只回传指纹变了的节，其余由已有配置补齐。user 是登录用户的资产数据。
 */
public class HomeCfgResponseVip implements NoProguard, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Prepended to logo, corner_addr and bkImage.
     */
    public String android_prefix;
    public Category assets3;
    public Category paycode3;
    public Category sdk_life3;
    public Category banner3;
    public TitleCategory title_info3;
    public FeedbackCategory feedback3;
    /**
     * Left out of service.cfg by doStoreResponse and kept per user instead, together with
     * title_info3.
     */
    public User user;

    /**
     * One page section: a fingerprint plus its groups of items.
     */
    public static class Category implements Serializable {
        private static final long serialVersionUID = 1L;
        public String fingerprint;
        public Group[] data;

        /**
         * False when data is missing or empty, e.g. data = [] counts as no data.
         */
        public boolean hasData() {
            return data != null && data.length > 0;
        }
    }

    public static class Group implements Serializable {
        private static final long serialVersionUID = 1L;
        public int group_pos;
        public Item[] list;
    }

    /**
     * A HomeCfgResponse item with a corner badge: has_corner "1" shows the image corner_addr, "-1"
     * the built-in "new" badge.
     */
    public static class Item extends HomeCfgResponse.Item {
        private static final long serialVersionUID = 1L;
        public String corner_addr;
        public String has_corner;
    }

    public static class TitleCategory implements Serializable {
        private static final long serialVersionUID = 1L;
        public String fingerprint;
        public GroupTitle[] data;
    }

    /**
     * The user header; colours are decimal RGB numbers.
     */
    public static class GroupTitle implements Serializable {
        private static final long serialVersionUID = 1L;
        public String user_title;
        public String user_title_color;
        public String user_level;
        public String user_level_color;
        public String user_name;
        public String user_name_color;
        public String safe_title;
        public String bkImage;
        public String type;
        public String link_addr;
    }

    public static class FeedbackCategory implements Serializable {
        private static final long serialVersionUID = 1L;
        public String fingerprint;
        public GroupFeedback[] data;
    }

    public static class GroupFeedback implements Serializable {
        private static final long serialVersionUID = 1L;
        public String visible;
        public String type;
        public String link_addr;
    }

    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Compared with "1" in doStoreResponse to decide whether the user part is cached.
         */
        public String is_login;
        public int bind_card_num;
        public Balance balance;
        public Cashback cashback;
        public Coupon coupon;
        public Transation transation;
        public Alive alive;
    }

    public static class Balance implements Serializable {
        private static final long serialVersionUID = 1L;
        public String can_amount3;
        public String recv_create_time;

        /**
         * An empty string and null both count as no available amount.
         */
        public boolean hasCanAmount() {
            return !TextUtils.isEmpty(can_amount3);
        }
    }

    public static class Cashback implements Serializable {
        private static final long serialVersionUID = 1L;
        public String cashback_time;
        public String cashback_desc;

        /**
         * Decided by cashback_time alone; a description without a time counts as no cashback.
         */
        public boolean hasCashBack() {
            return !TextUtils.isEmpty(cashback_time);
        }
    }

    public static class Coupon implements Serializable {
        private static final long serialVersionUID = 1L;
        public String coupon_count;
        public String coupon_count3;
        public String coupon_time;
    }

    public static class Transation implements Serializable {
        private static final long serialVersionUID = 1L;
        public String receivebale_count;
        public String transation_count;
        public String transation_count3;
    }

    public static class Alive implements Serializable {
        private static final long serialVersionUID = 1L;
        public String days;
        public String unit;
    }

    public GroupTitle getTitleInfo() {
        // Only the first header entry is used; null when the section or its data array is missing
        // or empty.
        return title_info3 != null && title_info3.data != null && title_info3.data.length > 0
                ? title_info3.data[0] : null;
    }

    public GroupFeedback getFeedback() {
        // Same first-entry rule as getTitleInfo, applied to the feedback section.
        return feedback3 != null && feedback3.data != null && feedback3.data.length > 0 ? feedback3.data[0] : null;
    }

    /**
     * Valid when it has services to show.
     */
    public boolean doCheckValidity() {
        // Only the services section decides validity; a reply whose sdk_life3 has an empty data
        // array is invalid even if other sections are filled.
        return sdk_life3 != null && sdk_life3.hasData();
    }

    /**
     * Takes every section the reply holds (the server leaves out the unchanged ones), then drops
     * the corner badge of each service the user has already opened.
     */
    public void combineResponse(Context context, HomeCfgResponseVip reply) {
        // The prefix is kept unless the reply brings a non-empty one, while each section is
        // replaced whenever the reply has it at all. For example, a reply holding only banner3
        // leaves assets3, user and the rest as they were.
        if (!TextUtils.isEmpty(reply.android_prefix)) {
            android_prefix = reply.android_prefix;
        }
        assets3 = reply.assets3 != null ? reply.assets3 : assets3;
        paycode3 = reply.paycode3 != null ? reply.paycode3 : paycode3;
        sdk_life3 = reply.sdk_life3 != null ? reply.sdk_life3 : sdk_life3;
        banner3 = reply.banner3 != null ? reply.banner3 : banner3;
        title_info3 = reply.title_info3 != null ? reply.title_info3 : title_info3;
        feedback3 = reply.feedback3 != null ? reply.feedback3 : feedback3;
        user = reply.user != null ? reply.user : user;
        // Badges are cleared after merging, and only in the pay-code and service sections, so an
        // item the server sends again with has_corner set still loses its badge once it has been
        // clicked.
        for (Category category : new Category[] {paycode3, sdk_life3}) {
            if (category == null || category.data == null) {
                continue;
            }
            for (Group group : category.data) {
                // A group without a list is passed over through an empty array.
                for (Item item : group.list == null ? new Item[0] : group.list) {
                    // Click counts are looked up by item name, so items with the same name share
                    // one count, and nameless items keep their badge.
                    if (item.name != null && HomePreferences.getItemClick(context, item.name) > 0) {
                        item.has_corner = null;
                    }
                }
            }
        }
    }

    /**
     * Writes the config without its user part to cache/service.cfg; a signed-in user's header and
     * data go to the user cache under the session's uid.
     */
    public void doStoreResponse(Context context) {
        // title_info3 and user are moved aside and their fields cleared, so JsonUtils.toJson(this)
        // leaves them out of service.cfg.
        HomeCfgResponseVip userPart = new HomeCfgResponseVip();
        userPart.title_info3 = title_info3;
        userPart.user = user;
        title_info3 = null;
        user = null;
        try {
            // The file is overwritten on every call.
            FileWriter writer = new FileWriter(new File(context.getCacheDir(), "service.cfg"));
            writer.write(JsonUtils.toJson(this));
            writer.close();
        } catch (IOException e) {
            LogUtil.e("HomeCfgResponseVip", "store service.cfg", e);
        } finally {
            // Restored in finally, so this object keeps its header and user data even when the
            // write fails.
            title_info3 = userPart.title_info3;
            user = userPart.user;
        }
        // Only a signed-in user's part is cached; with user.is_login "0" or a null user, only
        // service.cfg is written.
        if (user != null && "1".equals(user.is_login)) {
            // userPart holds just the header and the user data, saved as JSON through
            // HomeUserCache under the current session uid.
            HomeUserCache.saveCache(context, PayPreferences.getSessionUid(context), JsonUtils.toJson(userPart));
        }
    }
}
