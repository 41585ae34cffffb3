/*
 * Search tab container that loads MainSearchFragment as its root child unless one exists;
 * MainFragment pops back to that child on reselect.
 */
package cn.valderio.nomad.view.main

import android.os.Bundle

import cn.valderio.nomad.R
import cn.valderio.nomad.view.MainSearchFragment

class SearchAgentFragment : AgentFragment() {

    override fun onBindView(savedInstanceState: Bundle?) {
        if (findChildFragment(MainSearchFragment::class.java) == null) {
            loadRootFragment(R.id.container,MainSearchFragment())
        }
    }

}
