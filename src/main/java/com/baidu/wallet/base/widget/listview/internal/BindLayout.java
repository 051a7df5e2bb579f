/*
 * Kept at runtime because BaseListAdapter reads it by reflection from the holder class when it
 * inflates a new row.
 */
package com.baidu.wallet.base.widget.listview.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout name of a list row holder; BaseListAdapter inflates it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
    String value();
}
