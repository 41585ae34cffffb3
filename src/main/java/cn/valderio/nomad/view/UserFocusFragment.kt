/*
 * Lists the followers of one user and opens a user's page when a row is tapped. newInstance stores
 * the id under "user_id" and onBindView reads it back, then fetches the list through
 * Services.api.getUserFocus, registered with addObserver. A successful result replaces the
 * adapter's data, and an error is toasted.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.FocusUserBean
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.FocusUserAdapter
import cn.valderio.nomad.view.base.ActionBarFragment
import kotlinx.android.synthetic.main.fragment_userfocus.*
import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.ToastUtils

class UserFocusFragment : ActionBarFragment() {

    var user_id: Int = 0
    /**
     * Created with the fragment rather than with its view, so the same adapter and its data are
     * reused on each onBindView.
     */
    val mAdapter = FocusUserAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_userfocus
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // arguments!! throws when the fragment was built without arguments, for example not
        // through newInstance; a missing key yields 0.
        user_id = arguments!!.getInt("user_id")
        toolbar.setTitle(R.string.fans)
        // Looks up the item at the tapped position and opens UserFragment for that item's id.
        mAdapter.setOnItemClickListener { holder, position ->
            start(UserFragment.newInstance(mAdapter.getData(position).id))
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        getUserFocus(user_id)
    }

    /**
     * Shows the user's followers; an error is toasted.
     */
    private fun getUserFocus(user_id: Int) {
        addObserver(Services.api.getUserFocus(user_id), object : BaseObserver<List<FocusUserBean>>() {
            override fun onSuccess(t: List<FocusUserBean>?) {
                // A null list is handed to setDatas unchanged.
                mAdapter.setDatas(t)
            }

            override fun onError(e: HttpException) {
                ToastUtils.showShort(e.message)
            }

        })
    }

    companion object {

        fun newInstance(user_id: Int): UserFocusFragment {
            val bundle = Bundle()
            bundle.putInt("user_id", user_id)
            val fragment = UserFocusFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
