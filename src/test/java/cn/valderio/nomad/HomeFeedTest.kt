/*
 * Checks the home feed's paging against the stub server: the first page holds 20 images, the
 * second brings the count to 40, and the full list must equal the server's ids in order. feed must
 * run first in each test, since it launches the app and sets rv and adapter, which the other
 * helpers read. footer scrolls to the last item and returns the visible texts; the tests use it
 * both to move on through pages and to find the end marker. Server data is changed under
 * synchronized(server) and restored in a finally block.
 */
package cn.valderio.nomad

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valderio.nomad.view.DetailsFragment
import cn.valderio.nomad.view.HomeFragment
import cn.valderio.nomad.view.adapter.ImageDetailsAdapter


import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The home feed, its pull to refresh and paging; and the BaseObserver codes and paging rules seen there. */
class HomeFeedTest : AppTest() {

    /**
     * Set by feed; reading either before feed throws UninitializedPropertyAccessException.
     */
    private lateinit var rv: RecyclerView
    private lateinit var adapter: ImageDetailsAdapter

    private fun feed() {
        launch()
        rv = page<HomeFragment>().v(R.id.recyclerView)
        adapter = rv.adapter as ImageDetailsAdapter
        // Exactly 20 items marks the first page.
        waitUntil("first page") { adapter.datas.size == 20 }
    }

    /** Ids of the whole feed as the server orders it, newest first. */
    private fun serverIds(): List<Int> = synchronized(server) { server.images.keys.reversed() }

    private fun ids() = adapter.datas.map { it.id }

    /** Texts of the views the user can see (visible ones only). */
    private fun seen(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { seen(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun footer(): List<String> {
        // Scrolling to the last position brings the footer's text among the texts returned.
        rv.scrollToPosition(adapter.itemCount - 1)
        settle(200)
        return seen(rv)
    }

    @Test
    fun feedPagesToTheEndAndRefreshStartsAgain() {
        feed()
        assertTrue(seen(rv).contains(adapter.datas[0].subject))
        val all = serverIds()
        // footer is called on every check, scrolling again until load_empty shows; the ids must
        // then equal the server's exactly, with no gap or repeat.
        waitUntil("the end of the feed") { footer().contains(activity.getString(R.string.load_empty)) }
        assertEquals(all, ids())

        val swipe = page<HomeFragment>().v<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        pull(swipe)
        // Fewer items than the whole feed shows the refresh replaced the list rather than keeping
        // every page.
        waitUntil("refreshed first page") { !swipe.isRefreshing && adapter.datas.size < all.size }
        waitUntil("second page again") { footer(); adapter.datas.size >= 40 }
        // After refreshing, the first 40 ids must again be the server's first 40, in order.
        assertEquals(all.take(40), ids().take(40))
    }

    @Test
    fun failedPageIsRetriedNotRepeated() {
        feed()
        waitUntil("second page") { footer(); adapter.datas.size == 40 }
        retryFailedPage(rv)
        // The count stays 40 after the retry, so no page was added twice.
        assertEquals(40, adapter.datas.size)
        waitUntil("the end of the feed") { footer().contains(activity.getString(R.string.load_empty)) }
        assertEquals(serverIds(), ids())
    }

    @Test
    fun errorCodesShowTheirMessage() {
        feed()
        val gone = adapter.datas[1]
        // Copies the map before removing the second item's image, so the finally block can put
        // every entry back in order.
        val saved = synchronized(server) { LinkedHashMap(server.images).also { server.images.remove(gone.id) } }
        try {
            rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            page<DetailsFragment>()
            waitUntil("not found toast") { toast() == "图片不存在" }
        } finally {
            synchronized(server) { server.images.clear(); server.images.putAll(saved) }
        }
        activity.onBackPressed()
        settle()
        // With the network off, opening the first item must show the offline toast and not that
        // item's subject.
        online(false)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = page<DetailsFragment>()
        waitUntil("offline toast") { toast() == "网络未连接" }
        assertFalse(seen(details.view!!).contains(adapter.datas[0].subject))
    }
}
