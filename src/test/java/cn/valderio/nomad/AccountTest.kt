/*
 * Tests the account page end to end against the test server. A fresh user logs in, opens account
 * settings from the Mine tab and sees their mobile prefilled. The password form requests a code,
 * types the code the server recorded, and expects the server's password and the success toast to
 * change. The phone form then moves the account to a generated number, which both the server and
 * the locally stored user must show.
 */
package cn.valderio.nomad

import android.widget.EditText

import cn.valderio.nomad.view.AccountSettingFragment
import cn.valderio.nomad.view.MineFragment
import cn.valderio.nomad.view.SettingFragment

import org.junit.Assert.assertEquals
import org.junit.Test

import stubserver.StubServer

/** Account settings, change the password and the phone with SMS codes (auth types 3 and 4). */
class AccountTest : AppTest() {

    @Test
    fun changePasswordThenPhone() {
        val user = freshUser(server)
        launch()
        login(user.mobile, user.password)
        tab(3)
        page<MineFragment>().click(R.id.settings)
        page<SettingFragment>().click(R.id.account_setting)
        var account = page<AccountSettingFragment>()
        assertEquals(user.mobile, account.v<EditText>(R.id.pswd_mobile).text.toString())
        account.click(R.id.pswd_send)
        waitUntil("password code") { server.smsCode(user.mobile, StubServer.SMS_PASSWORD) != null }
        account.type(R.id.pswd_code, server.smsCode(user.mobile, StubServer.SMS_PASSWORD))
        account.type(R.id.new_password, "newpass1")
        account.click(R.id.change_pswd)
        waitUntil("password changed") { user.password == "newpass1" }
        assertEquals(activity.getString(R.string.mod_success), toast())
        // The successful change went back to the settings page, so the account page has to be
        // opened again.
        page<SettingFragment>().click(R.id.account_setting)
        account = page()
        // Adds 7 digits from the clock after "1360" to make an 11-digit number that passes
        // checkMobile; for example, a remainder of 42113 pads to 0042113, giving 13600042113.
        val mobile = "1360" + (System.nanoTime() % 10000000).toString().padStart(7, '0')
        account.type(R.id.phone_mobile, mobile)
        account.click(R.id.phone_send)
        waitUntil("phone code") { server.smsCode(mobile, StubServer.SMS_PHONE) != null }
        account.type(R.id.phone_code, server.smsCode(mobile, StubServer.SMS_PHONE))
        account.click(R.id.change_phone)
        waitUntil("phone changed") { user.mobile == mobile }
        waitUntil("stored") { Constants.getUser()!!.mobile == mobile }
        page<SettingFragment>()
    }
}
