/*
 * Declares the calls a settings presenter can make on its screen: filling server, account, profile
 * and timer-alert fields, toggling sections and the completion-period dialog, and moving focus.
 * Methods without their own annotation take AddToEndSingleStrategy from the interface. The three
 * focus methods override this with OneExecutionStateStrategy.
 */
package com.obtavio.actitime.presentation.view.settings

import com.obtavio.actitime.entities.CompletionPeriod
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.presentation.view.AlertView
import com.obtavio.actitime.presentation.view.common.BaseView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsView : BaseView, AlertView {

    fun setServerUrl(url: String)

    fun setUsername(username: String)

    fun setShowTimerAlert(showTimerFAlert: Boolean)

    fun setTimerAlertLimit(minutes: Int)

    fun setProfileSectionVisibility(visible: Boolean)

    fun setCompletionPeriodSectionVisibility(visible: Boolean)

    fun setEmail(email: String, checkFocus: Boolean)

    fun setFirstName(firstName: String, checkFocus: Boolean)

    fun setLastName(lastName: String, checkFocus: Boolean)

    fun setMiddleInitial(middleInitial: String, checkFocus: Boolean)

    fun setMenuSwipeEnabledState(enabled: Boolean)

    fun setGeneralSettings(generalSettings: GeneralSettings)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setFocusToEmailField()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setFocusToFirstNameField()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setFocusToLastNameField()

    /**
     * When no listener is given, the default one hides the dialog by calling this method again
     * with false on the same receiver. A dialog opened through a view state is therefore closed
     * through that view state and its queue.
     */
    fun setCompletionPeriodDialogVisible(isVisible: Boolean,
                                         completionPeriod: CompletionPeriod,
                                         onDismissListener: () -> Unit = {
                                             setCompletionPeriodDialogVisible(false, completionPeriod)
                                         })

    fun setCompletionPeriod(completionPeriod: CompletionPeriod)
}
