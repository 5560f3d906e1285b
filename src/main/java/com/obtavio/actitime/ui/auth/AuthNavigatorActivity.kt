/*
 * Hosts the sign-in screens and routes navigation commands for them. A lazily built navigator maps
 * screen keys to activities or to fragments placed in authContainer. It is attached to the
 * "LOGIN_CICERONE" holder in onResumeFragments and detached in onPause, so it runs commands only
 * while the activity is resumed. Back presses go to the current container fragment when it
 * implements OnBackPressedListener. After the first layout, the fragment container is given a
 * minimum height equal to the scroll view's height.
 */
package com.obtavio.actitime.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.widget.NestedScrollView
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.obtavio.actitime.CrashAndErrorReporter
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.presenter.auth.AuthNavigatorPresenter
import com.obtavio.actitime.presentation.view.auth.AuthNavigatorView
import com.obtavio.actitime.ui.common.BaseActivity
import com.obtavio.actitime.ui.main.MainActivity
import com.obtavio.actitime.ui.tips.TipsActivity
import com.arellomobile.mvp.presenter.InjectPresenter
import ru.terrakok.cicerone.android.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command

class AuthNavigatorActivity : BaseActivity(), AuthNavigatorView {

    @InjectPresenter
    override lateinit var presenter : AuthNavigatorPresenter

    /**
     * Lazy creation builds one navigator after the activity exists, and that same instance is
     * reattached on every resume.
     */
    private val navigator by lazy {
        object : SupportAppNavigator(this, R.id.authContainer) {
            override fun createActivityIntent(
                context: Context,
                screenKey: String,
                data: Any?
            ): Intent? {
                // Both activity keys set NEW_TASK plus CLEAR_TASK, which clears the current task
                // so Back from the new activity does not return to these screens; unknown keys
                // return null.
                return when(screenKey){
                    "MAIN_ACTIVITY" -> Intent(context, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    "TIPS_ACTIVITY" -> Intent(context,
                        TipsActivity::class.java)
                        .apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    else -> null
                }
            }

            override fun createFragment(screenKey: String, data: Any?): Fragment? {
                return when(screenKey){
                    "STARTUP_FRAGMENT" -> StartupFragment.newInstance()
                    "LOGIN_FRAGMENT" -> LoginFragment.newInstance()
                    "RESET_PASSWORD_FRAGMENT" -> {
                        // This is an unchecked cast: the data for RESET_PASSWORD_FRAGMENT must be
                        // a Pair, or it throws, and the String element types are not checked at
                        // runtime, so a wrong element type fails only when first and second are
                        // used.
                        data as Pair<String, String>
                        ResetPasswordFragment.newInstance(data.first, data.second)
                    }
                    else -> null
                }
            }

            override fun setupFragmentTransactionAnimation(
                command: Command?,
                currentFragment: Fragment?,
                nextFragment: Fragment?,
                fragmentTransaction: FragmentTransaction
            ) {
                super.setupFragmentTransactionAnimation(
                    command,
                    currentFragment,
                    nextFragment,
                    fragmentTransaction
                )
                // With no current fragment, as on the first screen, the new fragment appears
                // without custom animation; otherwise it slides in from the right on forward
                // moves, and the reverse pair is used when the back stack pops.
                when{
                    currentFragment == null -> return
                    else -> fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right)
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        CrashAndErrorReporter.register(this)


        // After the first layout, stretch the container to at least the scroll view's height
        findViewById<NestedScrollView>(R.id.authContainerNestedScrollView).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener{

                override fun onGlobalLayout() {
                    findViewById<FrameLayout>(R.id.authContainerFrameLayout).minimumHeight =
                        findViewById<NestedScrollView>(R.id.authContainerNestedScrollView).height
                    // The listener removes itself after its first call, so the minimum height is
                    // set once and later height changes do not update it.
                    findViewById<NestedScrollView>(R.id.authContainerNestedScrollView).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        Navigation.getNavigatorHolder("LOGIN_CICERONE").setNavigator(navigator)
    }

    override fun onPause() {
        // The navigator is detached before super.onPause so no command runs against an activity
        // that is leaving the foreground.
        Navigation.getNavigatorHolder("LOGIN_CICERONE").removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        val containerFragment = supportFragmentManager.findFragmentById(R.id.authContainer)
        when (containerFragment) {
            is OnBackPressedListener -> {
                // The fragment handles Back entirely: super is not called, so the activity does
                // not run its default back behavior.
                containerFragment.onBackPressed()
            }
            else -> super.onBackPressed()
        }
    }
}
