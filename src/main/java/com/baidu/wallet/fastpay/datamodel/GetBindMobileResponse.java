/*
 * Inherits every location field and adds the bound number, a message and two page links.
 */
package com.baidu.wallet.fastpay.datamodel;

import com.baidu.wallet.core.utils.StringUtils;

/**
 * 用户绑定的手机号（45316）及其归属与面额，另有营业厅与帮助页的入口。
 */
public class GetBindMobileResponse extends QueryLocationResponse {

    public String mobile;
    public String total_mobile_msg;
    public Link mobile_business_hall;
    public Link help_page;

    /**
     * The bound number as the input shows it, "138 0013 8000".
     */
    public String getExpressMobile() {
        // StringUtils.formatPhoneNumber does all the formatting, including whatever it does with a
        // null mobile.
        return StringUtils.formatPhoneNumber(mobile);
    }

    /**
     * An H5 page the top-up page links to.
     */
    public static class Link implements java.io.Serializable {
        public String title;
        public String url;
    }
}
