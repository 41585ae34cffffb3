/*
 * Tests adding, editing and deleting images through the upload form, setting up data by calling
 * the app's API directly and checking the stub server's maps. Each test first makes and logs in
 * its own user with freshUser, so the boards and images it adds stay apart from seeded ones.
 * openUploadForm answers the picker the form starts, then returns the form. openMyImageEdit walks
 * from Mine to the edit form of the first image in the user's collect board. Both return an
 * AddCollectFragment, told apart by its add_collect or edit_collect toolbar title.
 */
package cn.valderio.nomad

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.AddCollectFragment
import cn.valderio.nomad.view.BoardFragment
import cn.valderio.nomad.view.DetailsFragment
import cn.valderio.nomad.view.MineFragment

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import stubserver.StubServer

/** Upload a picked image into my board, edit my image, delete it; and the upload form's checks. */
class UploadTest : AppTest() {

    @Test
    fun uploadFromAlbumIntoOriginalBoard() {
        launch()
        val me = freshUser()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val add = openUploadForm(R.id.album_upload_original)
        assertEquals(activity.getString(R.string.add_collect), add.v<Toolbar>(R.id.toolbar).title.toString())
        // Picks the user's original board; source 1 is asserted below.
        cell(add.view!!, "我的原创").performClick()
        settle()
        add.type(R.id.subject, "t2 上传的原创")
        // The location text is read before saving; whatever it holds must become the image's
        // place.
        val place = add.v<TextView>(R.id.locationInfo).text.toString()
        menu(add, R.id.menu_sign)
        waitUntil("upload") { toast() == activity.getString(R.string.add_success) }
        // single throws unless exactly one image has this subject, so exactly one upload happened.
        val img = server.images.values.single { it.subject == "t2 上传的原创" }
        val board = server.boards[img.boardId]!!
        assertEquals(listOf(me.id, 1), listOf(board.userId, board.source))
        // AMap's one fix fails under Robolectric (error 12, no permission seen), so the place may be empty.
        assertEquals(place, img.place)
        page<MineFragment>()
    }

    @Test
    fun editMyImage() {
        launch()
        val me = freshUser()
        // A second board made over the API, used as the target the image is moved into.
        val other = addBoard("t2 另一个画板")
        // The image goes into the user's source-0 board, which openMyImageEdit opens as its
        // collect board.
        val id = uploadImage(myBoard(me, 0), "t2 旧描述")
        val edit = openMyImageEdit()
        assertEquals(activity.getString(R.string.edit_collect), edit.v<Toolbar>(R.id.toolbar).title.toString())
        assertEquals("t2 旧描述", edit.v<EditText>(R.id.subject).text.toString())
        cell(edit.view!!, "t2 另一个画板").performClick()
        settle()
        edit.type(R.id.subject, "t2 新描述")
        menu(edit, R.id.menu_sign)
        waitUntil("edit") { toast() == activity.getString(R.string.edit_success) }
        // Both the new subject and the moved boardId must be stored.
        assertEquals(listOf<Any>("t2 新描述", other), server.images[id]!!.let { listOf(it.subject, it.boardId) })
        page<DetailsFragment>()
    }

    @Test
    fun deleteMyImage() {
        launch()
        val me = freshUser()
        val id = uploadImage(myBoard(me, 0), "t2 要删的图")
        val edit = openMyImageEdit()
        edit.click(R.id.delete_collect)
        waitUntil("delete") { toast() == activity.getString(R.string.delete_collect) }
        // The server must no longer hold the image id.
        assertFalse(server.images.containsKey(id))
        page<DetailsFragment>()
    }

    @Test
    fun uploadFormAsksForSubjectThenBoard() {
        launch()
        freshUser()
        // Counted first, so the end check shows the refused saves added no image.
        val before = server.images.size
        val add = openUploadForm(R.id.photo_upload_collect)
        menu(add, R.id.menu_sign)
        assertEquals(activity.getString(R.string.please_enter_add_des), toast())
        add.type(R.id.subject, "t2 没选画板")
        menu(add, R.id.menu_sign)
        assertEquals(activity.getString(R.string.please_select_board), toast())
        assertEquals(before, server.images.size)
        assertTrue(add.isVisible)
    }

