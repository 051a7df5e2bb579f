/*
 * Holds the coupon detail reply as public fields named after the reply's keys. Nested types
 * describe the use-button target, the stores that take the coupon and the entries of the "more"
 * page. Every class is Serializable with serialVersionUID 1, so a whole reply, with its arrays and
 * nested objects, can be put into an Intent or Bundle. Codes such as status and template_type stay
 * plain ints; reading them is left to the screens.
 */
package com.baidu.wallet.personal.datamodel;

import java.io.Serializable;

/**
 * 一张券的详情。status 1 为待激活（coupon_life_second 秒内），8、10 不能再用；template_type 1 减免（元），
 * 2 折扣（折）。
 */
public class CouponDetailResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String use_direction;
    public String logo_url;
    public String logo_title;
    public String template_title;
    public String sub_title;
    public int status;
    public long coupon_life_second;
    public String date_message;
    public String discount_content;
    public int template_type;
    public String use_limit;
    public String bank_message;
    public String qrcode_service;
    public String display_coupon_num;
    public String prompt_message;
    public String scene_service_label;
    public String scene_service;
    public AppSceneService app_scene_service;
    public String sdk_para;
    public int qrcode_choose;
    public Store[] store;
    public Detail[] detail;

    /**
     * Where the use button goes: a wallet service by id, or a page.
     */
    public static class AppSceneService implements Serializable {
        private static final long serialVersionUID = 1L;

        public long android;
        public String url;
    }

    /**
     * A store taking the coupon; the distance in metres.
     */
    public static class Store implements Serializable {
        private static final long serialVersionUID = 1L;

        public String store_name;
        public String store_address;
        public String store_distance;
        public String store_phone;
        public String store_mapping;
    }

    /**
     * One entry of the "more" page; lines of the value are split by &lt;br&gt;.
     */
    public static class Detail implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String value;
    }
}
