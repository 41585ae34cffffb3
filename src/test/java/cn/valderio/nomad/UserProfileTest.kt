/*
 * Tests another user's profile as reached through Explore: each test opens the seeded user lin
 * through openProfile and checks pages, counters and follow state against relations read from the
 * stub server. lin is a getter, so each use looks the user up again. shownPage picks the ViewPager
 * child whose layout params record the current item.
 */
package cn.valderio.nomad

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.valderio.nomad.view.CategoryFragment
import cn.valderio.nomad.view.ExploreFragment
import cn.valderio.nomad.view.UserFocusFragment
import cn.valderio.nomad.view.UserFragment
import cn.valderio.nomad.view.adapter.CategoryAdapter
import cn.valderio.nomad.view.adapter.ImageDetailsAdapter
import cn.valderio.nomad.view.adapter.UserAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** A user's profile with its four pages, following the user, the user's fans. */
class UserProfileTest : AppTest() {

    private val lin get() = server.userByMobile("13800000001")

    @Test
    fun profileShowsBoardsOriginalBoardsLikesAndFollows() {
        launch()
        val user = openProfile()
        assertEquals(lin.about, user.v<TextView>(R.id.about).text.toString())
        // Likes are shown as liked images' subjects; follows are followed boards' subjects, then
        // followed users' nicknames.
        val likes = server.rel(server.likes, lin.id).map { server.images[it]!!.subject }
        val follows = server.rel(server.boardFollows, lin.id).map { server.boards[it]!!.subject } +
                server.rel(server.userFollows, lin.id).map { server.users[it]!!.nickname }
        val select = user.v<View>(R.id.userSelectView)
        assertEquals(likes.size.toString(), select.findViewById<TextView>(R.id.like_count).text.toString())
        // Each tab is paired with what its page must show; collect and original list the user's
        // boards by source 0 and 1.
        val pages = listOf(R.id.collect to server.boards.values.filter { it.userId == lin.id && it.source == 0 }.map { it.subject },
                R.id.original to server.boards.values.filter { it.userId == lin.id && it.source == 1 }.map { it.subject },
                R.id.like to likes, R.id.focus_on to follows)
        for ((tab, expected) in pages) {
            select.findViewById<View>(tab).performClick()
            settle()
            assertTrue(expected.isNotEmpty())
            // Only the page being shown is read, since neighbouring pages can also be attached as
            // pager children.
            waitUntil("page of tab $tab") { texts(shownPage(user.v(R.id.viewPager))).containsAll(expected) }
        }
        // fewer likes than a page: refreshes keep one fill footer under them
        select.findViewById<View>(R.id.like).performClick()
        val list = user.list<ImageDetailsAdapter>()
        repeat(2) {
            pull(list.parent as SwipeRefreshLayout)
            waitUntil("refreshed likes") { !(list.parent as SwipeRefreshLayout).isRefreshing }
        }
        assertEquals(likes.size + 1, list.adapter!!.itemCount)
        // with more likes than one page holds, a pull to refresh then scrolling loads them all
        withLikes(lin.id, 25) {
            pull(list.parent as SwipeRefreshLayout)
            // Waits until scrolling to the end has brought in all 25 likes.
            waitUntil("every like") { scrolledToEnd(list).size == 25 }
        }
    }

    @Test
    fun followButtonTogglesFollowingTheUser() {
        launch()
        // A session is needed, as Constants.id is the follower checked below.
        login()
        val user = openProfile()
        val follow = user.v<ImageView>(R.id.follow)
        assertEquals(View.VISIBLE, follow.visibility)
        // Run twice, so both directions are checked whatever the starting state.
        repeat(2) {
            val before = server.rel(server.userFollows, Constants.id).contains(lin.id)
            // The icon must match the server state before the click, then switch once the change
            // reaches the server.
            assertEquals(icon(before), shadowOf(follow.drawable).createdFromResId)
            follow.performClick()
            waitUntil("follow sent") { server.rel(server.userFollows, Constants.id).contains(lin.id) != before }
            settle()
            assertEquals(icon(!before), shadowOf(follow.drawable).createdFromResId)
        }
    }

    @Test
    fun fansListShowsFollowersAndOpensTheirProfiles() {
        launch()
        openProfile().click(R.id.fans)
        val fans = page<UserFocusFragment>()
        // Fans are users whose follows include lin.
        val expected = server.users.values.filter { server.rel(server.userFollows, it.id).contains(lin.id) }.map { it.nickname }
        assertTrue(expected.isNotEmpty())
        val list = fans.v<RecyclerView>(R.id.recyclerView)
        // The childCount match rules out extra rows beside the expected fans.
        waitUntil("fans") { list.childCount == expected.size && texts(list).containsAll(expected) }
        tap(list, expected[0])
        val other = page<UserFragment>()
        waitUntil("fan's profile") { other.v<TextView>(R.id.name).text == expected[0] }
    }

    private fun icon(followed: Boolean) = if (followed) R.drawable.btn_followed else R.drawable.btn_follow

    /** Explore, classification, the first category, its users page, then a seeded user. */
    private fun openProfile(): UserFragment {
        tab(1)
        val explore = page<ExploreFragment>()
        tap(explore.v(R.id.tabLayout), activity.getString(R.string.classification))
        val grid = explore.list<CategoryAdapter>()
        // The first category in server order; lin must be listed among its users.
        val cat = server.cats.values.first().name
        waitUntil("categories") { texts(grid).contains(cat) }
        tap(grid, cat)
        val category = page<CategoryFragment>()
        tap(category.v(R.id.tabLayout), activity.getString(R.string.user))
        val users = category.list<UserAdapter>()
        waitUntil("users") { texts(users).contains(lin.nickname) }
        tap(users, lin.nickname)
        val user = page<UserFragment>()
        waitUntil("profile") { user.v<TextView>(R.id.name).text == lin.nickname }
        return user
    }

    private fun shownPage(pager: ViewPager): View =
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { ReflectionHelpers.getField<Int>(it.layoutParams, "position") == pager.currentItem }
}
