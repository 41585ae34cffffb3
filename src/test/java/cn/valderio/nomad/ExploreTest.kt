/*
 * Drives the Explore tab and the screens it opens against the stub server, and checks each
 * screen's texts against the server's categories, boards, images, users and videos. Each test
 * starts the app with launch, moves between tabs and pages, and then waits on conditions that read
 * both the views and the server's maps. Expected values come from the server's data rather than
 * being written out, so the checks follow whatever the stub server holds. Categories form a tree
 * by parent id: parent 0 marks a top-level category, and interests are the direct children of one.
 */
package cn.valderio.nomad

import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import cn.valderio.nomad.view.CategoryFragment
import cn.valderio.nomad.view.ExploreFragment
import cn.valderio.nomad.view.InterestFragment
import cn.valderio.nomad.view.MainSearchFragment
import cn.valderio.nomad.view.PersonageListFragment
import cn.valderio.nomad.view.VideoFragment
import cn.valderio.nomad.view.VideoListFragment
import cn.valderio.nomad.view.adapter.Board1Adapter
import cn.valderio.nomad.view.adapter.CategoryAdapter
import cn.valderio.nomad.view.adapter.CollectAdapter
import cn.valderio.nomad.view.adapter.UserAdapter

import me.lanmezo.video.VideoPlayer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.util.ReflectionHelpers

import stubserver.StubServer.Cat

/** The Explore tab's discovery page, categories, interests, personages and videos. */
class ExploreTest : AppTest() {

    /**
     * A getter, so each use reads the server's current categories rather than a value taken when
     * the test object was built.
     */
    private val cats get() = server.cats.values
    /**
     * The category with this key; first throws NoSuchElementException if none has it, which fails
     * the test.
     */
    private fun top(key: String) = cats.first { it.key == key }
    /**
     * Direct children of c in the server's map order; index 0 is the one the Explore rows are
     * expected to show.
     */
    private fun interests(c: Cat) = cats.filter { it.parent == c.id }

    @Test
    fun discoveryShowsInterestRowsVideosAndPictures() {
        launch()
        tab(1)
        val explore = page<ExploreFragment>()
        // Pairs each row view with a text it must show: for the six interest rows, the first
        // interest under the named top category; then the first featured category, the first
        // video's title and the last image's subject.
        val rows = listOf(R.id.intangible to "fy", R.id.alphabets to "mg", R.id.process to "ym", R.id.personage to "rw",
                R.id.design to "wc", R.id.material to "cl").map { (id, key) -> id to interests(top(key))[0].name } +
                listOf(R.id.index to cats.first { it.featured }.name, R.id.video to server.videos.values.first().title,
                        R.id.find to server.images.values.last().subject)
        // Only contains is checked, so a row passes once its expected text appears in any position
        // among texts(row).
        for ((id, first) in rows) waitUntil("row shows $first") { texts(explore.v(id)).contains(first) }
    }

    @Test
    fun categoryGridOnExploreAndOnSearchTab() {
        launch()
        // Top-level categories (parent 0) in server order; both grids are compared against a
        // prefix of this list.
        val names = cats.filter { it.parent == 0 }.map { it.name }
        tab(1)
        val explore = page<ExploreFragment>()
        // The category grid sits behind the classification tab, so that tab is tapped before the
        // grid is looked up.
        tap(explore.v(R.id.tabLayout), activity.getString(R.string.classification))
        val classes = explore.list<CategoryAdapter>()
        checkGrid(classes, names)
        val mg = top("mg")
        // Passes the grid, the mg category's name, a filter for images whose board belongs to mg,
        // and a block that pulls the grid's SwipeRefreshLayout and waits until refreshing stops.
        fewerThumbnailsClearTheRest(classes, mg.name, { server.boards[it.boardId]!!.categoryId == mg.id }) {
            pull(classes.parent as SwipeRefreshLayout)
            waitUntil("refreshed") { !(classes.parent as SwipeRefreshLayout).isRefreshing }
        }
        // The search tab is opened after login, and its grid must show the same names in the same
        // order.
        login()
        tab(2)
        val grid = page<MainSearchFragment>().list<CategoryAdapter>()
        checkGrid(grid, names)
        tap(grid, names[1])
        // Tapping the second name must open a CategoryFragment titled with that same name.
        assertEquals(names[1], page<CategoryFragment>().v<TextView>(R.id.title).text.toString())
    }

