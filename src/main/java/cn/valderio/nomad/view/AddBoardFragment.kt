/*
 * Provides one form for both creating and editing a board, with the mode chosen by the arguments
 * newInstance puts in. ADD mode carries a source; EDIT mode carries a serialized board whose
 * fields fill the form and whose delete button is shown. The category tree is fetched when the
 * page opens. The user picks a top category, then a subset from that category's children; the
 * chosen ids are kept as plain ints, with 0 meaning none. The toolbar's submit item checks the
 * subject and category, then calls add or edit; success or deletion shows a toast and goes back.
 */
package cn.valderio.nomad.view

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.AddBoardBean
import cn.valderio.nomad.bean.CategoryBean
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.base.ActionBarFragment
import kotlinx.android.synthetic.main.fragment_add_board.*
import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.KeyboardUtils
import me.lanmezo.libs.util.ObjectUtils
import me.lanmezo.libs.util.ToastUtils

class AddBoardFragment : ActionBarFragment() {
    /**
     * Holds ADD or EDIT, read from the arguments in onBindView; it decides the toolbar title, the
     * API call and the success toast.
     */
    var type = Constants.ADD
    private var source = 0
    private var boardId = 0
    /**
     * 0 means no category has been chosen; submitData refuses to send while it is 0, but subsetId
     * may stay 0.
     */
    private var categoryId = 0
    private var subsetId = 0
    /**
     * Stays empty until categoryList answers, so a category picker opened before then lists no
     * items.
     */
    private var categories: List<CategoryBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_board
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        type = arguments!!.getInt("type")
        source = arguments!!.getInt("source")
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.inflateMenu(R.menu.submit_menu)
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_submit) {
                submitData()
                true
            } else {
                false
            }
        }
        // Editing keeps the board's ids right away; their names appear only after the category
        // list arrives and showCategory runs.
        if (type == Constants.EDIT) {
            val bean = arguments!!.getSerializable("bean") as AddBoardBean
            toolbar.setTitle(R.string.edit_board_title)
            boardId = bean.id
            categoryId = bean.category_id
            subsetId = bean.subset_id
            subject.setText(bean.subject)
            summary.setText(bean.summary)
            delete_board.visibility = View.VISIBLE
            delete_board.setOnClickListener { deleteBoard() }
        } else {
            toolbar.setTitle(R.string.add_board_title)
        }
        category.setOnClickListener { chooseCategory() }
        subset.setOnClickListener { chooseSubset() }
        getCategoryList()
    }

    /**
     * Picking a different top category resets subsetId to 0, because the old subset belongs to the
     * old category; picking the same category keeps the subset.
     */
    private fun chooseCategory() {
        AlertDialog.Builder(activity)
            .setItems(categories.map { it.category_name }.toTypedArray()) { _, which ->
                if (categories[which].id != categoryId) {
                    categoryId = categories[which].id
                    subsetId = 0
                    showCategory()
                }
            }.show()
    }

    private fun chooseSubset() {
        // If no loaded category has categoryId, or that category's list is null, the user is asked
        // to pick a category first.
        val children = categories.firstOrNull { it.id == categoryId }?.list
        if (children == null) {
            ToastUtils.showShort(R.string.please_select_board_category)
            return
        }
        AlertDialog.Builder(activity)
            .setItems(children.map { it.category_name }.toTypedArray()) { _, which ->
                subsetId = children[which].id
                showCategory()
            }.show()
    }

    /**
     * Shows the names of the chosen ids; an unchosen one shows its hint.
     */
    private fun showCategory() {
        // An id with no match clears its label; this covers 0, ids from before the list has
        // loaded, and a subset looked for only under the chosen category.
        val bean = categories.firstOrNull { it.id == categoryId }
        category.text = bean?.category_name
        subset.text = bean?.list?.firstOrNull { it.id == subsetId }?.category_name
    }

    private fun getCategoryList() {
        addObserver(Services.api.categoryList(), object : BaseObserver<List<CategoryBean>>() {
            override fun onSuccess(t: List<CategoryBean>?) {
                // t!! throws if the body is null; replacing the list and calling showCategory
                // fills in the names of the ids prefilled in EDIT mode.
                categories = t!!
                showCategory()
            }

            override fun onError(e: HttpException?) {
                ToastUtils.showShort(e!!.message)
            }
        })
    }

    private fun submitData() {
        // The keyboard is hidden first, even when a check then fails.
        KeyboardUtils.hideSoftInput(subject)
        if (ObjectUtils.isEmpty(subject.text)) {
            ToastUtils.showShort(R.string.please_enter_board_subject)
            return
        }
        if (categoryId == 0) {
            ToastUtils.showShort(R.string.please_select_board_category)
            return
        }
        // ADD sends the source and no board id; EDIT sends boardId and no source.
        val observable = if (type == Constants.ADD) {
            Services.api.addBoard(categoryId, subsetId, subject.text.toString(), summary.text.toString(), source)
        } else {
            Services.api.editBoard(boardId, categoryId, subsetId, subject.text.toString(), summary.text.toString())
        }
        addObserver(observable, object : BaseObserver<Any>(activity!!) {
            override fun onSuccess(t: Any?) {
                ToastUtils.showShort(if (type == Constants.ADD) R.string.add_success else R.string.edit_success)
                activity!!.onBackPressed()
            }

            override fun onError(e: HttpException?) {
                ToastUtils.showShort(e!!.message)
            }
        })
    }

    private fun deleteBoard() {
        // Deletes by boardId, which is set only in EDIT mode, the only mode that shows this
        // button.
        addObserver(Services.api.delBoard(boardId), object : BaseObserver<Any>(activity!!) {
            override fun onSuccess(t: Any?) {
                ToastUtils.showShort(R.string.board_deleted)
                activity!!.onBackPressed()
            }

            override fun onError(e: HttpException?) {
                ToastUtils.showShort(e!!.message)
            }
        })
    }

    companion object {
        /**
         * ADD mode: source 0 makes a collect board, 1 an original board.
         */
        fun newInstance(source: Int): AddBoardFragment {
            val bundle = Bundle()
            bundle.putInt("source", source)
            bundle.putInt("type", Constants.ADD)
            val fragment = AddBoardFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * EDIT mode: the board's current fields are prefilled.
         */
        fun newInstance(bean: AddBoardBean): AddBoardFragment {
            val bundle = Bundle()
            bundle.putInt("type", Constants.EDIT)
            // The bean is put in as Serializable and cast back to AddBoardBean in onBindView.
            bundle.putSerializable("bean", bean)
            val fragment = AddBoardFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
