/*
 * Shows a titled vertical list filled from getInterestById. onBindView sets the toolbar title,
 * attaches the adapter created with the fragment and a LinearLayoutManager, and then calls
 * onBindData. On success, only the response's interest list is passed to the adapter.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar

import cn.valderio.nomad.R
import cn.valderio.nomad.bean.InterestDetailsBean
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.adapter.PersonageListAdapter
import cn.valderio.nomad.view.base.ActionBarFragment

import me.lanmezo.http.HttpException

class PersonageListFragment : ActionBarFragment() {

    /**
     * Created together with the fragment, so it exists before onBindView attaches it and before
     * any response arrives.
     */
    val mPersonageListAdapter: PersonageListAdapter = PersonageListAdapter()

    override fun onBindView(savedInstanceState: Bundle?) {
        requireView().findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.title_personage_list)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = mPersonageListAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        // The request is sent only after the adapter and layout manager are attached, so the
        // response fills a list that is already on screen.
        onBindData()
    }

    private fun onBindData() {
        addObserver(
            Services.api.getInterestById(),
            object : BaseObserver<InterestDetailsBean>() {
                // The data parameter is declared non-null here.
                override fun onSuccess(data: InterestDetailsBean) {
                    // Only the interest field of the response reaches the list; the rest of the
                    // bean is not shown.
                    mPersonageListAdapter.setDatas(data.interest)
                }

                override fun onError(e: HttpException?) {
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_personage
    }
}
