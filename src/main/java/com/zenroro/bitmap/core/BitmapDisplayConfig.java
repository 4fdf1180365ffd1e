package com.zenroro.bitmap.core;

/**
 * 图片显示配置（Displayer 的参数类型）
 */
public class BitmapDisplayConfig {

}
