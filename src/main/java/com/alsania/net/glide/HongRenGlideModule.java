package com.alsania.net.glide;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide自定义模块
 */
public class HongRenGlideModule extends AppGlideModule {
}
