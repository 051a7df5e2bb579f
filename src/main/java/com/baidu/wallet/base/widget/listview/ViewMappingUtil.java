/*
 * Reads only the fields that the target's own class declares, not inherited ones. It sets each
 * bound field to the view found under that id name; an absent view leaves the field null.
 */
package com.baidu.wallet.base.widget.listview;

import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

import java.lang.reflect.Field;

/**
 * Fills the target's @bind fields with the views of those id names under root.
 */
public final class ViewMappingUtil {

    private ViewMappingUtil() {
    }

    public static void mapView(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            bind b = field.getAnnotation(bind.class);
            if (b != null) {
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(ResUtils.id(root.getContext(), b.value())));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
