/*
 * Tests the logged-in user's own profile and the settings pages reached from it, checking views
 * against counts recomputed from the stub server. Tests that change the user call freshUser, which
 * adds a new user to the server while holding the server's lock. pick answers the
 * activity-for-result that a click started, with a PNG file. diskCache pulls Glide's disk cache
 * out through reflection so a test can hold its lock while the app clears it.
 */
package cn.valderio.nomad

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.valderio.nomad.view.AboutFragment
import cn.valderio.nomad.view.FeedbackFragment
import cn.valderio.nomad.view.HomeFragment
import cn.valderio.nomad.view.MineFragment
import cn.valderio.nomad.view.SettingFragment
import cn.valderio.nomad.view.UserSettingFragment
import cn.valderio.nomad.view.adapter.ImageDetailsAdapter
import cn.valderio.nomad.view.main.MainActivity

import com.bumptech.glide.Glide

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import javax.imageio.ImageIO

import me.lanmezo.libs.util.FileUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

import stubserver.StubServer

/**
 * Counts the users freshUser makes. It is read and bumped only inside synchronized(server), giving
 * ids 900001, 900002 and so on.
 */
private var made = 0

/** A user of its own for a test that changes the user, so the seeded one stays as it is. */
internal fun freshUser(server: StubServer): StubServer.User = synchronized(server) {
    StubServer.User().apply {
        id = 900000 + ++made
        // The phone number is 1370 plus the low seven digits of nanoTime, zero-padded; 42 gives
        // 13700000042.
        mobile = "1370" + (System.nanoTime() % 10000000).toString().padStart(7, '0')
        password = "pass$id"
        nickname = "用户$id"
        token = "t$id"
        // The same object is stored in the server's user map, so a test's reference reads whatever
        // the server later writes to it.
        server.users[id] = this
    }
}

/** My profile page, settings and its pages; the feedback form checks; the back-press chain. */
class SettingsTest : AppTest() {

    private fun s(id: Int) = activity.getString(id)

    /**
     * Needs a logged-in session, since tab 3 shows the login page otherwise, as NavigationTest
     * checks.
     */
    private fun settings(): SettingFragment {
        tab(3)
        page<MineFragment>().click(R.id.settings)
        return page()
    }

    /** Answers the picker that [fragment] started with a small PNG, as the activity receives it. */
    private fun pick(fragment: android.support.v4.app.Fragment, id: Int) {
        fragment.click(id)
        val file = File(activity.cacheDir, "t4_pick.png")
        // A 40x30 bitmap written as PNG. Its non-square size lets the avatar test tell the cropped
        // upload from the picked file.
        FileOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Takes the latest intent started for a result and answers it with RESULT_OK and the
        // file's uri as data, the form a content picker returns.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
    }

