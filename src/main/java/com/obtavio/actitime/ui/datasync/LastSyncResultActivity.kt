/*
 * Screen that shows the result of the last data sync and lets the user retry, run a full resync,
 * open settings or send an error report. Button clicks are forwarded to the injected
 * LastSyncResultPresenter, which calls back through the LastSyncResultView methods to fill in the
 * text, button visibility and spinner state. While resumed, the activity registers its navigator
 * with Navigation.navigatorHolder and resumes the bottom timer panel, and onPause undoes both. The
 * spinner also acts as a loading lock that blocks back navigation while it is shown.
 */
package com.obtavio.actitime.ui.datasync

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.navigation.BaseNavigator
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.datasync.LastSyncResultPresenter
import com.obtavio.actitime.presentation.view.datasync.LastSyncResultView
import com.obtavio.actitime.ui.common.AlertActivity
import com.obtavio.actitime.ui.common.LastSyncResultUtil
import com.obtavio.actitime.ui.common.getString as getStringWithSettings
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import kotlinx.android.synthetic.main.activity_last_sync_result.*
import org.threeten.bp.Instant

class LastSyncResultActivity : AlertActivity(), LastSyncResultView {

    @InjectPresenter
    override lateinit var presenter: LastSyncResultPresenter

    @ProvidePresenter
    fun providePresenter(): LastSyncResultPresenter {
        return LastSyncResultPresenter()
    }

    /**
     * Lazy, so the navigator targeting fragment_container is only built when it is first attached
     * in onResumeFragments.
     */
    private val navigator by lazy { BaseNavigator(this, R.id.fragment_container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_last_sync_result)
        // The timer panel receives the activity's mvpDelegate and is then resumed and paused
        // together with the activity.
        lastSyncResultBottomTimerPanel.init(mvpDelegate)

        backButton.setOnClickListener { onBackPressed() }
        tryAgainButton.setOnClickListener { presenter.onTryAgainButtonClick() }
        fullResyncButton.setOnClickListener { presenter.onFullResyncButtonClick() }
        openSettingsButton.setOnClickListener { presenter.onOpenSettingsButtonClick() }
        sendErrorReportButton.setOnClickListener { presenter.onSendErrorReportButtonClick() }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        lastSyncResultBottomTimerPanel.onResume()
        // Attached here and removed in onPause, so the navigator is only registered between these
        // two callbacks.
        Navigation.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        lastSyncResultBottomTimerPanel.onPause()
        Navigation.navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun setLastSyncResultData(lastSyncTimestamp: Instant, lastSyncStatusTitleResId: Int?, fullErrorMessageResId: Int?, fullErrorMessageArgs: List<Any?>?, generalSettings: GeneralSettings) {
        val span = LastSyncResultUtil.getLastSyncResultDataSpannable(lastSyncTimestamp, lastSyncStatusTitleResId, this)
        lastSyncResultsTextView.text = span

        if (fullErrorMessageResId != null) {
            // Null arguments are dropped and a null list becomes an empty array; for example,
            // listOf(3, null, "x") gives [3, "x"].
            val args = fullErrorMessageArgs?.filterNotNull()?.toTypedArray() ?: emptyArray()
            syncErrorDescriptionTextView.text = getStringWithSettings(fullErrorMessageResId, generalSettings, *args)
        } else {
            // Cleared so that a message from an earlier call does not remain after a sync without
            // an error.
            syncErrorDescriptionTextView.text = ""
        }
    }

    override fun setButtonsVisibility(tryAgainButtonVisible: Boolean,
                                      fullResyncButtonVisible: Boolean,
                                      openSettingsButtonVisible: Boolean,
                                      sendReportButtonVisible: Boolean) {
        tryAgainButton.visibility = if (tryAgainButtonVisible) View.VISIBLE else View.GONE
        fullResyncButton.visibility = if (fullResyncButtonVisible) View.VISIBLE else View.GONE
        openSettingsButton.visibility = if (openSettingsButtonVisible) View.VISIBLE else View.GONE
        sendErrorReportButton.visibility = if (sendReportButtonVisible) View.VISIBLE else View.GONE
    }

    override fun setSpinnerVisible(visible: Boolean) {
        spinner.visibility = if (visible) View.VISIBLE else View.GONE
        // Disabling back while loading matches the spinner check in onBackPressed.
        backButton.isEnabled = !visible
    }

    override fun showFullResyncAlert() {
        AlertDialog.Builder(this)
                .setMessage(R.string.full_resync_warning)
                .setPositiveButton(R.string.full_resync, { dialog, id ->
                    dialog.dismiss()
                    // Only the positive choice reaches the presenter; Cancel just dismisses the
                    // dialog.
                    presenter.onFullResyncOptionClick()
                })
                .setNegativeButton(R.string.cancel, { dialog, id ->
                    dialog.dismiss()
                })
                .show()
    }

    override fun onBackPressed() {
        // don't let user to move from the activity when loading
        if (spinner.visibility != View.VISIBLE) {
            super.onBackPressed()
        }
    }
}
