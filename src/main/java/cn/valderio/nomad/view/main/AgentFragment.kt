/*
 * Base for the tab containers used by MainFragment: each subclass loads its own root child into
 * the shared fragment_agent layout, and this class decides what back does. Back pops the child
 * stack first; at the root, the home tab needs two presses within two seconds to exit, while any
 * other tab posts a TabSelectedEvent for the first tab.
 */
package cn.valderio.nomad.view.main

import android.support.v4.app.ActivityCompat

import cn.valderio.nomad.R
import cn.valderio.nomad.event.TabSelectedEvent
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.view.base.BaseFragment

import me.lanmezo.libs.util.ToastUtils

//主界面分发路由
abstract class AgentFragment : BaseFragment() {

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private var exitTime: Long = 0

    override fun onBackPressedSupport(): Boolean {
        // More than one entry means a page sits above the tab's root child, so back pops that page
        // instead of leaving the tab.
        if (childFragmentManager.backStackEntryCount > 1) {
            popChild()
        } else {
            if (this is HomeAgentFragment) {
                // Example: presses at t and t+1500 ms exit the app; a second press at t+2500 ms
                // only shows the toast again and restarts the window.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastUtils.showShort(R.string.press_the_exit_procedure_again)
                    exitTime = System.currentTimeMillis()
                } else {
                    ActivityCompat.finishAfterTransition(activity!!)
                    System.exit(0)
                }
            } else {
                RxBus.post(TabSelectedEvent(MainFragment.FIRST))
            }
        }
        // Returning true marks the press as handled, so the activity does not act on it as well.
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_agent
    }

}
