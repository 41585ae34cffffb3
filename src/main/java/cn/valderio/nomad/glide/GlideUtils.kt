package cn.valderio.nomad.glide

import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature

import java.io.File
import java.io.IOException

import me.lanmezo.libs.util.Utils

class GlideUtils {
    companion object {
        fun getCacheFile(id: String): File? {
            val key: Key = GlideUrl(id)
            val signature: Key = EmptySignature.obtain()
            val key2: Key = DataCacheKey(key, signature)
            // The cache file name is the SHA-256 hex of the combined key, not of the URL alone.
            val key1: String?= SafeKeyGenerator().getSafeKey(key2)
            try {
                // Look up the image in Glide's disk cache directory
                val cacheDir = File(Utils.getApp().cacheDir, "image_cache")
                // App version 1, one value per entry, max size 209715200 bytes = 200 × 1024 ×
                // 1024.
                // Closed after the lookup; the file it names stays in the cache.
                DiskLruCache.open(cacheDir, 1, 1, 209715200L).use { open ->
                    val itemCache = open.get(key1)
                    // Null when no entry exists for this key.
                    return itemCache?.getFile(0)
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
