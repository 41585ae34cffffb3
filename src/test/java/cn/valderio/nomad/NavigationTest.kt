/*
 * Runs one navigation path on the launched activity and checks which fragment is shown after each
 * tab tap and back press.
 */
package cn.valderio.nomad

import cn.valderio.nomad.view.ExploreFragment
import cn.valderio.nomad.view.HomeFragment
import cn.valderio.nomad.view.LoginFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Launch, four tabs, the login gate on tabs 2 and 3, back to home, press twice to exit. */
class NavigationTest : AppTest() {

    @Test
    fun tabsGateLoginAndBackGoesHome() {
        launch()
        page<HomeFragment>()
        tab(1)
        page<ExploreFragment>()
        tab(3)
        page<LoginFragment>()
        // Back from the login page returns to explore, the tab shown before the gated tap, not
        // straight to home.
        activity.onBackPressed()
        settle()
        page<ExploreFragment>()
        activity.onBackPressed()
        settle()
        page<HomeFragment>()
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.press_the_exit_procedure_again), toast())
        // A single back press on home must not finish the activity, though it does raise the toast
        // checked above.
        assertTrue(!activity.isFinishing)
    }
}
