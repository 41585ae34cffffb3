package cn.valderio.nomad.view

import android.os.Bundle
import cn.valderio.nomad.R
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.base.ActionBarFragment
import kotlinx.android.synthetic.main.fragment_userfocus.*
import me.lanmezo.http.HttpException
import me.lanmezo.widget.recycler.CommonAdapter

class UserFocusFragment : ActionBarFragment() {

    var user_id: Int = 0
    var mAdapter: CommonAdapter<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_userfocus
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Fails if the fragment was not built through newInstance, since arguments would then be
        // null.
        user_id = arguments!!.getInt("user_id")
        toolbar.setTitle(R.string.fans)
        recyclerView.adapter
        getUserFocus(user_id)
    }

    /**
     * Both callbacks are empty, so the response and any error are currently dropped without effect
     * on the screen.
     */
    private fun getUserFocus(user_id: Int) {
        addObserver(Services.api.getUserFocus(user_id), object : BaseObserver<Any>() {
            override fun onSuccess(t: Any) {

            }

            override fun onError(e: HttpException) {

            }

        })
    }

    companion object {

        /**
         * The id travels in the arguments Bundle under the "user_id" key, the same key onBindView
         * reads back.
         */
        fun newInstance(user_id: Int): UserFocusFragment {
            val bundle = Bundle()
            bundle.putInt("user_id", user_id)
            val fragment = UserFocusFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