    /** Mine → add → the given picker entry, answered with a small PNG as the picker returns it. */
    private fun openUploadForm(entry: Int): AddCollectFragment {
        page<MineFragment>().click(R.id.add)
        ShadowDialog.getLatestDialog().findViewById<View>(entry).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(188, pick.requestCode)
        // The gallery answers with the picked file; the camera writes its photo where it was asked to.
        val out = pick.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        // For the gallery, the answer carries the file's uri. For the camera, data is null and the
        // PNG is written under camera/ with the last segment of EXTRA_OUTPUT.
        val data = if (out == null) Intent().setData(Uri.fromFile(png("pick.png"))) else null
        if (out != null) png("camera/" + out.lastPathSegment) // the file behind the FileProvider uri (res/xml/share_paths.xml)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data)
        settle()
        return page()
    }

    /** Mine → my collect board → its first image → details → edit. */
    private fun openMyImageEdit(): AddCollectFragment {
        cell(page<MineFragment>().view!!, "我的采集").performClick()
        settle()
        val board = page<BoardFragment>().v<RecyclerView>(R.id.recyclerView)
        // More than one child before the first is clicked, so the first is taken to be an image
        // row.
        waitUntil("board images") { board.childCount > 1 }
        board.getChildAt(0).performClick()
        settle()
        page<DetailsFragment>().click(R.id.edit)
        return page()
    }
}

// Helpers shared with BoardTest.

/** Registers a new user over the app's API (server's SMS code), logs in as it through the login page and opens Mine. */
internal fun AppTest.freshUser(): StubServer.User {
    // The number is 139 plus the low eight digits of nanoTime, zero-padded; 123 gives 13900000123.
    val mobile = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
    // Requests a register code, then reads it back from the server for regist. blockingFirst makes
    // each call finish before the next.
    Services.api.sendSms(mobile, StubServer.SMS_REGISTER).blockingFirst()
    Services.api.regist(mobile, "123456", AppTest.server.smsCode(mobile, StubServer.SMS_REGISTER), "t2用户", "").blockingFirst()
    // Logs in through the page with the password just registered.
    login(mobile, "123456")
    tab(3)
    return AppTest.server.userByMobile(mobile)
}

/**
 * The user's first board with that source; first throws if there is none.
 */
internal fun myBoard(me: StubServer.User, source: Int) =
    AppTest.server.boards.values.first { it.userId == me.id && it.source == source }.id

internal fun AppTest.addBoard(subject: String): Int {
    // Adds the board under the first category, then reads its id back by subject, taking the last
    // match if several share it.
    Services.api.addBoard(AppTest.server.cats.values.first().id, 0, subject, "", 0).blockingFirst()
    return AppTest.server.boards.values.last { it.subject == subject }.id
}

internal fun AppTest.uploadImage(boardId: Int, subject: String): Int {
    val f = png("up.png")
    // A multipart part named file with type image/png, holding the generated PNG.
    val part = MultipartBody.Part.createFormData("file", f.name, RequestBody.create(MediaType.parse("image/png"), f))
    Services.api.imgUpload(boardId, subject, "", "", "", "", part).blockingFirst()
    return AppTest.server.images.values.last { it.subject == subject }.id
}

internal fun AppTest.png(name: String): File {
    // A 60x40 red PNG in the cache dir. Any folder in name, such as camera/, is created first.
    val b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
    b.eraseColor(Color.RED)
    val f = File(activity.cacheDir, name)
    f.parentFile.mkdirs()
    f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return f
}

internal fun AppTest.menu(f: Fragment, id: Int) {
    // Fires the toolbar item directly, then settles so its effects show before the next assertion.
    f.view!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    settle()
}

/** The list row (a RecyclerView child) under [root] that shows [text], waiting for it. */
internal fun AppTest.cell(root: View, text: String): View {
    var found: View? = null
    // The row lookup runs again on each poll, so rows bound after the first try are found.
    waitUntil("row $text") {
        found = rows(root).firstOrNull { texts(it).contains(text) }
        found != null
    }
    return found!!
}

/**
 * Collects the direct children of each RecyclerView found by walking the tree. RecyclerView is
 * matched before ViewGroup, so lists nested inside a row are not searched.
 */
internal fun rows(v: View): List<View> = when (v) {
    is RecyclerView -> (0 until v.childCount).map { v.getChildAt(it) }
    is ViewGroup -> (0 until v.childCount).flatMap { rows(v.getChildAt(it)) }
    else -> emptyList()
}
