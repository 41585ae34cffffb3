/*
 * Runs the main screen's bottom navigation: four agent fragments live side by side in one
 * container, and a NavigationView switches which one is shown. Tab changes come from the view's
 * listener or as a TabSelectedEvent on RxBus, and pages meant to cover the whole screen arrive as
 * a StartBrotherEvent. The third and fourth tabs open only when Constants.isLogin() is true;
 * otherwise the bar is reset and a LoginFragment is started. mFragments is filled in onBindView,
 * on first creation or on restore, and every tab callback reads it by position.
 */
package cn.valderio.nomad.view.main

import android.os.Bundle

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.event.TabSelectedEvent
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.rxbus.RxBusObserver
import cn.valderio.nomad.view.ExploreFragment
import cn.valderio.nomad.view.HomeFragment
import cn.valderio.nomad.view.LoginFragment
import cn.valderio.nomad.view.MainSearchFragment
import cn.valderio.nomad.view.MineFragment
import cn.valderio.nomad.view.base.BaseFragment
import cn.valderio.nomad.view.base.SupportFragment
import cn.valderio.nomad.widget.NavigationItemView
import cn.valderio.nomad.widget.NavigationView.OnTabSelectedListener

import kotlinx.android.synthetic.main.fragment_main.*

//主界面，四个Rout
class MainFragment : BaseFragment(), OnTabSelectedListener {

    // Indexed by FIRST to FOURTH; the slots follow the order in which items are added to
    // navigationView.
    private val mFragments = arrayOfNulls<SupportFragment>(4)

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Lets any poster, such as AgentFragment when back is pressed at a tab's root, move the
        // bar to another tab.
        rxBusObserver(TabSelectedEvent::class.java,object : RxBusObserver<TabSelectedEvent>(){
            override fun onNext(t: TabSelectedEvent) {
                navigationView.setCurrentItem(t.position)
            }
        })

        // start runs on this fragment, so the page opens as its sibling over the whole tab area
        // instead of inside one tab's container.
        rxBusObserver(StartBrotherEvent::class.java,object : RxBusObserver<StartBrotherEvent>(){
            override fun onNext(t: StartBrotherEvent) {
                start(t.fragment)
            }
        })

        // A HomeAgentFragment already present means state was restored, so the existing children
        // are reused instead of being added again.
        val fragment = findChildFragment(HomeAgentFragment::class.java)

        if (fragment == null) {
            mFragments[FIRST] = HomeAgentFragment()
            mFragments[SECOND] = ExploreAgentFragment()
            mFragments[THIRD] = SearchAgentFragment()
            mFragments[FOURTH] = MineAgentFragment()

            // FIRST is shown at start and the other three are added hidden, each keeping its own
            // child stack.
            loadMultipleRootFragment(R.id.container, FIRST,
                mFragments[FIRST],
                mFragments[SECOND],
                mFragments[THIRD],
                mFragments[FOURTH])
        } else {
            mFragments[FIRST] = fragment
            // Restored children are found by class, so each one lands in the same slot it had on
            // first creation.
            mFragments[SECOND] = findChildFragment(ExploreAgentFragment::class.java)
            mFragments[THIRD] = findChildFragment(SearchAgentFragment::class.java)
            mFragments[FOURTH] = findChildFragment(MineAgentFragment::class.java)
        }

        // Four items in the same order as mFragments, so a tab position indexes straight into the
        // array; each item receives a pair of drawables.
        navigationView.addItem(NavigationItemView(activity!!,R.drawable.ic_tab_home_b,R.drawable.ic_tab_home_a))
            .addItem(NavigationItemView(activity!!,R.drawable.ic_tab_explore_b,R.drawable.ic_tab_explore_a))
            .addItem(NavigationItemView(activity!!,R.drawable.ic_tab_news_b,R.drawable.ic_tab_news_a))
            .addItem(NavigationItemView(activity!!,R.drawable.ic_tab_mine_b,R.drawable.ic_tab_mine_a))
        navigationView.setOnTabSelectedListener(this)
    }

    // Tapping the current tab again pops that tab back to its root page; with one stack entry or
    // none, nothing happens.
    override fun onTabReselected(position: Int) {
        val currentFragment = mFragments[position]
        val count = currentFragment!!.childFragmentManager.backStackEntryCount

        if (count > 1) {
            // Each agent type is matched to its own root page class, and false keeps that root
            // page on the stack.
            when(currentFragment){
                is HomeAgentFragment -> currentFragment.popToChild(HomeFragment::class.java, false)
                is ExploreAgentFragment -> currentFragment.popToChild(ExploreFragment::class.java, false)
                is SearchAgentFragment -> currentFragment.popToChild(MainSearchFragment::class.java, false)
                is MineAgentFragment -> currentFragment.popToChild(MineFragment::class.java, false)
            }
        }
    }

    override fun onTabUnselected(position: Int) {

    }

    override fun onTabSelected(position: Int, prePosition: Int) {
        // Example: going from tab 0 to tab 3 while logged out resets the bar to 0 and opens login;
        // tabs 0 and 1 switch whatever the login state.
        if ((position != THIRD && position != FOURTH) || Constants.isLogin()) {
            // Shows the new agent and hides the previous one, so both stay alive with their stacks
            // intact.
            showHideFragment(mFragments[position], mFragments[prePosition])
        } else {
            navigationView.setCurrentItem(prePosition)

            RxBus.post(StartBrotherEvent(LoginFragment()))
        }
    }

    companion object {
        /**
         * Tab positions shared with AgentFragment, which posts FIRST to return to the home tab.
         */
        val FIRST = 0
        var SECOND = 1
            private set
        var THIRD = 2
            private set
        var FOURTH = 3
            private set

    }

}
