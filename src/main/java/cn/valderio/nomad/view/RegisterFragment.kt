/*
 * Drives a two-step registration screen inside one layout: a send_sms panel for entering the phone
 * number, and a perfect_account panel that is shown only after the SMS request succeeds.
 * onBindView opens step one, the action bar subtitle moves to step two through
 * onBindPerfectAccount, and back press returns to step one. Both network calls go through
 * addObserver with BaseObserver callbacks. A successful registration saves the user and opens
 * MainActivity.
 */
package cn.valderio.nomad.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.UserInfoBean
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.base.ActionBarFragment
import cn.valderio.nomad.view.main.MainActivity

import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.ToastUtils

class RegisterFragment: ActionBarFragment() {

    /**
     * Holds the one active resend countdown. It is replaced on each successful SMS send and
     * cancelled in onDestroyView, so its callbacks do not reach view!! after the view is gone.
     */
    var countDownTimer: CountDownTimer? = null

    override fun onBindView(savedInstanceState: Bundle?) {
        onBindSendSMS()
    }

    /**
     * 发送短信
     */
    private fun onBindSendSMS() {
        // Restores the step-one action bar. This is needed because step two blanks the subtitle
        // text; back press also calls this method.
        view!!.findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.register)
        view!!.findViewById<TextView>(R.id.action_bar_subtitle).text = getString(R.string.next_step)
        view!!.findViewById<TextView>(R.id.action_bar_subtitle).setOnClickListener {
            onBindPerfectAccount()
        }

        // The panels are only shown and hidden, never recreated, so text typed in either step
        // survives moving back and forth.
        view!!.findViewById<LinearLayout>(R.id.send_sms).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.perfect_account).visibility = View.INVISIBLE
    }

    /**
     * 完善帐号信息
     */
    fun onBindPerfectAccount() {
        if(view!!.findViewById<EditText>(R.id.account).text.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.please_enter_your_mobile_number)
            return
        }

        // Counts characters only: a 10-character entry is rejected, while any 11 characters pass,
        // since digits are not checked.
        if(view!!.findViewById<EditText>(R.id.account).text.length != 11) {
            ToastUtils.showShort(R.string.please_enter_a_valid_phone_number)
            return
        }

        // 发送短信
        addObserver(Services.api.sendSms(view!!.findViewById<EditText>(R.id.account).text.toString(), 2),
            object : BaseObserver<Any>(activity!!) {
                override fun onError(e: HttpException?) {
                    ToastUtils.showShort(e!!.message)
                }

                // Step two starts only here, so the code fields are never shown before an SMS
                // request has succeeded.
                override fun onSuccess(t: Any?) {
                    view!!.findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.perfect_account)
                    view!!.findViewById<TextView>(R.id.action_bar_subtitle).text = ""

                    view!!.findViewById<LinearLayout>(R.id.send_sms).visibility = View.INVISIBLE
                    view!!.findViewById<LinearLayout>(R.id.perfect_account).visibility = View.VISIBLE

                    // Shows the number the code was sent to, copied from the step-one field.
                    view!!.findViewById<TextView>(R.id.phone_number).text = view!!.findViewById<EditText>(R.id.account).text

                    // Replaces any listener left by an earlier onFinish, so taps do nothing while
                    // the countdown runs.
                    view!!.findViewById<TextView>(R.id.again_send).setOnClickListener {
                    }

                    // Cancels a previous timer first, so two countdowns never write to the same
                    // label.
                    countDownTimer?.cancel()
                    // Runs 60 seconds with 1-second ticks. With 45,300 ms left, integer division
                    // shows "(45)".
                    countDownTimer = object : CountDownTimer(1 * 60 * 1000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            view!!.findViewById<TextView>(R.id.again_send).text = getString(R.string.once_again_send) + "(" + (millisUntilFinished / 1000).toString() + ")"
                        }

                        override fun onFinish() {
                            view!!.findViewById<TextView>(R.id.again_send).text = getString(R.string.once_again_send)
                            // After the countdown ends, a tap calls onBindPerfectAccount again.
                            // That re-validates the number, sends a new SMS and, on success,
                            // restarts the timer and re-binds confirm.
                            view!!.findViewById<TextView>(R.id.again_send).setOnClickListener {
                                if (view!!.findViewById<EditText>(R.id.account).text.isNotEmpty()) {
                                    onBindPerfectAccount()
                                }
                            }
                        }
                    }
                    (countDownTimer as CountDownTimer).start()

                    // 确认信息
                    view!!.findViewById<TextView>(R.id.confirm).setOnClickListener {
                        // Checks run in order (code, password, length, nickname) and stop at the
                        // first failure with its own toast.
                        if(view!!.findViewById<EditText>(R.id.sms_code).text.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.please_enter_the_verification_code)
                            return@setOnClickListener
                        }

                        if(view!!.findViewById<EditText>(R.id.password).text.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.please_enter_password)
                            return@setOnClickListener
                        }

                        // Passwords of fewer than 6 characters are refused before any request is
                        // made.
                        if(view!!.findViewById<EditText>(R.id.password).text.length < 6) {
                            ToastUtils.showShort(R.string.no_less_than_6_passwords)
                            return@setOnClickListener
                        }

                        if(view!!.findViewById<EditText>(R.id.nickname).text.isNullOrEmpty()) {
                            ToastUtils.showShort(R.string.please_enter_a_nickname)
                            return@setOnClickListener
                        }

                        // The account comes from the step-one field, and Build.MODEL is sent as
                        // the device name.
                        addObserver(Services.api.regist(view!!.findViewById<EditText>(R.id.account).text.toString(),
                            view!!.findViewById<EditText>(R.id.password).text.toString(),
                            view!!.findViewById<EditText>(R.id.sms_code).text.toString(),
                            view!!.findViewById<EditText>(R.id.nickname).text.toString(),
                            Build.MODEL
                        ), object : BaseObserver<UserInfoBean>(activity!!) {
                            override fun onError(e: HttpException?) {
                                ToastUtils.showShort(e!!.message)
                            }

                            override fun onSuccess(t: UserInfoBean?) {
                                // The user is saved before MainActivity starts. Finishing the host
                                // activity keeps back from returning to registration.
                                Constants.saveUser(t!!)
                                startActivity(Intent(activity, MainActivity::class.java))
                                activity!!.finish()
                            }

                        })

                    }
                }

            })

    }

    override fun onBackPressedSupport(): Boolean {

        // In step two, back returns to the SMS step instead of leaving the screen.
        if(view!!.findViewById<LinearLayout>(R.id.perfect_account).visibility == View.VISIBLE) {
            onBindSendSMS()
            return true
        }

        return super.onBackPressedSupport()
    }

    override fun onDestroyView() {

        // Cancels the countdown before super tears down the view that onTick and onFinish use.
        countDownTimer?.cancel()

        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_register
    }

}
