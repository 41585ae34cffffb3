package cn.valderio.nomad

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.FileProvider
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import android.widget.CheckBox

import cn.valderio.nomad.bean.ImageDetailsBean
import cn.valderio.nomad.view.LoginFragment
import cn.valderio.nomad.view.adapter.ImageDetailsAdapter
import cn.valderio.nomad.view.main.MainActivity

import java.util.concurrent.TimeUnit

import com.bumptech.glide.Glide

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

import stubserver.StubServer

/** Base of the tests: one stand-in server for the run, MainActivity launched as the app starts, and waits that let requests finish. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * The server starts once per run on a free port (0). The base URL property is set before
         * any activity reads it.
         */
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("nomad.base_url", it.baseUrl()) }
        }
    }

    lateinit var activity: MainActivity
    private var controller: ActivityController<MainActivity>? = null

    fun launch(intent: Intent? = null): MainActivity {
        // Touching the server forces its lazy start before the app builds its base URL.
        server
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller!!.get()
        settle()
        return activity
    }

    /** Ends the activity, so that its fragments leave the event bus, and what keeps a test's folders: Glide and FileProvider. */
    @After
    fun finish() {
        // Destroying the activity ends its fragments' subscriptions, so they do not leak into the
        // next test.
        controller?.pause()?.stop()?.destroy()
        Glide.tearDown()
        // FileProvider keeps the roots it read from the first test's data folder
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Follows the app's restart of MainActivity (after login, register, log out): the old one goes, the started one runs. */
    fun restart() {
        // This takes the activity the app started, which must be MainActivity.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        controller!!.pause().stop().destroy()
        launch(intent)
    }

    /** Lets the main looper and the network threads run for about [ms] milliseconds. */
    fun settle(ms: Int = 600) {
        // Each round sleeps 25 ms of real time for network threads and advances the looper 50 ms.
        // The default of 600 gives 12 rounds.
        repeat(ms / 50) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        }
    }

    fun waitUntil(what: String, condition: () -> Boolean) {
        // This makes at most 100 checks with a 100 ms settle between them, about 10 s of looper
        // time before failing.
        repeat(100) {
            if (condition()) return
            settle(100)
        }
        fail("timed out waiting for $what")
    }

    fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The shown (added, not hidden, all parents shown) page of type [T], waiting for it to open. */
    inline fun <reified T : Fragment> page(): T {
        var found: T? = null
        waitUntil("page ${T::class.java.simpleName}") {
            // When several match, the most recently added shown fragment is chosen.
            found = fragments().filterIsInstance<T>().lastOrNull { shown(it) }
            found != null
        }
        return found!!
    }

    fun shown(f: Fragment): Boolean {
        var p: Fragment? = f
        while (p != null) {
            // A fragment counts only if it and every parent are added, not hidden, and have a
            // view.
            if (!p.isAdded || p.isHidden || p.view == null) return false
            p = p.parentFragment
        }
        return true
    }

    fun <V : View> Fragment.v(id: Int): V = view!!.findViewById<V>(id)

    fun Fragment.click(id: Int) {
        v<View>(id).performClick()
        settle()
    }

    fun Fragment.type(id: Int, text: String) = v<EditText>(id).setText(text)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Every text shown under [root], to check what a user sees. */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps bottom tab [position] (0 home, 1 explore, 2 search, 3 mine). */
    fun tab(position: Int) {
        val nav = activity.findViewById<ViewGroup>(R.id.navigationView)
        var tabs: ViewGroup = nav
        // This descends through single-child wrappers to the group that holds one view per tab.
        while (tabs.childCount == 1 && tabs.getChildAt(0) is ViewGroup) tabs = tabs.getChildAt(0) as ViewGroup
        tabs.getChildAt(position).performClick()
        settle()
    }

    /** Logs in through the login page, opened from the Mine tab, as the seeded test user. */
    fun login(mobile: String = StubServer.TEST_MOBILE, password: String = StubServer.TEST_PASSWORD) {
        tab(3)
        val login = page<LoginFragment>()
        login.type(R.id.account, mobile)
        login.type(R.id.password, password)
        login.v<CheckBox>(R.id.cb_user_agreement).isChecked = true
        login.click(R.id.login)
        waitUntil("login") { Constants.isLogin() }
        restart()
    }

    fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The list under this page whose adapter is an [A]. */
    inline fun <reified A> Fragment.list(): RecyclerView = all(view!!).filterIsInstance<RecyclerView>().first { it.adapter is A }

    /** Pulls [swipe] to refresh, as the user's gesture does: the spinner shows and its listener runs. */
    fun pull(swipe: SwipeRefreshLayout) {
        // Setting the spinner alone does not notify the listener, so the private listener is
        // called directly.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Scrolls an image list to its end, where the load-more footer asks for the next page; the images it holds. */
    fun scrolledToEnd(list: RecyclerView): List<ImageDetailsBean> {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        return (list.adapter as ImageDetailsAdapter).datas
    }

    private var network: NetworkInfo? = null

    /** Takes the device off the network, or puts it back on. */
    fun online(on: Boolean) {
        val cm = activity.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is saved when going offline, so going online restores that same one.
        if (!on) network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(if (on) network else null)
    }

    /** The footer views of [list] that show [text] (a string id). */
    fun footer(list: RecyclerView, text: Int): List<View> =
        ArrayList<View>().also { list.findViewsWithText(it, activity.getString(text), View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }

    /** Scrolls [list] to its top and back to its end, so that its load-more footer comes into view anew. */
    fun scrollAgainToEnd(list: RecyclerView) {
        list.scrollToPosition(0)
        settle(100)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settle(200)
    }

    /** Scrolls [list] to its end offline, so that its next page fails, then taps the error footer's retry online. */
    fun retryFailedPage(list: RecyclerView) {
        online(false)
        // The end is scrolled to again on each check, because the footer asks for the next page
        // only when it comes into view.
        waitUntil("error footer") {
            scrollAgainToEnd(list)
            footer(list, R.string.load_error).isNotEmpty()
        }
        online(true)
        footer(list, R.string.load_error).first().performClick()
    }

    /** Runs [block] with user [userId] liking [n] images, more than one page holds; the user's own likes come back after. */
    fun withLikes(userId: Int, n: Int, block: () -> Unit) {
        val liked = server.rel(server.likes, userId)
        // This adds only unliked images, in map order, until the user has n likes. saved holds the
        // likes from before.
        val saved = synchronized(server) { LinkedHashSet(liked).also { s -> liked.addAll(server.images.keys.filter { it !in s }.take(n - s.size)) } }
        try {
            block()
        } finally {
            // Added likes are dropped. Likes the block removed are not put back.
            synchronized(server) { liked.retainAll(saved) }
        }
    }

    /**
     * Every row of [list] shows three thumbnails; then all the [images] but one go, and [reload] binds the rows again:
     * the row titled [title] shows one, its other two image views empty, whatever its reused view showed before.
     */
    fun fewerThumbnailsClearTheRest(list: RecyclerView, title: String, images: (StubServer.Img) -> Boolean, reload: () -> Unit) {
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.image3) != null }
        waitUntil("three thumbnails in every row") { rows().all { it.findViewById<ImageView>(R.id.image3).drawable != null } }
        // The first matching image is kept and the rest are removed. saved is the whole map, to be
        // restored afterwards.
        val saved = synchronized(server) { LinkedHashMap(server.images).also { s -> s.values.filter(images).drop(1).forEach { server.images.remove(it.id) } } }
        try {
            reload()
            settle()
            val row = rows().first { it.findViewById<TextView>(R.id.title).text.toString() == title }
            // Both extra views must be empty. A reused row that kept old drawables fails here.
            assertEquals(listOf(null, null), listOf(R.id.image2, R.id.image3).map { row.findViewById<ImageView>(it).drawable })
        } finally {
            synchronized(server) { server.images.clear(); server.images.putAll(saved) }
        }
    }

    /** Taps the shown text under [root], through its nearest parent that takes clicks. */
    fun tap(root: View, text: String) {
        var v = all(root).first { it is TextView && it.isShown && it.text.toString() == text }
        // This climbs to the nearest ancestor with a click listener, stopping at root.
        while (!v.hasOnClickListeners() && v !== root) v = v.parent as View
        v.performClick()
        settle()
    }
}
