/*
 * Tests boards by driving the real pages against the test server. The tests cover a fresh user's
 * own board page, following and unfollowing from the board page and from a user's board card, the
 * add, edit and delete round trip through the board form, and the form's refusals. Each test
 * checks both what the page shows and what the server stored in its boards or follow relation. The
 * pick helper keeps tapping a picker row until its list dialog has loaded items.
 */
package cn.valderio.nomad

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.valderio.nomad.view.AddBoardFragment
import cn.valderio.nomad.view.BoardFragment
import cn.valderio.nomad.view.DetailsFragment
import cn.valderio.nomad.view.HomeFragment
import cn.valderio.nomad.view.MineFragment
import cn.valderio.nomad.view.UserFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** View a board, follow / unfollow boards, create / edit / delete a board; and the board form's checks. */
class BoardTest : AppTest() {

    @Test
    fun viewMyBoard() {
        launch()
        val me = freshUser()
        // The uploaded image gives the board exactly one item, which the final row count depends
        // on.
        uploadImage(myBoard(me, 0), "t2 画板里的图")
        cell(page<MineFragment>().view!!, "我的采集").performClick()
        settle()
        val board = page<BoardFragment>()
        waitUntil("board") { board.v<TextView>(R.id.title).text.toString() == "我的采集" }
        assertEquals("t2用户", board.v<TextView>(R.id.username).text.toString())
        // A new board has no followers, so the label reads the follow string, two spaces and 0.
        assertEquals(activity.getString(R.string.focus_on) + "  0", board.v<TextView>(R.id.focus_on_count).text.toString())
        // The owner sees the edit button, and the follow button is gone.
        assertEquals(View.VISIBLE, board.v<View>(R.id.edit).visibility)
        assertEquals(View.GONE, board.v<View>(R.id.follow).visibility)
        assertEquals(2, board.v<RecyclerView>(R.id.recyclerView).childCount) // the image and the fill footer
    }

    @Test
    fun followAndUnfollowBoards() {
        launch()
        val me = freshUser()
        // Read again at each check below, so follow and unfollow show up without refetching.
        val follows = server.rel(server.boardFollows, me.id)
        tab(0)
        val feed = page<HomeFragment>().v<RecyclerView>(R.id.recyclerView)
        waitUntil("feed") { feed.childCount > 0 }
        // The first feed item opens an image's details, from which its board is reached.
        feed.getChildAt(0).performClick()
        settle()
        page<DetailsFragment>().click(R.id.board_layout)
        val board = page<BoardFragment>()
        val follow = board.v<ImageView>(R.id.follow)
        waitUntil("follow icon") { follow.visibility == View.VISIBLE }
        board.click(R.id.follow)
        waitUntil("followed") { board.board_id in follows }
        // The drawable's resource id tells the followed state from the unfollowed one.
        assertEquals(R.drawable.btn_followed, shadowOf(follow.drawable).createdFromResId)
        board.click(R.id.follow)
        waitUntil("unfollowed") { board.board_id !in follows }
        assertEquals(R.drawable.btn_follow, shadowOf(follow.drawable).createdFromResId)

        // Goes back to the details page to reach the image owner's user page instead.
        activity.onBackPressed()
        settle()
        page<DetailsFragment>().click(R.id.username_layout)
        val user = page<UserFragment>()
        var card: View? = null
        // Board cards are the rows that have a follow label; the loop waits until the list shows
        // one.
        waitUntil("board card") {
            card = rows(user.view!!).firstOrNull { it.findViewById<View>(R.id.focus_on) != null }
            card != null
        }
        val label = card!!.findViewById<TextView>(R.id.focus_on)
        assertEquals(activity.getString(R.string.add_focus_on), label.text.toString())
        label.performClick()
        settle()
        assertEquals(activity.getString(R.string.true_focused_on), label.text.toString())
        val subject = card!!.findViewById<TextView>(R.id.title).text.toString()
        // single fails the test unless exactly one board of that user has this subject.
        val id = server.boards.values.single { it.userId == user.user_id && it.subject == subject }.id
        waitUntil("card followed") { id in follows }
    }

