/*
 * Builds each subclass's screen as a vertical LinearLayout with the shared action-bar layout on
 * top and the subclass's layout below, then tints the toolbar title and sends its navigation
 * button to the activity's Back handling.
 */
package cn.valderio.nomad.view.base

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.valderio.nomad.R

import me.lanmezo.libs.util.StatusBarUtils

/**
 * 将Actionbar及其所在的LinearLayout  封装进ActionBarFragment 中
 */
abstract class ActionBarFragment : BaseFragment() {

    override fun getLayoutView(layoutId: Int): View {
        StatusBarUtils.setStatusBarLightMode(activity)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(layoutInflater.inflate(R.layout.layout_actionbar, null))
            // Inflated without a parent, so its XML layout params are dropped; width and height
            // are set to MATCH_PARENT here instead.
            addView(layoutInflater.inflate(layoutId, null).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            })
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment is detached or the tree holds no Toolbar with id toolbar.
        this.view!!.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(
            ContextCompat.getColor(
                context!!, R.color.text_21
            )
        )
        this.view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { activity!!.onBackPressed() }
    }


}
