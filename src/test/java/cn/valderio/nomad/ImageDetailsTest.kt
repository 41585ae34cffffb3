/*
 * Opens an image's details from the home feed and drives the details page against the stub server:
 * recommendations, the full-screen dialog with zoom and save, share targets, like, collect into a
 * board, and a like sent with an outdated token. openDetails sets details and bean, which liked,
 * likeIcon and each test's checks read, so it runs first. Server state is read and changed under
 * synchronized(server), and tests that alter images restore them in a finally block. Saved files
 * are compared byte for byte with the server's stored file for the image.
 */
package cn.valderio.nomad

import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import cn.valderio.nomad.bean.ImageDetailsBean
import cn.valderio.nomad.glide.GlideUtils
import cn.valderio.nomad.view.AddCollectFragment
import cn.valderio.nomad.view.DetailsFragment
import cn.valderio.nomad.view.HomeFragment
import cn.valderio.nomad.view.adapter.ImageDetailsAdapter
import cn.valderio.nomad.view.dialog.ImageDialog
import cn.valderio.nomad.view.dialog.ShareDialog


import java.io.File

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import stubserver.StubServer

/** An image's details with its recommendations, full screen and save, share, like, collect; a stale session. */
class ImageDetailsTest : AppTest() {

    /**
     * Both are set by openDetails.
     */
    private lateinit var details: DetailsFragment
    private lateinit var bean: ImageDetailsBean

    /** Opens from the home feed the details of the first image that is not the viewer's own (and passes [which]). */
    private fun openDetails(loaded: Boolean = true, which: (ImageDetailsBean) -> Boolean = { true }) {
        tab(0)
        val rv = page<HomeFragment>().v<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as ImageDetailsAdapter
        waitUntil("home feed") { adapter.datas.isNotEmpty() }
        // Skips the viewer's own images; indexOfFirst gives -1 if nothing matches, and datas[-1]
        // then throws.
        val i = adapter.datas.indexOfFirst { it.user_id != Constants.id && which(it) }
        bean = adapter.datas[i]
        // Scrolls and settles first so a view holder exists for i;
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        rv.scrollToPosition(i)
        settle(200)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        details = page()
        waitUntil("details") { details.v<TextView>(R.id.subject).text.toString() == bean.subject }
        // With loaded false the test goes on before imageFile is set.
        if (loaded) waitUntil("image loaded") { details.imageFile != null }
    }

    /**
     * The bytes the server stores for the image's file; each !! fails the test if the image or
     * file is missing.
     */
    private fun original(id: Int): ByteArray = synchronized(server) { server.files[server.images[id]!!.file]!! }

    /** The file the toast names as saved under the nomad folder. */
    private fun savedFile(): File {
        val t = toast()!!
        // The toast must start with the image_saved text, a newline and nomad/; the file name is
        // whatever follows the last slash.
        assertTrue(t, t.startsWith(activity.getString(R.string.image_saved) + "\nnomad/"))
        return File(Constants.IMAGE_DOWNLOAD_PATH, t.substringAfterLast("/"))
    }

    private fun liked(): Boolean = synchronized(server) {
        // Reads the like relation of the user with TEST_MOBILE on the server, not the app's stored
        // user.
        server.rel(server.likes, server.userByMobile(StubServer.TEST_MOBILE)!!.id).contains(bean.id)
    }

    private fun likeIcon() = shadowOf(details.v<ImageView>(R.id.like).drawable).createdFromResId

    @Test
    fun detailsShowTheImageAndItsRecommendations() {
        launch()
        // Picks an image whose board's category holds more than one board, so another board exists
        // to recommend.
        openDetails(false) { b ->
            synchronized(server) { server.boards.values.count { it.categoryId == server.boards[b.board_id]!!.categoryId } > 1 }
        }
        val seen = texts(details.view!!)
        assertTrue(seen.containsAll(listOf(bean.nickname, bean.board_subject, bean.summary)))
        waitUntil("recommendations") { details.mCollectAdapter.datas.isNotEmpty() && details.mBoardAdapter.datas.isNotEmpty() }
        val board = synchronized(server) { server.boards[bean.board_id]!! }
        synchronized(server) {
            // Each recommended image must differ from the image itself and come from its board or
            // a board of the same category; each recommended board must share that category.
            for (r in details.mCollectAdapter.datas) {
                val b = server.boards[server.images[r.id]!!.boardId]!!
                assertTrue(r.id != bean.id && (b.id == board.id || b.categoryId == board.categoryId))
            }
            for (b in details.mBoardAdapter.datas) assertEquals(board.categoryId, server.boards[b.id]!!.categoryId)
        }
        assertTrue(texts(details.v(R.id.collectRecyclerView)).contains(details.mCollectAdapter.datas[0].subject))
    }

