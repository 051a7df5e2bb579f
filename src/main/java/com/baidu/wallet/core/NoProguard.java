package com.baidu.wallet.core;

/**
 * 标记接口：实现它的类不被混淆，插件按类名反射加载它们。
 */
public interface NoProguard {
}
