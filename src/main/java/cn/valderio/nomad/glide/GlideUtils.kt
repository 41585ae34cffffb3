package cn.valderio.nomad.glide

import cn.valderio.nomad.Constants

import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature

import java.io.File
import java.io.IOException

import me.lanmezo.libs.util.Utils

class GlideUtils {
    companion object {
        fun getCacheFile(url: String): File? {
            val sourceKey: Key = GlideUrl(url)
            val signature: Key = EmptySignature.obtain()
            val dataCacheKey: Key = DataCacheKey(sourceKey, signature)
            // The cache file name is the SHA-256 hex of the combined key, not of the URL alone.
            val safeKey: String?= SafeKeyGenerator().getSafeKey(dataCacheKey)
            try {
                // Look up the image in Glide's disk cache directory
                val cacheDir = File(Utils.getApp().cacheDir, Constants.IMAGE_CACHE_PATH)
                // App version 1, one value per entry, max size DISK_CACHE_SIZE (200 × 1024 × 1024
                // bytes).
                // Closed after the lookup; the file it names stays in the cache.
                DiskLruCache.open(cacheDir, 1, 1, Constants.DISK_CACHE_SIZE).use { diskLruCache ->
                    val value = diskLruCache.get(safeKey)
                    // Null when no entry exists for this key.
                    return value?.getFile(0)
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
