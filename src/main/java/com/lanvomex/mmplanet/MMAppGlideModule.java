/*
 * Marks the app's Glide module so Glide's annotation processor generates GlideApp and
 * GlideRequest.
 */
package com.lanvomex.mmplanet;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 让 Glide 注解处理器生成 GlideApp / GlideRequest。
 */
@GlideModule
public final class MMAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for older GlideModule
        // declarations.
        return false;
    }
}