    @Test
    fun createEditAndDeleteBoards() {
        launch()
        val me = freshUser()
        // The first top-level category and its first child, which the test expects to be item 0 in
        // each picker dialog.
        val cat = server.cats.values.first { it.parent == 0 }
        val sub = server.cats.values.first { it.parent == cat.id }

        page<MineFragment>().click(R.id.add)
        // The dialog's collect option opens the form in ADD mode; the source checked below is
        // expected to be 0.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.add_collect_board).performClick()
        settle()
        val add = page<AddBoardFragment>()
        assertEquals(activity.getString(R.string.add_board_title), add.v<Toolbar>(R.id.toolbar).title.toString())
        add.type(R.id.subject, "t2 新画板")
        add.type(R.id.summary, "t2 简介")
        pick(add, R.id.category, 0)
        pick(add, R.id.subset, 0)
        assertEquals(listOf(cat.name, sub.name), listOf(add.v<TextView>(R.id.category).text.toString(), add.v<TextView>(R.id.subset).text.toString()))
        menu(add, R.id.action_submit)
        waitUntil("created") { toast() == activity.getString(R.string.add_success) }
        val made = server.boards.values.single { it.userId == me.id && it.subject == "t2 新画板" }
        // Checks the summary, category, subset and source exactly as addBoard sent them.
        assertEquals(listOf<Any>("t2 简介", cat.id, sub.id, 0), listOf(made.summary, made.categoryId, made.subsetId, made.source))

        val mine = page<MineFragment>()
        // The cell's edit icon opens the form in EDIT mode, prefilled with the board's subject.
        cell(mine.view!!, "我的采集").findViewById<View>(R.id.edit).performClick()
        settle()
        val edit = page<AddBoardFragment>()
        assertEquals(activity.getString(R.string.edit_board_title), edit.v<Toolbar>(R.id.toolbar).title.toString())
        assertEquals("我的采集", edit.v<EditText>(R.id.subject).text.toString())
        edit.type(R.id.subject, "t2 改名画板")
        // Only the subject and category are asserted, because picking a different category resets
        // the subset to 0.
        pick(edit, R.id.category, 0)
        menu(edit, R.id.action_submit)
        waitUntil("edited") { toast() == activity.getString(R.string.edit_success) }
        val id = myBoard(me, 0)
        assertEquals(listOf<Any>("t2 改名画板", cat.id), server.boards[id]!!.let { listOf(it.subject, it.categoryId) })

        cell(page<MineFragment>().view!!, "我的采集").performClick()
        settle()
        val board = page<BoardFragment>()
        waitUntil("edit icon") { board.v<View>(R.id.edit).visibility == View.VISIBLE }
        // The board page's edit button opens the same EDIT form, which shows the delete button.
        board.click(R.id.edit)
        val del = page<AddBoardFragment>()
        assertEquals("t2 改名画板", del.v<EditText>(R.id.subject).text.toString())
        del.click(R.id.delete_board)
        waitUntil("deleted") { toast() == activity.getString(R.string.board_deleted) }
        assertFalse(server.boards.containsKey(id))
    }

    @Test
    fun boardFormAsksForSubjectThenCategory() {
        launch()
        freshUser()
        val before = server.boards.size
        cell(page<MineFragment>().view!!, activity.getString(R.string.add_board)).performClick()
        settle()
        val add = page<AddBoardFragment>()
        // Submitting an empty form stops at the subject check first.
        menu(add, R.id.action_submit)
        assertEquals(activity.getString(R.string.please_enter_board_subject), toast())
        add.type(R.id.subject, "t2 没有分类")
        menu(add, R.id.action_submit)
        // With a subject filled in, the category check stops the submit.
        assertEquals(activity.getString(R.string.please_select_board_category), toast())
        // Cleared so that the next toast read can come only from the subset tap.
        ShadowToast.reset()
        // With no category chosen, the subset picker shows the same toast instead of opening.
        add.click(R.id.subset)
        assertEquals(activity.getString(R.string.please_select_board_category), toast())
        // No board was created, and the form is still open.
        assertEquals(before, server.boards.size)
        assertTrue(add.isVisible)
    }

    /** Taps the picker row [id] and chooses item [index] in the list dialog it opens. */
    private fun pick(f: AddBoardFragment, id: Int, index: Int) {
        // Keeps tapping until a showing dialog has items, because the category list arrives later
        // and an empty dialog may open first; each empty dialog is dismissed.
        waitUntil("choices") {
            f.click(id)
            val d = ShadowAlertDialog.getLatestAlertDialog()
            val ok = d != null && d.isShowing && d.listView.adapter.count > 0
            if (!ok) d?.dismiss()
            ok
        }
        // Runs the dialog's item listener, which sets the chosen id and refreshes the labels.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
        settle()
    }
}
