/*
 * Hosts the main screen: a navigation drawer, a fragment container and a timer panel, all driven
 * by MainPresenter through the MainView methods. Clicks on drawer rows, the sync button and logout
 * go to the presenter, and the presenter calls back to open or close the drawer, mark the selected
 * row, show sync state, errors and a spinner, or show the logout dialog. The fragment navigator is
 * attached in onResumeFragments and detached in onPause. A caller can install a callback that
 * wraps the default menu-button and back-press actions.
 */
package com.obtavio.actitime.ui.main

import android.app.AlertDialog
import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.obtavio.actitime.CrashAndErrorReporter
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.navigation.BaseNavigator
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.presentation.presenter.MainPresenter
import com.obtavio.actitime.presentation.view.MainView
import com.obtavio.actitime.ui.common.BaseActivity
import com.obtavio.actitime.ui.common.LayoutUtil
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.hideKeyboard
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.utils.LevelsUtil
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import kotlinx.android.synthetic.main.activity_main.*
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import ru.terrakok.cicerone.commands.Command

class MainActivity : BaseActivity(), MainView {
    companion object {
        const val DAYS_FRAGMENT_DATE = "DAYS_FRAGMENT_DATE"
    }

    /**
     * The callback receives the default action, which is either opening the menu or back handling
     * by the presenter, and decides whether and when to run it. The default runs directly only
     * while no callback is set.
     */
    private var menuOrBackButtonClickCallback: (((() -> Unit) -> Unit))? = null
    /**
     * Remembers the row last marked selected so that setSelectedMenuItem can clear it first, which
     * keeps at most one row selected.
     */
    private var lastSelectedItemView: View? = null

    @InjectPresenter
    override lateinit var presenter: MainPresenter

    @ProvidePresenter
    fun providePresenter(): MainPresenter {
        // Uses the date passed under DAYS_FRAGMENT_DATE in the launching intent. If the extra is
        // missing or is not a LocalDate, today's date is used.
        val dateFragmentDate = intent?.extras?.getSerializable(DAYS_FRAGMENT_DATE) as? LocalDate ?: LocalDate.now()
        return MainPresenter(dateFragmentDate)
    }

    /**
     * Cached because the sync button is updated only while the drawer is open, and it has to show
     * the current state again whenever the drawer opens.
     */
    private var isSyncing = false

    // Navigator that fades between fragments in the main container
    private val navigator by lazy {
        // Binds the navigator to fragment_container. The same fade pair is used for enter/exit and
        // for pop transitions.
        object : BaseNavigator(this, R.id.fragment_container) {
            override fun setupFragmentTransactionAnimation(command: Command?,
                                                           currentFragment: Fragment?,
                                                           nextFragment: Fragment?,
                                                           fragmentTransaction: FragmentTransaction) {
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                        R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(R.style.AppTheme_MainTheme)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        CrashAndErrorReporter.register(this)

        mainTimerPanel.init(mvpDelegate)

        (logoLinearLayout.layoutParams as LinearLayout.LayoutParams).topMargin = LayoutUtil(this).statusBarHeight()

        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
                presenter.onDrawerStateChanged()
            }

            override fun onDrawerClosed(drawerView: View) {
                // A closed drawer receives no loading updates from setSyncing, so the spinner is
                // stopped here and the current state is reapplied when the drawer opens.
                menuSyncButton.forceStopLoading()
                presenter.onDrawerClosed()
            }

            override fun onDrawerOpened(drawerView: View) {
                presenter.onDrawerOpened()
                hideKeyboard()
                currentFocus?.clearFocus()
                menuSyncButton.loading = isSyncing
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }
        })

        menuButton.setOnClickListener {
            hideKeyboard()
            // Calling invoke on a set callback yields Unit, not null, so the elvis branch runs
            // only when no callback is installed.
            menuOrBackButtonClickCallback?.invoke(this::onMenuButtonClick) ?: onMenuButtonClick()
        }

        timeTrackFrameLayout.setOnClickListener { presenter.onMenuItemClick("DAYS_FRAGMENT") }
        tasksFrameLayout.setOnClickListener { presenter.onMenuItemClick("TASKS_FRAGMENT") }
        settingsFrameLayout.setOnClickListener { presenter.onMenuItemClick("SETTINGS_FRAGMENT") }
        supportFrameLayout.setOnClickListener { presenter.onMenuItemClick("SUPPORT_FRAGMENT") }
        menuSyncInfoRelativeLayout.setOnClickListener { presenter.onMenuItemClick("DATA_SYNC_FRAGMENT") }

        menuSyncButton.setOnClickListener { presenter.onSyncButtonClick() }

        logoutTextView.setOnClickListener { presenter.onLogoutClick() }

