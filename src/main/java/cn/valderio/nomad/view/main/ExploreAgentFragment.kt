/*
 * Explore tab container that loads ExploreFragment as its root child only when none was already
 * restored into its child manager.
 */
package cn.valderio.nomad.view.main

import android.os.Bundle

import cn.valderio.nomad.R
import cn.valderio.nomad.view.ExploreFragment

class ExploreAgentFragment : AgentFragment() {

    override fun onBindView(savedInstanceState: Bundle?) {
        if (findChildFragment(ExploreFragment::class.java) == null) {
            loadRootFragment(R.id.container,ExploreFragment())
        }
    }

}
