package com.zenroro.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：setContentView之后，按id把布局中的控件赋给该字段
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface InjectView {

    /** 控件id，如 R.id.xxx */
    int value();

}
