/*
 * Kept at runtime so ViewMappingUtil can read it through reflection on each holder field.
 */
package com.baidu.wallet.base.widget.listview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id name of the view a field holds; ViewMappingUtil fills the field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface bind {
    String value();
}