    /** Glide's disk cache: its clear takes this lock, so holding it keeps a clear from ending. */
    private fun diskCache(): Any {
        // Reads Glide's private engine field, then its diskCacheProvider. ReflectionHelpers throws
        // if either field is missing.
        val provider = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(Glide.get(activity), "engine"), "diskCacheProvider")
        // setAccessible lets the reflective getDiskCache call through whatever access the
        // provider's class has.
        return provider.javaClass.getMethod("getDiskCache").apply { isAccessible = true }.invoke(provider)
    }

    @Test
    fun myProfileShowsCountersAndTabs() {
        val me = server.userByMobile(StubServer.TEST_MOBILE)
        // With 25 likes, the likes list must load beyond its first page, which the final scroll
        // check needs.
        withLikes(me.id, 25) { myProfile(me) }
    }

    private fun myProfile(me: StubServer.User) {
        launch()
        login()
        tab(3)
        val mine = page<MineFragment>()
        // Counters are recomputed from the server. Collected and original split the user's images
        // by board source 0 or 1, and follows adds followed boards to followed users.
        val mine0 = server.boards.values.filter { it.userId == me.id }.map { it.id }
        val imgs = server.images.values.filter { it.boardId in mine0 }
        val collected = imgs.count { server.boards[it.boardId]!!.source == 0 }
        val original = imgs.size - collected
        val likes = server.rel(server.likes, me.id).size
        val follows = server.rel(server.boardFollows, me.id).size + server.rel(server.userFollows, me.id).size
        waitUntil("counters") { mine.v<TextView>(R.id.des).text.isNotEmpty() }
        assertEquals(me.nickname, mine.v<TextView>(R.id.name).text.toString())
        assertEquals(follows.toString() + s(R.string.fans_right), mine.v<TextView>(R.id.des).text.toString())
        // texts reads the strip in view order, each count before its label.
        assertEquals(listOf("$collected", "采集", "$original", "原创", "$likes", "喜欢", "$follows", "关注"),
                texts(mine.v(R.id.userSelectView)))
        val pager = mine.v<ViewPager>(R.id.viewPager)
        // Each counter opens its own pager item: collect 0, original 1, like 2, focus 3. They are
        // visited out of order, so a stale currentItem cannot pass.
        for ((id, item) in listOf(R.id.like to 2, R.id.focus_on to 3, R.id.original to 1, R.id.collect to 0)) {
            mine.v<android.view.View>(R.id.userSelectView).findViewById<android.view.View>(id).performClick()
            assertEquals(item, pager.currentItem)
        }
        // the likes page loads its second page on scrolling
        mine.v<android.view.View>(R.id.userSelectView).findViewById<android.view.View>(R.id.like).performClick()
        val list = mine.list<ImageDetailsAdapter>()
        // The expected order is the server's like relation reversed.
        waitUntil("every like") { scrolledToEnd(list).map { it.id } == server.rel(server.likes, me.id).reversed() }
    }

    @Test
    fun settingsAboutAndTheBackChain() {
        launch()
        login()
        val settings = settings()
        assertEquals(s(R.string.title_setting), settings.v<Toolbar>(R.id.toolbar).title)
        settings.click(R.id.about_nomad)
        val about = page<AboutFragment>()
        assertEquals(s(R.string.app_name), about.v<TextView>(R.id.name).text.toString())
        // The version line is the about_version prefix plus the installed package's versionName.
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        assertEquals(s(R.string.about_version) + version, about.v<TextView>(R.id.version).text.toString())
        activity.onBackPressed()
        settle()
        // Back removes about from the fragment manager, not just hides it.
        assertTrue(!about.isAdded)
        page<SettingFragment>()
        // Two more back presses walk through settings and Mine, ending on home with the activity
        // still running.
        activity.onBackPressed()
        settle()
        page<MineFragment>()
        activity.onBackPressed()
        settle()
        page<HomeFragment>()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun editPersonalDataAndAvatar() {
        // A fresh user keeps the seeded one unchanged. Since user is the server's own record, the
        // checks on user.city and user.gender read what the save stored.
        val user = freshUser(server)
        launch()
        login(user.mobile, user.password)
        settings().click(R.id.user_setting)
        val edit = page<UserSettingFragment>()
        assertEquals(user.nickname, edit.v<EditText>(R.id.nickname).text.toString())
        edit.type(R.id.nickname, "改名${user.id}")
        edit.type(R.id.city, "杭州")
        // Checks the second radio button, which the save must store as gender 2.
        edit.v<RadioGroup>(R.id.gender).getChildAt(1).let { (it as RadioButton).isChecked = true }
        edit.v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_submit, 0)
        // Waits on the locally stored user first, then checks the server copy.
        waitUntil("saved") { Constants.getUser()!!.nickname == "改名${user.id}" }
        assertEquals(s(R.string.mod_success), toast())
        assertEquals("杭州", user.city)
        assertEquals(2, user.gender)
        // Picking the avatar starts an upload. Its server path starts with files/avatar/, and the
        // stored user's head_img must end with that path.
        pick(edit, R.id.avatar)
        waitUntil("avatar") { user.headImg.startsWith("files/avatar/") }
        waitUntil("stored avatar") { Constants.getUser()!!.head_img.endsWith(user.headImg) }
        assertEquals(s(R.string.mod_success), toast())
        // the square crop is what is sent, not the picked 40x30 picture
        val sent = ImageIO.read(ByteArrayInputStream(server.files[user.headImg]))
        assertEquals(listOf(1000, 1000), listOf(sent.width, sent.height))
        // opened again, a change of city alone keeps the stored gender
        activity.onBackPressed()
        settle()
        page<SettingFragment>().click(R.id.user_setting)
        val again = page<UserSettingFragment>()
        again.type(R.id.city, "苏州")
        again.v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_submit, 0)
        waitUntil("saved again") { user.city == "苏州" }
        assertEquals(2, user.gender)
        // offline, a save says so and its progress dialog goes away
        waitUntil("answered") { !ShadowDialog.getLatestDialog().isShowing }
        online(false)
        again.v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_submit, 0)
        settle()
        assertEquals("网络未连接", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun myLikesRefreshedKeepOneFillFooter() {
        launch()
        login()
        tab(3)
        val mine = page<MineFragment>()
        mine.v<android.view.View>(R.id.userSelectView).findViewById<android.view.View>(R.id.like).performClick()
        val list = mine.list<ImageDetailsAdapter>()
        val likes = server.rel(server.likes, Constants.id).size
        // Fewer than 20 likes, so a refresh brings them all and the adapter holds likes plus one
        // footer row.
        assertTrue(likes < 20)
        // Two refreshes check that the second adds neither a second footer nor duplicate rows.
        repeat(2) {
            pull(list.parent as SwipeRefreshLayout)
            waitUntil("refreshed likes") { !(list.parent as SwipeRefreshLayout).isRefreshing }
        }
        assertEquals(likes + 1, list.adapter!!.itemCount)
    }

    @Test
    fun feedbackChecksThenSends() {
        launch()
        login()
        settings().click(R.id.feedback)
        val feedback = page<FeedbackFragment>()
        // Submit is refused for missing content first, then for the missing picture; only the
        // third submit sends.
        feedback.click(R.id.submit)
        assertEquals(s(R.string.please_enter_feedback_content), toast())
        // nanoTime makes the content unique, so the sent record can be told apart from earlier
        // feedback.
        val content = "反馈t4 " + System.nanoTime()
        feedback.type(R.id.content, content)
        feedback.click(R.id.submit)
        assertEquals(s(R.string.please_enter_feedback_picture), toast())
        pick(feedback, R.id.add_picture)
        feedback.click(R.id.submit)
        waitUntil("sent") { server.feedback.any { it.content == content } }
        val sent = server.feedback.first { it.content == content }
        // The feedback must be filed under the seeded test user that login() signs in as.
        assertEquals(server.userByMobile(StubServer.TEST_MOBILE).id, sent.userId)
        assertTrue(server.files[sent.file]!!.isNotEmpty())
        waitUntil("toast") { toast() == s(R.string.submit_feedback_success) }
        page<SettingFragment>()
    }

    @Test
    fun clearCacheThenLogOut() {
        launch()
        login()
        // A 3000-byte file in the image cache gives the size label a KB value before clearing.
        val cache = File(activity.cacheDir, Constants.IMAGE_CACHE_PATH).apply { mkdirs() }
        File(cache, "t4.0").writeBytes(ByteArray(3000))
        val settings = settings()
        assertTrue(settings.v<TextView>(R.id.clear_cache_value).text.endsWith("KB"))
        settings.click(R.id.clear_cache)
        waitUntil("cleared") { toast() == s(R.string.clear_cache_success) }
        assertFalse(File(cache, "t4.0").exists())
        // After clearing, the label equals what FileUtils.getDirSize reports for the emptied
        // directory.
        assertEquals(FileUtils.getDirSize(cache.path), settings.v<TextView>(R.id.clear_cache_value).text.toString())
        // left before the clear ends (Glide's disk cache held meanwhile), the clear still ends and says so
        ShadowToast.reset()
        // While the test holds the disk cache lock, the clear cannot end, so the back press leaves
        // settings mid-clear. context turns null once the fragment is detached.
        synchronized(diskCache()) {
            settings.v<android.view.View>(R.id.clear_cache).performClick()
            activity.onBackPressed()
            waitUntil("settings left") { settings.context == null }
        }
        // Once the lock is released, the clear completes and its success toast still appears.
        waitUntil("cleared after leaving") { toast() == s(R.string.clear_cache_success) }
        settings().click(R.id.log_out)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming the dialog must end the session and finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertFalse(Constants.isLogin())
        assertEquals(s(R.string.log_out_success), toast())
        assertTrue(activity.isFinishing)
        // After a restart, tab 3 shows the login page, so the logged-out state holds across
        // launches.
        restart()
        tab(3)
        page<cn.valderio.nomad.view.LoginFragment>()
    }
}
