/*
 * Home tab container; the existing-child check keeps a restored instance from getting a second
 * HomeFragment, and AgentFragment gives this tab its exit behaviour.
 */
package cn.valderio.nomad.view.main

import android.os.Bundle

import cn.valderio.nomad.R
import cn.valderio.nomad.view.HomeFragment

//主界面首页路由
class HomeAgentFragment : AgentFragment() {

    override fun onBindView(savedInstanceState: Bundle?) {
        if (findChildFragment(HomeFragment::class.java) == null) {
            loadRootFragment(R.id.container,HomeFragment())
        }
    }

}
