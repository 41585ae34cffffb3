/*
 * Shows the About page: the toolbar and the name label show the app name, and the version label
 * joins a fixed prefix string with the installed version name.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.support.v7.widget.Toolbar
import cn.valderio.nomad.R
import cn.valderio.nomad.view.base.ActionBarFragment
import kotlinx.android.synthetic.main.fragment_about.*
import me.lanmezo.libs.util.AppUtils

/**
 * 关于
 */
class AboutFragment : ActionBarFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_about
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        view!!.findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.app_name)
        name.setText(R.string.app_name)
        version.text = getString(R.string.about_version) + AppUtils.getAppVersionName()
    }
}
