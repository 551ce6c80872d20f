package com.alsania.net.glide;

import imageloader.BaseGlideModule;

/**
 * Glide自定义模块
 */
public class HongRenGlideModule extends BaseGlideModule {
}
