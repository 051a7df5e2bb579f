/*
 * Records an event only as a debug log line through Logger, with the params map printed by its
 * toString.
 */
package com.fentenix.utils;

import java.util.HashMap;

/**
 * SDK 的行为统计：记下事件和它的参数。
 */
public final class Analytics {

    private Analytics() {
    }

    public static void record(String event, HashMap params) {
        Logger.log("analytics " + event + " " + params);
    }
}
