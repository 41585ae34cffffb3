/*
 * Turns a Glide Key into a hex SHA-256 string that can serve as a disk-cache file name. Results
 * are remembered in an LRU map of up to 1000 keys, so repeated lookups skip the hashing.
 */
package cn.valderio.nomad.glide

import com.bumptech.glide.load.Key
import com.bumptech.glide.util.LruCache
import com.bumptech.glide.util.Util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class SafeKeyGenerator {
    private val loadIdToSafeHash = LruCache<Key, String>(1000)

    fun getSafeKey(key: Key): String? {
        var safeKey: String?
        synchronized(loadIdToSafeHash) {
            safeKey = loadIdToSafeHash[key]
        }
        // The lock is released between the lookup and the insert, so two threads may both hash the
        // same key. They compute the same string, and the later put just overwrites the earlier
        // one.
        if (safeKey == null) {
            try {
                val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-256")
                key.updateDiskCacheKey(messageDigest)
                safeKey = Util.sha256BytesToHex(messageDigest.digest())
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            synchronized(loadIdToSafeHash) {
                loadIdToSafeHash.put(key, safeKey)
            }
        }
        return safeKey
    }
}
