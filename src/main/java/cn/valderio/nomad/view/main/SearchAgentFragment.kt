package cn.valderio.nomad.view.main

import android.os.Bundle

import cn.valderio.nomad.R
import cn.valderio.nomad.view.MainSearchFragment

class SearchAgentFragment : AgentFragment() {

    override fun onBindView(savedInstanceState: Bundle?) {
        val fragment = findChildFragment(MainSearchFragment::class.java)

        if (fragment == null) {
            loadRootFragment(R.id.container,MainSearchFragment())
        }
    }

}
