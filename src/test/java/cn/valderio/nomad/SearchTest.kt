/*
 * Tests the search page reached from the search tab. Expected results are recomputed from the stub
 * server's data and compared with the titles of the cells on screen. Each test logs in and opens
 * the page through openSearch, which also waits for both chip lists. Queries go through the search
 * extension, which types the text and fires the keyboard's search action. cells returns an empty
 * list while no RecyclerView holds the given adapter, so a wait on it sees no titles instead of
 * failing.
 */
package cn.valderio.nomad

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import cn.valderio.nomad.view.MainSearchFragment
import cn.valderio.nomad.view.SearchFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

import stubserver.StubServer.Img

/** Keyword search in four tabs with category chips, and the search history. */
class SearchTest : AppTest() {

    @Test
    fun keywordSearchFillsFourTabsAndChipsNarrowIt() {
        launch()
        val search = openSearch()
        val k = "剪纸"
        search.search(k)
        val b = server.boards
        // Expected image titles are the server's images in reverse order whose subject or summary
        // contains k, narrowed by p. An image with k only in its summary still counts.
        fun images(p: (Img) -> Boolean) = server.images.values.reversed().filter { (it.subject + it.summary).contains(k) && p(it) }.map { it.subject }
        val boards = b.values.filter { (it.subject + it.summary).contains(k) }
        // Each tab title maps to its adapter and expected titles. Collect and original split
        // images by their board's source, 0 or 1. Mine keeps images whose board's userId equals
        // Constants.id.
        val tabs = listOf(R.string.collect to (search.mCollectAdapter to images { b[it.boardId]!!.source == 0 }),
                R.string.original to (search.mOriginalAdapter to images { b[it.boardId]!!.source == 1 }),
                R.string.board to (search.mBoardAdapter to boards.map { it.subject }),
                R.string.mine to (search.mMineListAdapter to images { b[it.boardId]!!.userId == Constants.id }))
        for ((title, list) in tabs) {
            tap(search.v(R.id.tabLayout), activity.getString(title))
            val (adapter, expected) = list
            // Passes once the shown titles are a prefix of the expected list, since only rows laid
            // out on screen exist as children. A tab with no expected result passes when its
            // adapter holds no data.
            waitUntil("results of ${activity.getString(title)}") { search.cells(adapter).let { it.isNotEmpty() && it == expected.take(it.size) } || expected.isEmpty() && adapter.datas.isEmpty() }
        }
        tap(search.v(R.id.tabLayout), activity.getString(R.string.board))
        val list = search.listOf(search.mBoardAdapter)
        // A top-level category (parent 0) that none of the matching boards belong to, so tapping
        // it must empty the board list.
        val other = server.cats.values.first { c -> c.parent == 0 && boards.none { it.categoryId == c.id } }
        fewerThumbnailsClearTheRest(list, boards[0].subject, { it.boardId == boards[0].id }) {
            tap(list, other.name)
            waitUntil("no board of ${other.name}") { search.cells(search.mBoardAdapter).isEmpty() }
            tap(list, server.cats[boards[0].categoryId]!!.name)
            waitUntil("boards again") { search.cells(search.mBoardAdapter).containsAll(boards.map { it.subject }) }
        }
    }

    @Test
    fun historyShownOnClearReusedAndDeleted() {
        launch()
        var search = openSearch()
        search.search("剪纸")
        search.search("陶瓷")
        // Clearing the query brings back the history view, listing the most recent query first.
        search.click(R.id.clear)
        assertEquals(View.VISIBLE, search.v<View>(R.id.history_layout).visibility)
        assertEquals(listOf("陶瓷", "剪纸"), texts(search.v(R.id.history)))
        tap(search.v(R.id.history), "剪纸")
        assertEquals("剪纸", search.v<EditText>(R.id.search_content).text.toString())
        assertEquals(View.VISIBLE, search.v<View>(R.id.search_layout).visibility)
        waitUntil("results of the reused entry") { search.cells(search.mCollectAdapter).let { it.isNotEmpty() && it.all { t -> "剪纸" in t } } }
        search.search("书法")
        search.click(R.id.clear)
        assertEquals(listOf("书法", "陶瓷", "剪纸"), texts(search.v(R.id.history)))
        (all(search.v(R.id.history)).first { it is TextView && it.text.toString() == "陶瓷" }.parent as View).findViewById<View>(R.id.delete).performClick()
        settle()
        assertEquals(listOf("书法", "剪纸"), texts(search.v(R.id.history)))
        // Leaving and reopening the page must show the history as kept, still without the deleted
        // entry.
        activity.onBackPressed()
        settle()
        page<MainSearchFragment>().click(R.id.search)
        search = page()
        assertEquals(listOf("书法", "剪纸"), texts(search.v(R.id.history)))
    }

