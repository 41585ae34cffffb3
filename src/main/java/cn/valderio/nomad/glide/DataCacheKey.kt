/*
 * Combines a source key and a signature into one Glide Key. Equality, hash code and the disk-cache
 * digest all depend on both parts, so the same pair always maps to the same cache entry.
 */
package cn.valderio.nomad.glide

import com.bumptech.glide.load.Key

import java.security.MessageDigest

class DataCacheKey(val sourceKey: Key, private val signature: Key) : Key {
    override fun equals(other: Any?): Boolean {
        return if (other is DataCacheKey) {
            sourceKey == other.sourceKey && signature == other.signature
        }else{
            false
        }
    }

    override fun hashCode(): Int {
        return sourceKey.hashCode() * 31 + signature.hashCode()
    }

    override fun toString(): String {
        return "DataCacheKey{sourceKey=$sourceKey, signature=$signature}"
    }

    /**
     * The source bytes are fed to the digest before the signature bytes, so swapping the two parts
     * gives a different digest.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        sourceKey.updateDiskCacheKey(messageDigest)
        signature.updateDiskCacheKey(messageDigest)
    }
}