    private fun checkGrid(grid: RecyclerView, names: List<String>) {
        // Waits for at least two texts before comparing, so one loaded cell cannot pass the check
        // alone.
        waitUntil("category grid") { texts(grid).size >= 2 }
        // Compares only as many names as are shown, in order: with 8 names and 6 texts shown, the
        // texts must equal the first 6 names.
        assertEquals(names.take(texts(grid).size), texts(grid))
    }

    @Test
    fun categoryPageShowsInterestsImagesBoardsAndUsers() {
        launch()
        val cat = top("fy")
        val category = openCategory(cat.name)
        assertEquals(cat.name, category.v<TextView>(R.id.title).text.toString())
        // last takes the final matching image in the server's map; its board's subject is what the
        // image list must come to show.
        val newest = server.images.values.last { server.boards[it.boardId]!!.categoryId == cat.id }
        val images = category.list<CollectAdapter>()
        waitUntil("images") { texts(images).contains(server.boards[newest.boardId]!!.subject) }
        // The interest row is a RecyclerView nested inside the image list; all(images) also yields
        // the list itself, which is skipped by identity.
        val row = all(images).filterIsInstance<RecyclerView>().first { it !== images }
        waitUntil("interests") { texts(row).isNotEmpty() }
        assertEquals(interests(cat).map { it.name }.take(texts(row).size), texts(row))
        // a later page that failed is asked for again on retry, not the one before it
        val collected = server.images.values.filter { server.boards[it.boardId]!!.categoryId == cat.id }.map { it.id }.reversed()
        fun ids() = (images.adapter as CollectAdapter).datas.map { it.id }
        // More than 20 images means the list needs more than one page of 20.
        assertTrue(collected.size > 20)
        // Each failed check scrolls to the end again; the wait ends once the adapter holds as many
        // ids as the server has for the category.
        waitUntil("every image") { (ids().size == collected.size).also { if (!it) scrollAgainToEnd(images) } }
        retryFailedPage(images)
        waitUntil("the end") { footer(images, R.string.load_empty).isNotEmpty() }
        // Exact list equality: a repeated or skipped page would change the count or the order.
        assertEquals(collected, ids())
        val board = server.boards.values.first { it.categoryId == cat.id }
        // The board and user tabs each load their own adapter; the category's first board and that
        // board owner's nickname must appear.
        tap(category.v(R.id.tabLayout), activity.getString(R.string.board))
        waitUntil("boards") { texts(category.list<Board1Adapter>()).contains(board.subject) }
        tap(category.v(R.id.tabLayout), activity.getString(R.string.user))
        waitUntil("users") { texts(category.list<UserAdapter>()).contains(server.users[board.userId]!!.nickname) }
    }

