/*
 * Runs the account settings page, which has two forms that each send an SMS code and then submit
 * it. One form changes the password for a mobile number prefilled from the stored user; the other
 * moves the account to a new mobile number. Both forms share checkMobile, and sendSms takes the
 * form's own views and auth type. Every countdown started after a code is sent goes into one list,
 * so that onDestroyView can cancel them all. A successful change shows a toast and goes back; a
 * phone change first stores the user the server returns.
 */
package cn.valderio.nomad.view

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.Toolbar
import android.widget.EditText
import android.widget.TextView
import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.UserInfoBean
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.base.ActionBarFragment
import kotlinx.android.synthetic.main.fragment_account_setting.*
import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.ToastUtils

/**
 * 账号设置：修改密码、修改手机号
 */
class AccountSettingFragment : ActionBarFragment() {

    /**
     * Holds every countdown started by sendSms on either form; the list is never emptied, only
     * cancelled as a whole.
     */
    private val timers = ArrayList<CountDownTimer>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_account_setting
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        view!!.findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.account_title)
        // If no user is stored, the field is left empty.
        pswd_mobile.setText(Constants.getUser()?.mobile)
        pswd_send.setOnClickListener { sendSms(pswd_mobile, pswd_send, AUTH_PSWD) }
        phone_send.setOnClickListener { sendSms(phone_mobile, phone_send, AUTH_PHONE) }
        change_pswd.setOnClickListener { changePswd() }
        change_phone.setOnClickListener { changePhone() }
    }

    /**
     * Rejects an empty field, or one that is not exactly 11 characters long, with a toast for each
     * case; the characters themselves are not checked, so "1380013800x" passes.
     */
    private fun checkMobile(mobile: EditText): Boolean {
        if (mobile.text.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.please_enter_your_mobile_number)
            return false
        }
        if (mobile.text.length != 11) {
            ToastUtils.showShort(R.string.please_enter_a_valid_phone_number)
            return false
        }
        return true
    }

    /**
     * On success the send label counts down 60 seconds and can be tapped again when it ends.
     */
    private fun sendSms(mobile: EditText, send: TextView, authType: Int) {
        if (!checkMobile(mobile)) return
        addObserver(Services.api.sendSms(mobile.text.toString(), authType), object : BaseObserver<Any>(activity!!) {
            override fun onError(e: HttpException?) {
                ToastUtils.showShort(e!!.message)
            }

            override fun onSuccess(t: Any?) {
                // The label stays disabled until the countdown ends, so a second code cannot be
                // requested within 60 seconds.
                send.isEnabled = false
                // The countdown lasts 60000 ms and ticks every 1000 ms; integer division truncates
                // the remaining time, so 59500 ms shows as "(59)".
                timers.add(object : CountDownTimer(1 * 60 * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        send.text = getString(R.string.once_again_send) + "(" + (millisUntilFinished / 1000).toString() + ")"
                    }

                    override fun onFinish() {
                        send.text = getString(R.string.once_again_send)
                        send.isEnabled = true
                    }
                }.start())
            }
        })
    }

    /**
     * Checks run in this order: mobile, code present, password present, then password of at least
     * 6 characters. The first failure shows its toast and stops, so nothing is sent; for example,
     * a 5-character password stops at the length check.
     */
    private fun changePswd() {
        if (!checkMobile(pswd_mobile)) return
        if (pswd_code.text.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.please_enter_the_verification_code)
            return
        }
        if (new_password.text.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.please_enter_password)
            return
        }
        if (new_password.text.length < 6) {
            ToastUtils.showShort(R.string.no_less_than_6_passwords)
            return
        }
        addObserver(Services.api.changePswd(pswd_mobile.text.toString(), new_password.text.toString(),
                pswd_code.text.toString()), object : BaseObserver<Any>(activity!!) {
            override fun onError(e: HttpException?) {
                ToastUtils.showShort(e!!.message)
            }

            override fun onSuccess(t: Any?) {
                ToastUtils.showShort(R.string.mod_success)
                // Goes back only on success; after an error the form stays filled in for another
                // try.
                activity!!.onBackPressed()
            }
        })
    }

    /**
     * Needs no password, unlike changePswd, and its success body is the updated user.
     */
    private fun changePhone() {
        if (!checkMobile(phone_mobile)) return
        if (phone_code.text.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.please_enter_the_verification_code)
            return
        }
        addObserver(Services.api.changePhone(phone_mobile.text.toString(), phone_code.text.toString()),
                object : BaseObserver<UserInfoBean>(activity!!) {
                    override fun onError(e: HttpException?) {
                        ToastUtils.showShort(e!!.message)
                    }

                    override fun onSuccess(t: UserInfoBean?) {
                        // Stored before going back, so later reads of Constants.getUser see the
                        // new mobile; t!! throws if the success body is null.
                        Constants.saveUser(t!!)
                        ToastUtils.showShort(R.string.mod_success)
                        activity!!.onBackPressed()
                    }
                })
    }

    override fun onDestroyView() {
        // The timers write to views, so they stop before the views go.
        for (timer in timers) timer.cancel()
        super.onDestroyView()
    }

    companion object {
        /**
         * sendSms auth_type of each form (register uses 2).
         */
        const val AUTH_PSWD = 3
        const val AUTH_PHONE = 4
    }
}
