/*
 * Shows the login screen and sends the entered account and password, together with the device
 * model, to the login API. onBindView wires up every view: the clear icon and the password toggle
 * appear only while their field has text, and the agreement text opens UserAgreementFragment
 * through RxBus. Both login and registration require the agreement checkbox to be ticked. login
 * subscribes through addObserver, saves the returned user with Constants.saveUser, and then uses
 * type to decide whether to go back or replace the activity with MainActivity.
 */
package cn.valderio.nomad.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.InputType
import android.text.Selection
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.content.ContextCompat

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.UserInfoBean
import cn.valderio.nomad.event.StartBrotherEvent
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.rxbus.RxBus
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.base.ActionBarFragment
import cn.valderio.nomad.view.main.MainActivity

import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.SpanUtils
import me.lanmezo.libs.util.ToastUtils

class LoginFragment : ActionBarFragment() {

    /**
     * Set from the "type" argument in onBindView and read only after a successful login. It is 0
     * when the fragment has no arguments.
     */
    var type: Int = 0

    override fun onBindView(savedInstanceState: Bundle?) {
        // Every caller opens login with no arguments, so the type reads 0: restart MainActivity
        // after login, so the tabs built while logged out load again for the user.
        type = arguments?.getInt("type") ?: 0
        // The close icon replaces the toolbar's default navigation icon. The title comes from a
        // string resource.
        requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)
        requireView().findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.login)
        requireView().findViewById<EditText>(R.id.account)
            .addTextChangedListener(object : TextWatcher {
                // Runs after every edit, including the setText("") from the clear icon, so
                // clearing the field hides the icon again. INVISIBLE keeps the icon's space in the
                // layout, so the field does not shift when the icon appears or disappears.
                override fun afterTextChanged(s: Editable?) {
                    if (s!!.isEmpty()) {
                        requireView().findViewById<ImageView>(R.id.account_clear).visibility =
                            View.INVISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.account_clear).visibility =
                            View.VISIBLE
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        requireView().findViewById<ImageView>(R.id.account_clear).setOnClickListener {
            requireView().findViewById<EditText>(R.id.account).setText("")
        }
        requireView().findViewById<EditText>(R.id.password)
            .addTextChangedListener(object : TextWatcher {
                // Same rule as the account field: the visibility toggle is shown only while the
                // password has at least one character.
                override fun afterTextChanged(s: Editable?) {
                    if (s!!.isEmpty()) {
                        requireView().findViewById<CheckBox>(R.id.password_see).visibility =
                            View.INVISIBLE
                    } else {
                        requireView().findViewById<CheckBox>(R.id.password_see).visibility =
                            View.VISIBLE
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        // Switches the field between visible and hidden password. Both types keep TYPE_CLASS_TEXT,
        // so the keyboard stays a text keyboard.
        requireView().findViewById<CheckBox>(R.id.password_see)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    requireView().findViewById<EditText>(R.id.password).inputType =
                        InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    requireView().findViewById<EditText>(R.id.password).inputType =
                        InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                // After the input type changes, the cursor is placed back at the end of the text.
                // For "abc", both ends of the selection are set to 3, so typing continues after
                // the last character.
                val text = requireView().findViewById<EditText>(R.id.password).text
                Selection.setSelection(
                    text,
                    requireView().findViewById<EditText>(R.id.password).text.length
                )
            }
        // Builds the agreement text as one underlined, coloured clickable span. Its click posts
        // StartBrotherEvent, so the agreement screen is opened by whatever listens on RxBus rather
        // than by this fragment.
        val builder = SpanUtils()
            .append(getString(R.string.user_agreement_and_privacy_policy))
            .setUnderline()
        builder.setForegroundColor(ContextCompat.getColor(requireContext(), R.color.bg_38))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    RxBus.post(StartBrotherEvent(UserAgreementFragment()))
                }
            })
        val tv = requireView().findViewById<TextView>(R.id.tv_user_agreement)
        // LinkMovementMethod lets the ClickableSpan receive taps. Without it the text still shows,
        // but onClick never runs.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = builder.create()
        requireView().findViewById<TextView>(R.id.login).setOnClickListener {
            val account = requireView().findViewById<EditText>(R.id.account)
            val password = requireView().findViewById<EditText>(R.id.password)
            val userAgreement = requireView().findViewById<CheckBox>(R.id.cb_user_agreement)
            // Login requires both fields to be non-empty and the agreement to be checked. If the
            // agreement is checked but a field is empty, the tap does nothing and shows no
            // message.
            if (account.text.isNotEmpty() && password.text.isNotEmpty() && userAgreement.isChecked) {
                login(account.text.toString(), password.text.toString())
            } else if (!userAgreement.isChecked) {
                ToastUtils.showLong(R.string.please_read_and_agree_to_the_user_agreement_and_privacy_terms)
            }
        }
        requireView().findViewById<TextView>(R.id.phone_registered).setOnClickListener {
            val userAgreement = requireView().findViewById<CheckBox>(R.id.cb_user_agreement)
            // Registration uses the same agreement check as login but needs nothing typed in the
            // fields.
            if (userAgreement.isChecked) {
                start(RegisterFragment())
            } else {
                ToastUtils.showLong(R.string.please_read_and_agree_to_the_user_agreement_and_privacy_terms)
            }
        }
        requireView().findViewById<TextView>(R.id.forgot_password)
            .setOnClickListener { }
    }

    /**
     * Sends Build.MODEL with the credentials. The observer is built with the host activity, and
     * addObserver subscribes it to the request.
     */
    private fun login(account: String, password: String) {
        addObserver(
            Services.api.login(
                account,
                password, Build.MODEL
            ),
            object : BaseObserver<UserInfoBean>(requireActivity()) {
                override fun onSuccess(data: UserInfoBean?) {
                    // The user is saved before any navigation, so whichever screen appears next
                    // already has it.
                    Constants.saveUser(data!!)
                    ToastUtils.showShort(R.string.login_success)
                    // DO_NOTHING means login was opened from inside the app, so it just goes back;
                    // any other value replaces the current activity with MainActivity.
                    if (type == Constants.DO_NOTHING) {
                        requireActivity().onBackPressed()
                    } else {
                        // Starting MainActivity and then finishing the host activity leaves
                        // MainActivity in place of the login screen, so back does not return here.
                        startActivity(Intent(requireActivity(), MainActivity::class.java))
                        requireActivity().finish()
                    }
                }

                override fun onError(e: HttpException?) {
                    // Shows the error message as a short toast. The typed account and password
                    // stay in place, so the user can tap login again.
                    ToastUtils.showShort(e!!.message)
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }
}
