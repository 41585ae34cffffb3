/*
 * Hosts MainFragment as the single root of the fragment stack, with horizontal slide animations,
 * and turns a finished image pick into an AddCollectFragment. A caller stores a source with
 * setSource before the picker runs; onActivityResult then passes that source and the first picked
 * path to the new fragment. The fragment is posted as a StartBrotherEvent on RxBus, which
 * MainFragment observes and starts above its tabs.
 */
package cn.valderio.nomad.view.main

import android.content.Intent
import android.os.Bundle

import cn.valderio.nomad.R
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.view.AddCollectFragment
import cn.valderio.nomad.view.base.SupportActivity

import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import me.lanmezo.libs.util.StatusBarUtils
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class MainActivity : SupportActivity() {

    /**
     * Source value carried from setSource to the picker result; it stays 0 until setSource is
     * called.
     */
    private var mSource: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarLightMode(this)

        // After recreation the restored MainFragment is already present, so loading again would
        // stack a duplicate root.
        if (findFragment(MainFragment::class.java) == null)
            loadRootFragment(R.id.container, MainFragment())
    }

    //按泛型类型解析JSON
    private inline fun <reified T> Gson.fromJson(json: String): T = fromJson(json, T::class.java)

    override fun onBindData() {

    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    fun setSource(source: Int) {
        mSource = source
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val list = PictureSelector.obtainMultipleResult(data)

            // Only the first selected item is used; an empty result starts nothing.
            if (list.size > 0) {
                val fragment = AddCollectFragment.newInstance(mSource, list[0].path)
                RxBus.post(StartBrotherEvent(fragment))
            }
        }
    }

}