        // The timer panel is shown when the visible window height jumps up (the soft keyboard
        // closes) and hidden when it drops (the keyboard opens).
        drawerLayout.onMeasureListener = OnMeasureListenerHelper(
                onWindowVisibleDisplayHeightHighlyIncreased = { mainTimerPanel.setVisibility(true) },
                onWindowVisibleDisplayHeightHighlyDecreased = { mainTimerPanel.setVisibility(false) })
    }

    override fun onResume() {
        super.onResume()
        mainTimerPanel.onResume()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Pairs with removeNavigator in onPause. Navigation commands are applied only between
        // resumed fragments and the next pause.
        Navigation.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        Navigation.navigatorHolder.removeNavigator()
        mainTimerPanel.onPause()
        super.onPause()
    }

    override fun onBackPressed() {
        menuOrBackButtonClickCallback?.invoke { presenter.onBackPressed() } ?: presenter.onBackPressed()
    }

    override fun setMenuVisibility(visible: Boolean) {
        // Returns early when the drawer is already in the requested state, so repeated calls
        // neither replay the animation nor reset the sync button.
        if (visible == drawerLayout.isDrawerOpen(Gravity.START)) return
        if (visible) {
            menuSyncButton.loading = isSyncing
            drawerLayout.openDrawer(Gravity.START)
        } else drawerLayout.closeDrawer(Gravity.START)
    }

    override fun setSyncing(syncing: Boolean) {
        isSyncing = syncing
        if (drawerLayout.isDrawerOpen(Gravity.START)) menuSyncButton.loading = isSyncing
    }

    override fun setSelectedMenuItem(screenKey: String) {
        lastSelectedItemView?.isSelected = false
        // An unknown key maps to null, which leaves no row selected.
        lastSelectedItemView = when (screenKey) {
            "TASKS_FRAGMENT" -> tasksFrameLayout
            "DAYS_FRAGMENT" -> timeTrackFrameLayout
            "SUPPORT_FRAGMENT" -> supportFrameLayout
            "SETTINGS_FRAGMENT" -> settingsFrameLayout
            "DATA_SYNC_FRAGMENT" -> menuSyncInfoRelativeLayout
            else -> null
        }
        lastSelectedItemView?.isSelected = true
    }

    override fun setHaveError(haveError: Boolean) {
        menuButton.setImageDrawable(VectorDrawableCompat.create(resources,
                if (haveError) R.drawable.ic_menu_error else R.drawable.ic_menu, theme))
        menuSyncCountTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                if (haveError) VectorDrawableCompat.create(resources, R.drawable.ic_error, theme) else null, null)
    }

    override fun setNumberOfUnsyncedItems(number: Int) {
        // A count of zero shows the plain label. For example, 3 is formatted into
        // data_sync_with_warnings.
        menuSyncCountTextView.text = if (number == 0) getString(R.string.data_sync)
        else getString(R.string.data_sync_with_warnings, number)
    }

    override fun setLastSyncInstant(lastSyncInstant: Instant) {
        // Counts the whole seconds elapsed since the last sync. For example, a sync 90 seconds ago
        // passes 90 to formatSecondsPassed, and the string resource and parameter it returns are
        // then nested inside last_sync.
        val timeInfo = TimeUtil.formatSecondsPassed(ChronoUnit.SECONDS.between(lastSyncInstant, Instant.now()))
        val formattedText = resources.getString(timeInfo.stringResId, timeInfo.param)
        menuLastSyncTextView.text = resources.getString(R.string.last_sync, formattedText)
    }

    override fun updateLevels(generalSettings: GeneralSettings) {
        tasksTextView.text = LevelsUtil.formatString(generalSettings, "#Tasks")
    }


    override fun forwardOnBackPressedToChildFragment() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // The presenter gets the back press if the current fragment is not an
        // OnBackPressedListener, or if its onBackPressed returns false.
        if (currentFragment !is OnBackPressedListener || !currentFragment.onBackPressed()) {
            presenter.onChildFragmentIgnoreBackPressed()
        }
    }


    override fun setSpinnerVisible(visible: Boolean, textResId: Int?) {
        // A null textResId clears the text instead of keeping the previous message.
        spinner.text = textResId?.let { getString(textResId) }.orEmpty()
        spinner.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showLogoutAlert() {
        AlertDialog.Builder(this)
                .setMessage(R.string.logout_warning)
                .setPositiveButton(R.string.logout_now) { dialog, _ ->
                    dialog.dismiss()
                    presenter.onLogoutNowClick()
                }
                .setNegativeButton(R.string.cancel_and_sync) { dialog, _ ->
                    dialog.dismiss()
                    // The negative choice starts a sync instead of logging out.
                    presenter.onSyncButtonClick()
                }
                .show()
    }

    fun setMenuOrBackButtonClickCallback(callback: (((() -> Unit) -> Unit))? = null) {
        menuOrBackButtonClickCallback = callback
    }

    fun setMenuSwipeEnabledState(enabled: Boolean) {
        // Locked closed stops the user from swiping the drawer open.
        if (enabled) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        else drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun onMenuButtonClick() {
        presenter.onMenuButtonClick()
    }
}
