/*
 * Walks the login and register forms from the fourth tab, checking each validation toast in the
 * order the forms raise them and then a successful login or registration. The user agreement
 * checkbox gates both the login button and the register link. Registration uses a fresh mobile
 * number and reads the SMS code the stub server issued for it, so the test can enter it as a user
 * would. The last test follows the clickable span in the agreement text to the agreement page and
 * back.
 */
package cn.valderio.nomad

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import cn.valderio.nomad.view.LoginFragment
import cn.valderio.nomad.view.MineFragment
import cn.valderio.nomad.view.RegisterFragment
import cn.valderio.nomad.view.UserAgreementFragment
import cn.valderio.nomad.view.main.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import stubserver.StubServer

/** Log in, register with an SMS code, read the user agreement; the login and register form checks. */
class LoginTest : AppTest() {

    /**
     * Shorthand for a string resource.
     */
    private fun s(id: Int) = activity.getString(id)

    @Test
    fun loginChecksThenLogsIn() {
        launch()
        tab(3)
        val login = page<LoginFragment>()
        login.type(R.id.account, StubServer.TEST_MOBILE)
        login.type(R.id.password, StubServer.TEST_PASSWORD)
        login.click(R.id.login)
        assertEquals(s(R.string.please_read_and_agree_to_the_user_agreement_and_privacy_terms), toast())
        login.v<CheckBox>(R.id.cb_user_agreement).isChecked = true
        // Toast count before the empty-field attempt; an unchanged count shows that no toast was
        // raised.
        val shown = ShadowToast.shownToastCount()
        login.type(R.id.password, "")
        login.click(R.id.login)
        assertEquals("an empty field shows nothing", shown, ShadowToast.shownToastCount())
        login.type(R.id.password, "wrong-password")
        login.click(R.id.login)
        waitUntil("error") { ShadowToast.shownToastCount() > shown }
        assertEquals("手机号或密码错误", toast())
        assertFalse(Constants.isLogin())
        login.type(R.id.password, StubServer.TEST_PASSWORD)
        login.click(R.id.login)
        waitUntil("login") { Constants.isLogin() }
        assertEquals(s(R.string.login_success), toast())
        // A successful login finishes the activity; after restart, tab 3 must show the Mine page,
        // so the login outlives the activity.
        assertTrue(activity.isFinishing)
        restart()
        tab(3)
        page<MineFragment>()
    }

    @Test
    fun registerChecksThenRegisters() {
        launch()
        tab(3)
        val login = page<LoginFragment>()
        login.click(R.id.phone_registered)
        assertEquals(s(R.string.please_read_and_agree_to_the_user_agreement_and_privacy_terms), toast())
        login.v<CheckBox>(R.id.cb_user_agreement).isChecked = true
        login.click(R.id.phone_registered)
        val reg = page<RegisterFragment>()
        // The action bar subtitle acts as the next button of the number step.
        val next = { reg.click(R.id.action_bar_subtitle) }
        next()
        assertEquals(s(R.string.please_enter_your_mobile_number), toast())
        // An 11-digit number starting 1390: a remainder of 42 pads to 0000042, giving 13900000042;
        // the substring without its first digit has 10 digits and must be rejected.
        val mobile = "1390" + (System.nanoTime() % 10000000).toString().padStart(7, '0')
        reg.type(R.id.account, mobile.substring(1))
        next()
        assertEquals(s(R.string.please_enter_a_valid_phone_number), toast())
        reg.type(R.id.account, mobile)
        next()
        waitUntil("code step") { reg.v<View>(R.id.perfect_account).visibility == View.VISIBLE }
        assertEquals(mobile, reg.v<TextView>(R.id.phone_number).text.toString())
        val code = server.smsCode(mobile, StubServer.SMS_REGISTER)!!
        // Each round clicks confirm, expects the toast for the first field still missing or
        // invalid, then fills that field: no code, no password, a 5-character password rejected as
        // too short, then no nickname; after the loop every field is filled but not submitted.
        for ((field, value, message) in listOf(
                Triple(R.id.sms_code, code, R.string.please_enter_the_verification_code),
                Triple(R.id.password, "12345", R.string.please_enter_password),
                Triple(R.id.password, "123456", R.string.no_less_than_6_passwords),
                Triple(R.id.nickname, "新用户t4", R.string.please_enter_a_nickname))) {
            reg.click(R.id.confirm)
            assertEquals(s(message), toast())
            reg.type(field, value)
        }
        // Back on the code step returns to the number step; after next, the SMS code is read from
        // the server again.
        activity.onBackPressed()
        settle()
        assertEquals("back on the code step returns to the number step", View.VISIBLE, reg.v<View>(R.id.send_sms).visibility)
        assertTrue(shown(reg))
        next()
        waitUntil("code step") { reg.v<View>(R.id.perfect_account).visibility == View.VISIBLE }
        reg.type(R.id.sms_code, server.smsCode(mobile, StubServer.SMS_REGISTER)!!)
        reg.click(R.id.confirm)
        waitUntil("registered") { Constants.isLogin() }
        assertEquals("新用户t4", server.userByMobile(mobile).nickname)
        assertEquals(mobile, Constants.getUser()!!.mobile)
        // Registration starts MainActivity and finishes this activity.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).peekNextStartedActivity().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun agreementLinkOpensTheAgreement() {
        launch()
        tab(3)
        // The agreement text must hold exactly one ClickableSpan, or single throws; its onClick is
        // called directly.
        val tv = page<LoginFragment>().v<TextView>(R.id.tv_user_agreement)
        (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java).single().onClick(tv)
        settle()
        val agreement = page<UserAgreementFragment>()
        assertTrue(texts(agreement.view!!).contains(s(R.string.user_agreement_and_privacy_policy_content)))
        // Back from the agreement must return to the login page.
        activity.onBackPressed()
        settle()
        page<LoginFragment>()
    }
}