    @Test
    fun interestPageShowsItsImagesAndFollowToggles() {
        launch()
        login()
        tab(1)
        // c is the first interest under fy, the one the intangible row on the Explore page is
        // expected to list.
        val c = interests(top("fy"))[0]
        val row = page<ExploreFragment>().v<RecyclerView>(R.id.intangible)
        waitUntil("interest row") { texts(row).contains(c.name) }
        tap(row, c.name)
        val interest = page<InterestFragment>()
        // The last image in the server's map whose board's subset is c; its subject must show on
        // the interest page.
        val image = server.images.values.last { server.boards[it.boardId]!!.subsetId == c.id }
        waitUntil("interest page") { interest.v<TextView>(R.id.interest_summay).text == c.summary && texts(interest.v(R.id.recyclerView)).contains(image.subject) }
        assertEquals(c.name, interest.v<Toolbar>(R.id.toolbar).title.toString())
        // True when the follow icon's source drawable and the follower count text both match the
        // given state; the count is recomputed from the server, so 3 followers gives "3" followed
        // by the string resource.
        fun shows(followed: Boolean) = shadowOf(interest.v<ImageView>(R.id.follow).drawable).createdFromResId == (if (followed) R.drawable.btn_followed else R.drawable.btn_follow) &&
                interest.v<TextView>(R.id.user_count).text.toString() == server.users.values.count { server.rel(server.interestFollows, it.id).contains(c.id) }.toString() + activity.getString(R.string.people_have_followed_the_interest)
        // Two rounds flip the follow state and flip it back, so the test ends as it started; each
        // round reads the server first, clicks, waits for the server to change, then waits for the
        // view.
        repeat(2) {
            val before = server.rel(server.interestFollows, Constants.id).contains(c.id)
            waitUntil("follow state shown") { shows(before) }
            interest.click(R.id.follow)
            waitUntil("follow sent") { server.rel(server.interestFollows, Constants.id).contains(c.id) != before }
            waitUntil("new follow state shown") { shows(!before) }
        }
        // the toggles reloaded page 1: scrolling still pages on to every image of the interest
        val images = interest.v<RecyclerView>(R.id.recyclerView)
        val all = server.images.values.count { server.boards[it.boardId]!!.subsetId == c.id }
        // More than 20 images means reaching all of them needs at least one page after the first.
        assertTrue(all > 20)
        waitUntil("every image") { scrolledToEnd(images).size == all }
    }

    @Test
    fun personageListOpensAnInterest() {
        launch()
        tab(1)
        page<ExploreFragment>().click(R.id.more_personage)
        val list = page<PersonageListFragment>()
        assertEquals(activity.getString(R.string.title_personage_list), list.v<Toolbar>(R.id.toolbar).title.toString())
        val people = interests(top("rw"))
        val rv = list.v<RecyclerView>(R.id.recyclerView)
        // The whole list is compared, each personage giving its name then its summary, so order
        // and count must match the interests of rw.
        waitUntil("personages") { texts(rv) == people.flatMap { listOf(it.name, it.summary) } }
        tap(rv, people[1].name)
        assertEquals(people[1].name, page<InterestFragment>().v<Toolbar>(R.id.toolbar).title.toString())
    }

    @Test
    fun videoCellPlaysAndVideoListShowsAll() {
        launch()
        tab(1)
        val explore = page<ExploreFragment>()
        val video = server.videos.values.first()
        val row = explore.v<RecyclerView>(R.id.video)
        waitUntil("video row") { texts(row).contains(video.title) }
        tap(row, video.title)
        // The click below hits a view inside the player by child position; the VideoView at child
        // 0 must then be in the START state, with its private mUri, read by reflection, equal to
        // the server's base URL plus the video's file.
        val player = page<VideoFragment>().v<VideoPlayer>(R.id.videoPlay)
        (player.getChildAt(1) as ViewGroup).getChildAt(2).performClick()
        val view = player.getChildAt(0) as VideoView
        assertEquals(ShadowVideoView.START, shadowOf(view).currentVideoState)
        assertEquals(server.baseUrl() + video.file, ReflectionHelpers.getField<Uri>(view, "mUri").toString())
        assertTrue(server.files.containsKey(video.file))
        // settle runs after the back press, before the Explore fragment's more-video link is
        // clicked.
        activity.onBackPressed()
        settle()
        explore.click(R.id.more_video)
        val list = page<VideoListFragment>()
        waitUntil("video list") { texts(list.v(R.id.recyclerView)).contains(video.title) }
    }

    private fun openCategory(name: String): CategoryFragment {
        tab(1)
        val explore = page<ExploreFragment>()
        tap(explore.v(R.id.tabLayout), activity.getString(R.string.classification))
        val grid = explore.list<CategoryAdapter>()
        waitUntil("categories") { texts(grid).contains(name) }
        tap(grid, name)
        // page's type parameter is inferred from the CategoryFragment return type.
        return page()
    }
}