    /** Rule: a new query goes on top; one searched again swaps places with the top entry, never listed twice. */
    @Test
    fun historyAddsNewOnTopAndSwapsARepeatToTheFront() {
        launch()
        val search = openSearch()
        for (k in listOf("剪纸", "陶瓷", "书法")) search.search(k)
        search.click(R.id.clear)
        assertEquals(listOf("书法", "陶瓷", "剪纸"), texts(search.v(R.id.history)))
        // Repeating the oldest query makes the first and last entries trade places: [书法, 陶瓷, 剪纸]
        // becomes [剪纸, 陶瓷, 书法], not the move-to-front [剪纸, 书法, 陶瓷].
        search.search("剪纸")
        search.click(R.id.clear)
        assertEquals(listOf("剪纸", "陶瓷", "书法"), texts(search.v(R.id.history)))
    }

    /** Rule: collect results page on from page 2, a failed page is asked for again, and a new search starts again from page 1. */
    @Test
    fun collectResultsPageOnRetryAFailedPageAndStartAgain() {
        launch()
        val search = openSearch()
        val k = "作品"
        // Expected ids are images of source-0 boards whose subject or summary contains the
        // keyword, in reverse server order.
        val expected = server.images.values.reversed().filter { (it.subject + it.summary).contains(k) && server.boards[it.boardId]!!.source == 0 }.map { it.id }
        // The seed must give over 20 matches, so that the paging described above is reached at
        // all.
        assertTrue(expected.size > 20)
        fun ids() = search.mCollectAdapter.datas.map { it.id }
        lateinit var list: RecyclerView
        // The second search must list the same ids from the start; results appended to the first
        // run would fail the equality.
        repeat(2) {
            search.search(k)
            list = search.listOf(search.mCollectAdapter)
            // checked before scrolling on, so that the page after the last is not asked for yet
            waitUntil("every result") { (ids().size >= expected.size).also { if (!it) scrollAgainToEnd(list) } }
            assertEquals(expected, ids())
        }
        // Once every result is shown, a failed load of the next page is retried. The end footer
        // must then appear with the list unchanged.
        retryFailedPage(list)
        waitUntil("the end") { footer(list, R.string.load_empty).isNotEmpty() }
        assertEquals(expected, ids())
    }

    /**
     * Logs in first, then uses tab 2 and its search button. Both chip lists must have data before
     * a test taps them.
     */
    private fun openSearch(): SearchFragment {
        login()
        tab(2)
        page<MainSearchFragment>().click(R.id.search)
        val search = page<SearchFragment>()
        waitUntil("category chips") { search.mCollectCategoryAdapter.datas.isNotEmpty() && search.mBoardCategoryAdapter.datas.isNotEmpty() }
        settle()
        return search
    }

    /**
     * Sends IME_ACTION_SEARCH to the EditText, as the keyboard's search key would.
     */
    private fun SearchFragment.search(text: String) {
        type(R.id.search_content, text)
        v<EditText>(R.id.search_content).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
    }

    /**
     * Finds the RecyclerView under the fragment whose adapter is that very instance; first throws
     * if none is attached yet.
     */
    private fun SearchFragment.listOf(adapter: RecyclerView.Adapter<*>) = all(view!!).filterIsInstance<RecyclerView>().first { it.adapter === adapter }

    /** Titles of the result cells shown by [adapter], without the chip strip above them. */
    private fun SearchFragment.cells(adapter: RecyclerView.Adapter<*>): List<String> {
        // Only attached children are read, so only rows laid out on screen count, not the whole
        // adapter. Rows without a title view are skipped.
        val list = all(view!!).filterIsInstance<RecyclerView>().firstOrNull { it.adapter === adapter } ?: return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() }
    }
}
