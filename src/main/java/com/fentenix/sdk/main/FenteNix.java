/*
 * Holds the current SDKMain in one static field, which is null until something assigns it.
 */
package com.fentenix.sdk.main;

/**
 * SDK 的入口：游戏初始化 SDK 后，mSDKMain 是当前的 SDK 主体。
 */
public final class FenteNix {

    public static SDKMain mSDKMain;

    private FenteNix() {
    }
}