    @Test
    fun fullScreenZoomsAndSaves() {
        launch()
        openDetails()
        details.click(R.id.image)
        val dialog = ShadowDialog.getLatestDialog() as ImageDialog
        val photo = dialog.findViewById<ImageView>(R.id.photoView)
        waitUntil("full image") { photo.drawable != null && photo.width > 0 }
        // Index 0 of the 3x3 matrix values is the x scale.
        val scale = { FloatArray(9).also { photo.imageMatrix.getValues(it) }[0] }
        val before = scale()
        val t = SystemClock.uptimeMillis()
        // Two short taps 100 ms apart: dt / 100 * 100 is integer division, so the down times are
        // t, t, t+100, t+100 while the event times are t, t+50, t+100, t+150, which makes a double
        // tap expected to more than double the scale.
        for ((dt, action) in listOf(0 to MotionEvent.ACTION_DOWN, 50 to MotionEvent.ACTION_UP,
                100 to MotionEvent.ACTION_DOWN, 150 to MotionEvent.ACTION_UP)) {
            photo.dispatchTouchEvent(MotionEvent.obtain(t + dt / 100 * 100, t + dt, action, photo.width / 2f, photo.height / 2f, 0))
        }
        assertTrue("zoomed from $before to ${scale()}", scale() > before * 2)
        dialog.findViewById<ImageView>(R.id.download).performClick()
        // The download button must save the original bytes and close the dialog.
        assertArrayEquals(original(bean.id), savedFile().readBytes())
        assertFalse(dialog.isShowing)
        // the cache lookup behind the saved file leaves no file open
        val open = { File("/proc/self/fd").list()!!.size }
        val files = open()
        repeat(20) { assertEquals(details.imageFile, GlideUtils.getCacheFile(bean.img_url)) }
        // Twenty lookups may add fewer than 10 descriptors, leaving room for unrelated ones opened
        // meanwhile.
        assertTrue(open() < files + 10)
    }

    @Test
    fun imagesOfUnknownWidthStillShow() {
        launch()
        // Saves every image's width and then sets all widths to 0; the finally block puts each
        // width back by id.
        val widths = synchronized(server) { server.images.values.associate { it.id to it.width }.also { server.images.values.forEach { i -> i.width = 0 } } }
        try {
            // The chosen image's board holds another image, so a recommendation exists to be
            // shown.
            openDetails(false) { b -> synchronized(server) { server.images.values.count { it.boardId == b.board_id } > 1 } }
            waitUntil("recommendations") { details.mCollectAdapter.datas.isNotEmpty() }
            settle()
            assertTrue(texts(details.v(R.id.collectRecyclerView)).contains(details.mCollectAdapter.datas[0].subject))
        } finally {
            synchronized(server) { server.images.values.forEach { it.width = widths[it.id]!! } }
        }
    }

    @Test
    fun shareToWechatMomentsOrSaveWeiboNotSupported() {
        launch()
        openDetails()
        // Each choice opens a fresh share dialog from the details page and clicks one target in
        // it.
        fun choose(id: Int) {
            details.click(R.id.share)
            val dialog = ShadowDialog.getLatestDialog() as ShareDialog
            dialog.findViewById<TextView>(id).performClick()
            settle()
        }
        choose(R.id.weibo)
        assertEquals(activity.getString(R.string.temporary_does_not_support), toast())
        for (id in listOf(R.id.wechat, R.id.cicle)) {
            choose(id)
            var sent: Intent? = null
            // nextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own chooser.
            waitUntil("share chooser") { sent = shadowOf(activity).nextStartedActivity; sent != null }
            assertEquals(Intent.ACTION_CHOOSER, sent!!.action)
            // The chooser wraps the share intent in EXTRA_INTENT, whose type must be JPEG.
            assertEquals("image/jpeg", sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
            assertEquals(activity.getString(R.string.share_success), toast())
        }
        choose(R.id.save_picture)
        assertArrayEquals(original(bean.id), savedFile().readBytes())
    }

    @Test
    fun likeAndUnlike() {
        launch()
        login()
        openDetails(false)
        // The starting state may be either, so the expected icons are chosen from it.
        val was = liked()
        assertEquals(if (was) R.drawable.ic_liked else R.drawable.ic_like, likeIcon())
        // Each click is checked first on the server, then on the icon; the second click returns to
        // the starting state.
        details.click(R.id.like)
        waitUntil("liked") { liked() != was }
        waitUntil("icon") { likeIcon() == if (was) R.drawable.ic_like else R.drawable.ic_liked }
        details.click(R.id.like)
        waitUntil("unliked") { liked() == was }
        waitUntil("icon back") { likeIcon() == if (was) R.drawable.ic_liked else R.drawable.ic_like }
    }

    @Test
    fun collectIntoMyBoard() {
        launch()
        login()
        openDetails()
        details.click(R.id.collect)
        val add = page<AddCollectFragment>()
        val boards = add.v<RecyclerView>(R.id.recyclerView)
        waitUntil("my boards") { boards.childCount > 0 }
        val board = add.mAdapter.datas[0]
        // nanoTime makes the subject unique, so single below finds exactly the uploaded image.
        val subject = "采集 " + System.nanoTime()
        add.type(R.id.subject, subject)
        boards.getChildAt(0).performClick()
        // The menu_sign item submits the collect form.
        add.v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_sign, 0)
        waitUntil("uploaded") { toast() == activity.getString(R.string.add_success) }
        page<DetailsFragment>()
        synchronized(server) {
            // The new image must sit in the chosen board, owned by the test user, with source 0,
            // and hold the same bytes as the original image.
            val img = server.images.values.single { it.subject == subject }
            val b = server.boards[img.boardId]!!
            assertEquals(board.id, b.id)
            assertEquals(server.userByMobile(StubServer.TEST_MOBILE)!!.id, b.userId)
            assertEquals(0, b.source)
            assertArrayEquals(original(bean.id), server.files[img.file])
        }
    }

    @Test
    fun staleSessionOnAWriteClearsTheUser() {
        launch()
        login()
        openDetails(false)
        val was = liked()
        // Replacing the token on the server makes the token the app holds out of date.
        synchronized(server) { server.userByMobile(StubServer.TEST_MOBILE)!!.token = "signed-in-elsewhere" }
        details.click(R.id.like)
        waitUntil("session expired") { toast() == "会话过期，请重新登录" }
        // The write fails: the app drops the login, and neither the server's like nor the icon
        // changes.
        assertFalse(Constants.isLogin())
        assertEquals(was, liked())
        assertEquals(if (was) R.drawable.ic_liked else R.drawable.ic_like, likeIcon())
    }
}
