/*
 * Configures Glide for the app: images are cached on disk in a folder under the app's internal
 * cache directory, with the path and size taken from Constants, and decoded images go in an LRU
 * memory cache sized from Constants.
 */
package cn.valderio.nomad.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide配置：磁盘缓存放在 cacheDir/image_cache（GlideUtils.getCacheFile 读取这里），并设置内存缓存大小；由它生成 GlideApp
 * （Constants 写全名：生成 GlideApp 时 Kotlin 类还未编译）
 */
@GlideModule
public final class NomadGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context,
                cn.valderio.nomad.Constants.IMAGE_CACHE_PATH, cn.valderio.nomad.Constants.DISK_CACHE_SIZE));
        builder.setMemoryCache(new LruResourceCache(cn.valderio.nomad.Constants.MEMORY_CACHE_SIZE));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means Glide does not look for modules declared in the manifest.
        return false;
    }
}
