package com.obtavio.actitime.ui

import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import com.obtavio.actitime.R
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.ui.Screens.button
import com.obtavio.actitime.ui.Screens.click
import com.obtavio.actitime.ui.Screens.dialog
import com.obtavio.actitime.ui.Screens.find
import com.obtavio.actitime.ui.Screens.fragment
import com.obtavio.actitime.ui.Screens.launch
import com.obtavio.actitime.ui.Screens.message
import com.obtavio.actitime.ui.Screens.next
import com.obtavio.actitime.ui.Screens.offMain
import com.obtavio.actitime.ui.Screens.string
import com.obtavio.actitime.ui.Screens.type
import com.obtavio.actitime.ui.Screens.waitFor
import com.obtavio.actitime.ui.auth.AuthNavigatorActivity
import com.obtavio.actitime.ui.auth.LoginFragment
import com.obtavio.actitime.ui.auth.ResetPasswordFragment
import com.obtavio.actitime.ui.auth.StartupFragment
import com.obtavio.actitime.ui.main.MainActivity
import com.obtavio.actitime.ui.tips.TipsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Signed out: the launcher, the welcome screen, sign-in and password reset against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: StandInServer
    private lateinit var auth: AuthNavigatorActivity

    @Before
    fun setUp() {
        server = StandInServer.start("127.0.0.1", 0, null)
    }

    @After
    fun tearDown() {
        Screens.finishAll()
        server.stop()
    }

    /** Launcher -> welcome -> sign-in screen. */
    private fun signInScreen(): Fragment {
        auth = launch() as AuthNavigatorActivity
        auth.fragment(R.id.authContainer).let {
            assertTrue(it is StartupFragment)
            it.click(R.id.loginButton)
        }
        return auth.fragment(R.id.authContainer).also { assertTrue(it is LoginFragment) }
    }

    private fun Fragment.signIn(url: String, user: String, password: String) {
        type(R.id.urlEditText, url)
        type(R.id.usernameEditText, user)
        type(R.id.passwordEditText, password)
        click(R.id.loginButton)
    }

    @Test
    fun signedOutLauncherShowsWelcomeThenSignIn() {
        val login = signInScreen()
        assertFalse(login.find<android.view.View>(R.id.loginButton).isEnabled)
    }

    @Test
    fun signInShowsTipsOnFirstStartThenMain() {
        signInScreen().signIn(server.url(), "manager", "manager-pw")
        val tips = next()
        assertTrue(tips is TipsActivity)
        assertTrue(SettingsStore.loggedIn)
        val serverInfo = offMain { DB.instance.serverInfoDao.get()!! }
        assertEquals("3.4.2-standin", serverInfo.serverBuild)
        assertEquals("Mary", serverInfo.userNameInfo?.firstName)
        tips.findViewById<android.view.View>(R.id.skipButton).performClick()
        assertTrue(next() is MainActivity)
    }

    @Test
    fun wrongPasswordShowsItsDialog() {
        signInScreen().signIn(server.url(), "manager", "wrong")
        waitFor("the dialog") { dialog != null }
        assertEquals(string(R.string.incorrect_username_or_password), dialog!!.message)
        assertFalse(SettingsStore.loggedIn)
    }

    @Test
    fun emptyServerAddressShowsItsError() {
        val login = signInScreen()
        login.signIn("", "manager", "manager-pw")
        assertEquals(string(R.string.please_enter_acttitime_server_address),
                login.find<TextInputLayout>(R.id.urlTextInputLayout).error)
    }

    @Test
    fun passwordResetShowsSuccessThenReturns() {
        val login = signInScreen()
        login.type(R.id.urlEditText, server.url())
        login.type(R.id.usernameEditText, "manager")
        login.click(R.id.forgotPasswordButton)
        // The reset screen takes the address and user name from sign-in.
        auth.fragment(R.id.authContainer).let {
            assertTrue(it is ResetPasswordFragment)
            it.click(R.id.resetPasswordButton)
        }
        waitFor("the alert") { dialog != null }
        assertEquals(string(R.string.reset_success), dialog!!.message)
        assertEquals(1, server.sentMails().size)
        dialog!!.button().performClick()
        waitFor("sign-in") { auth.fragment(R.id.authContainer) is LoginFragment }
    }

    @Test
    fun passwordResetShowsTheServersRefusals() {
        signInScreen().click(R.id.forgotPasswordButton)
        val reset = auth.fragment(R.id.authContainer)
        reset.type(R.id.urlEditText, server.url())
        for ((user, message) in listOf(
                "nobody" to R.string.reset_password_wrong_recovery_username_or_email_address,
                "newcomer" to R.string.reset_password_this_account_is_not_activated,
                "disabled" to R.string.reset_password_this_account_is_disabled)) {
            reset.type(R.id.usernameOrEmailEditText, user)
            reset.click(R.id.resetPasswordButton)
            waitFor(user) { reset.find<TextInputLayout>(R.id.usernameOrEmailTextInputLayout).error == string(message) }
        }
        assertTrue(server.sentMails().isEmpty())
    }
}
