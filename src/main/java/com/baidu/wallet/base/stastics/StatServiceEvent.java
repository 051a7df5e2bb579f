/*
 * Statistics event ids as string constants, grouped by prefix: the show-code entry, data stream,
 * mobile recharge and quick pass. The string value, not the constant's name, is the id that gets
 * recorded.
 */
package com.baidu.wallet.base.stastics;

/**
 * 统计事件 id。
 */
public final class StatServiceEvent {

    /**
     * Changing a value starts a new event id, so counts kept under the old one stop growing.
     */
    public static final String ENTER_SHOWCODE_ACTIVITY = "enterShowCodeActivity";

    /**
     * Each value is the constant name in camel case, except that CHOOSD appears in the value as
     * "Choose".
     */
    public static final String EVENT_DATASTREAM_ADDRESSBOOK_CLICK = "dataStreamAddressBookClick";
    public static final String EVENT_DATASTREAM_BACKBTNCLICK = "dataStreamBackBtnClick";
    public static final String EVENT_DATASTREAM_CHOOSDATAPLAN_CLICK = "dataStreamChooseDataPlanClick";
    public static final String EVENT_DATASTREAM_CHOOSDENOMINATION_CLICK = "dataStreamChooseDenominationClick";
    public static final String EVENT_DATASTREAM_RIGHTBTN_CLICK = "dataStreamRightBtnClick";
    public static final String EVENT_DATA_STREAM_BUY_BTN_CLICK = "dataStreamBuyBtnClick";

    /**
     * The value spells out "Recharge" where the constant names have RECHAREGE or RECHARGE, and it
     * keeps "BackBtnClick" as one word.
     */
    public static final String EVENT_MOBILE_ADDRESSBOOK_CLICK = "mobileAddressBookClick";
    public static final String EVENT_MOBILE_CHOOSE_DENOMINATION_CLICK = "mobileChooseDenominationClick";
    public static final String EVENT_MOBILE_RECHAREGE_QUERY_CLICK = "mobileRechargeQueryClick";
    public static final String EVENT_MOBILE_RECHARGE_BACK_BTNCLICK = "mobileRechargeBackBtnClick";
    public static final String EVENT_MOBILE_RECHARGE_FAQ_CLICK = "mobileRechargeFaqClick";
    public static final String EVENT_MOBILE_RIGHT_BTNCLICK = "mobileRightBtnClick";

    /**
     * The values drop the underscores and keep words such as "Operat" as written, so these strings
     * must be matched exactly wherever the events are counted.
     */
    public static final String EVENT_QUICK_PASS_CLICK_OPEN = "quickPassClickOpen";
    public static final String EVENT_QUICK_PASS_HALF_PAY_RET_SHOW = "quickPassHalfPayRetShow";
    public static final String EVENT_QUICK_PASS_HOME_CHANGE_PAY_TYPE = "quickPassHomeChangePayType";
    public static final String EVENT_QUICK_PASS_HOME_CLICK_OPERAT_CLOSE = "quickPassHomeClickOperatClose";
    public static final String EVENT_QUICK_PASS_HOME_CLICK_POSITION = "quickPassHomeClickPosition";
    public static final String EVENT_QUICK_PASS_NEAR_POS = "quickPassNearPos";
    public static final String EVENT_QUICK_PASS_OPEN = "quickPassOpen";
    public static final String EVENT_QUICK_PASS_PAY_PROCESS_CLICK_CLOSE = "quickPassPayProcessClickClose";
    public static final String EVENT_QUICK_PASS_PAY_PROCESS_STATUS = "quickPassPayProcessStatus";
    public static final String EVENT_QUICK_PASS_PAY_RET_HALF_CLICK_CLOSE = "quickPassPayRetHalfClickClose";
    public static final String EVENT_QUICK_PASS_REQUEST_NFC = "quickPassRequestNfc";

    /**
     * Not instantiable; only the constants are meant to be used.
     */
    private StatServiceEvent() {
    }
}
