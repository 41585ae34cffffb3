/*
 * Shows the user agreement and privacy policy text from string resources under a toolbar title.
 * The text goes through SpanUtils as a single append, and LinkMovementMethod is set so any
 * clickable spans in it respond to taps.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.text.method.LinkMovementMethod
import cn.valderio.nomad.R
import cn.valderio.nomad.view.base.ActionBarFragment
import kotlinx.android.synthetic.main.fragment_user_agreement.*
import me.lanmezo.libs.util.SpanUtils

class UserAgreementFragment : ActionBarFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_agreement
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        toolbar.title = getString(R.string.user_agreement_privacy_policy)
        tv_user_agreement_content.movementMethod = LinkMovementMethod.getInstance()
        tv_user_agreement_content.text = SpanUtils().append(getString(R.string.user_agreement_and_privacy_policy_content)).create()
    }
}
