/*
 * Mine tab container that loads MineFragment as its root child only when no restored one is found.
 */
package cn.valderio.nomad.view.main

import android.os.Bundle

import cn.valderio.nomad.R
import cn.valderio.nomad.view.MineFragment

class MineAgentFragment : AgentFragment() {

    override fun onBindView(savedInstanceState: Bundle?) {
        if (findChildFragment(MineFragment::class.java) == null) {
            loadRootFragment(R.id.container,MineFragment())
        }
    }

}
