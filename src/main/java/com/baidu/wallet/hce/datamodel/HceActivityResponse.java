/*
 * Carries an activity description and a show_trans flag. showTrans is true only when the flag
 * equals "1".
 */
package com.baidu.wallet.hce.datamodel;

import android.content.Context;

import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;

public class HceActivityResponse implements IBeanResponse , Serializable {
    public String activity_desc;

    /**
     * HIDE is declared below, but static fields are set before any instance field, so the default
     * here is "0".
     */
    public String show_trans = HIDE;
    
    public static String SHOW = "1";
    public static String HIDE = "0";

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context ctx) {
        
    }

    public boolean showTrans() {
        return SHOW.equals(show_trans);
    };
}
