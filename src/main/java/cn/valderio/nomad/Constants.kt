/*
 * Holds app-wide constants and a small store for the signed-in user. saveUser writes the user as
 * JSON under the "user" key in SPUtils, getUser parses it back, and isLogin, token and id all go
 * through getUser on every access. After clearUser removes the key, getUser returns null. The dp
 * sizes are converted to pixels once, when the companion is first loaded.
 */
package cn.valderio.nomad

import android.os.Environment

import cn.valderio.nomad.bean.UserInfoBean

import java.io.File
import java.util.Random

import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.SPUtils
import me.lanmezo.libs.util.ScreenUtils
import me.lanmezo.libs.util.SizeUtils

class Constants {
    companion object {

        /**
         * Base
         */
        const val APP_NAME = "nomad"
        const val DO_NOTHING = 1  //1什么也不做
        var EDIT:Int = 1  //编辑
        var ADD:Int = 2  //添加

        /**
         * Cache
         */
        const val IMAGE_CACHE_PATH = "image_cache"  //图片缓存目录
        const val MEMORY_CACHE_SIZE = 20 * 1024 * 1024L  //内存缓存的最大值
        const val DISK_CACHE_SIZE = 200 * 1024 * 1024L  //磁盘缓存的最大值
        val IMAGE_DOWNLOAD_PATH = File(Environment.getExternalStorageDirectory(), "/" + Constants.APP_NAME)


        fun isLogin(): Boolean {
            return getUser() != null
        }

        /**
         * If parsing throws, or yields null so that the cast to non-null UserInfoBean throws, the
         * trace is printed and null is returned.
         */
        fun getUser(): UserInfoBean? {
            try {
                val spUtils = SPUtils.getInstance()
                val json = spUtils.getString("user")
                return GsonUtils.json2Bean<UserInfoBean>(json, UserInfoBean::class.java) as UserInfoBean
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Parses the stored JSON up to twice per read and gives an empty string when no user is
         * stored.
         */
        val token: String get() {
            return if (getUser() == null) "" else getUser()!!.token
        }

        val id: Int get() {
            return if (getUser() == null) 0 else getUser()!!.id
        }

        fun saveUser(user: UserInfoBean) {
            val spUtils = SPUtils.getInstance()
            spUtils.put("user", GsonUtils.object2Json(user))
        }

        fun clearUser() {
            val spUtils = SPUtils.getInstance()
            spUtils.remove("user")
        }

        const val HTTP_EMPTY = 30101

        const val PAGE_COUNT = 20

        const val SELECT_IMAGE = 100

        const val REQUEST_CODE_SELECT = 1000

        /**
         * nextInt(8) yields 0 to 7, so each of the eight backgrounds is equally likely; the
         * initial value is needed because the when has no else.
         */
        fun getRandomDrawableResId(): Int {
            var resId = R.drawable.bg_e6_r4_12
            when(Random().nextInt(8)){
                0->resId = R.drawable.bg_e6_r4_12
                1->resId = R.drawable.bg_3a_r4_12
                2->resId = R.drawable.bg_ff_r4_12
                3->resId = R.drawable.bg_00_r4_12
                4->resId = R.drawable.bg_ae_r4_12
                5->resId = R.drawable.bg_38_r4_12
                6->resId = R.drawable.bg_23_r4_12
                7->resId = R.drawable.bg_00000_r4_12
            }
            return resId
        }

        val size4 = SizeUtils.dp2px(4f)
        val size40 = SizeUtils.dp2px(40f)
        val size6 = SizeUtils.dp2px(6f)
        val size12 = SizeUtils.dp2px(12f)
        val size16 = SizeUtils.dp2px(16f)
        val size156 = SizeUtils.dp2px(156f)
        /**
         * Two columns with three 12dp gaps; at 3x density on a 1080px screen, (1080 - 108) / 2 =
         * 486px.
         */
        val item_width = (ScreenUtils.getScreenWidth() - 3 * size12) / 2
    }
}
