/*
 * The outer class only groups types. A transaction is a TransDataBean made of flat strings and int
 * codes, plus nested parts for link buttons, scene rows, goods, a related transaction and
 * progress. Every nested type is Serializable with serialVersionUID 1, so a TransDataBean and all
 * its parts can travel together in an Intent.
 */
package com.baidu.wallet.personal.datamodel;

import java.io.Serializable;

/**
 * 交易记录中的一笔交易（TransDataBean）及其各部分。order_type 2 充值（order_subtype 1 话费，2 流量），
 * 3 转账（1 到卡，2 到钱包账户，3 收款），8 退款；state 1 待付款，5 已关闭，9 待收款。behav 1 支出，2 收入。
 */
public class TransOrderListResponse {

    public static class TransDataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public int order_type;
        public int order_subtype;
        public int state;
        public int behav;
        public String state_name;
        public String goods_desc;
        /**
         * Amounts are kept as the reply's strings, so no parsing or rounding happens here.
         */
        public String goods_amount;
        public String goods_name;
        public String fee_amount;
        public String save_amount;
        public String pay_url;
        public String pay_desc;
        public String off_msg;
        public String order_no;
        public String recv_card_num;
        public String received_flag;
        public String recv_mobile;
        public String service_title;
        public String service_url;
        public String sp_name;
        public String pay_info;
        public String create_time;
        public String trans_di;
        public String trans_type_name;
        /** "1" when a paid top-up shows the business's result page. */
        public String result_page;
        /**
         * Each LinkButton pairs a name with a url; the array keeps the reply's order.
         */
        public LinkButton[] link_button;
        public SceneInfoBean[] scene_info;
        public GoodsDetails goods_details;
        public RelateOrder relate_order;
        public Progress progress;

        /**
         * Only the exact string "1" counts; null or any other value gives false.
         */
        public boolean isGotoResultActivity() {
            return "1".equals(result_page);
        }
    }

    public static class LinkButton implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String url;
    }

    /**
     * A row: its title, and a description whose #...# parts are highlighted.
     */
    public static class SceneInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String desc;
    }

    public static class GoodsDetails implements Serializable {
        private static final long serialVersionUID = 1L;

        public String goods_url;
        public String sp_title;
        public String sp_icon;
        public String query_goods_url_desc;
    }

    public static class RelateOrder implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String query_desc;
        public String query_str;
    }

    /**
     * The steps of a transaction under way (a refund, a transfer) and what is said about them.
     */
    public static class Progress implements Serializable {
        private static final long serialVersionUID = 1L;

        public String desc;
        public Node[] nodes;
    }

    /**
     * One step: its name, when it happened (empty while it is to come).
     */
    public static class Node implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String time;
    }
}
