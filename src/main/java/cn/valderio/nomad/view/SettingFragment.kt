/*
 * Settings screen: onBindView sets the toolbar title and wires each row. Four rows post a
 * StartBrotherEvent on RxBus carrying a new fragment, leaving the navigation to whatever
 * subscribes. Log out asks for confirmation, then wipes stored preferences and restarts at
 * MainActivity. The cache row shows the image cache folder size and clears Glide's disk cache on a
 * worker thread, handing the toast and size refresh back to the main thread.
 */
package cn.valderio.nomad.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.view.base.ActionBarFragment
import cn.valderio.nomad.view.main.MainActivity
import kotlinx.android.synthetic.main.fragment_setting.*
import me.lanmezo.libs.util.FileUtils
import me.lanmezo.libs.util.SPUtils
import me.lanmezo.libs.util.ToastUtils

class SettingFragment : ActionBarFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_setting
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        toolbar.setTitle(R.string.title_setting)
        about_nomad.setOnClickListener {
            RxBus.post(StartBrotherEvent(AboutFragment()))
        }
        user_setting.setOnClickListener {
            RxBus.post(StartBrotherEvent(UserSettingFragment()))
        }
        account_setting.setOnClickListener {
            RxBus.post(StartBrotherEvent(AccountSettingFragment()))
        }
        feedback.setOnClickListener {
            RxBus.post(StartBrotherEvent(FeedbackFragment()))
        }
        log_out.setOnClickListener { _ ->
            AlertDialog.Builder(activity!!).setTitle(R.string.remind)
                    .setMessage(R.string.log_out_remind)
                    .setPositiveButton(R.string.confirm) { dialog, which ->
                        dialog.dismiss()
                        // Empties every entry in the store that SPUtils.getInstance() returns, not
                        // just login data, so anything else kept there is lost too.
                        SPUtils.getInstance().clear()
                        ToastUtils.showShort(R.string.log_out_success)
                        // MainActivity is started before this activity finishes, so the settings
                        // host drops off the back stack and Back cannot return to it.
                        startActivity(Intent(activity, MainActivity::class.java))
                        activity!!.finish()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }.create().show()
        }
        // Read once at bind time from cacheDir plus "/" plus Constants.IMAGE_CACHE_PATH, the same
        // path that is re-read after clearing.
        clear_cache_value.text = FileUtils.getDirSize(context!!.cacheDir.absolutePath + "/" + Constants.IMAGE_CACHE_PATH)
        clear_cache.setOnClickListener {
            // Taken now: the worker and the posted refresh may run after this page has left, when
            // the fragment has no context and no views.
            val app = context!!.applicationContext
            Thread {
                GlideApp.get(app).clearDiskCache()//清除磁盘缓存，需要在子线程中执行
                // Toasts and view updates must run on the main thread, so the result is posted to
                // a Handler on the main looper.
                Handler(Looper.getMainLooper()).post(Runnable {
                    ToastUtils.showShort(R.string.clear_cache_success)
                    // Re-reads the image_cache directory so the shown size reflects what is left
                    // after clearing, while the page still shows.
                    clear_cache_value?.text = FileUtils.getDirSize(app.cacheDir.absolutePath + "/" + Constants.IMAGE_CACHE_PATH)
                })
            }.start()
        }
    }
}
