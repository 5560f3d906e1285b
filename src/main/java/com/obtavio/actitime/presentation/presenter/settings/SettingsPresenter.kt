/*
 * Drives the settings screen. On construction it subscribes to six streams (account, settings,
 * user info, server info, completion period and general settings) and pushes each value into the
 * view state; onDestroy disposes all six. Profile text typed by the user is trimmed into local
 * buffers, and each edit re-runs silent validation to enable or disable menu swipe. Finishing an
 * edit saves the whole profile, but only if every field validates and the edited field differs
 * from the stored profile. The timer alert limit is buffered locally and persisted only when its
 * editing ends.
 */
package com.obtavio.actitime.presentation.presenter.settings

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.CompletionPeriod
import com.obtavio.actitime.entities.ProfileInfo
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.SettingsModel
import com.obtavio.actitime.model.Sync
import com.obtavio.actitime.model.UserInfoModel
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.EmailValidator
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.common.toBehaviorSubject
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.settings.SettingsView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

@InjectViewState
class SettingsPresenter : BasePresenter<SettingsView>(){

    private val accountSettingsDisposable: Disposable
    private val settingsDisposable: Disposable
    private val userInfoDisposable:Disposable
    private val serverInfoDisposable:Disposable
    private val tasksCompletionPeriodDisposable:Disposable
    private val generalSettingsDisposable:Disposable

    /**
     * Last profile received from UserInfoModel. When it is null, validate accepts everything and
     * no save-or-discard alert is ever shown.
     */
    private var profileInfo: ProfileInfo? = null

    /**
     * Trimmed, unsaved copies of the profile fields. onResume re-pushes them to the view, while
     * updateProfileInfoData overwrites them with the stored values.
     */
    private var mEmail: String = ""
    private var mFirstName: String = ""
    private var mLastName: String = ""
    private var mMiddleInitial: String = ""

    /**
     * Stays null until either the settings stream or the view supplies a limit.
     */
    private var mTimerAlertLimit: Int? = null

    /**
     * A BehaviorSubject keeps the latest period, so onLimitLinearLayoutClick can read its value
     * synchronously.
     */
    private val tasksCompletionPeriodBehaviorSubject = SettingsModel.getTasksCompletionPeriod().toBehaviorSubject()

    init{
        accountSettingsDisposable = AuthModel
                .getAccountSettings()
                .subscribe { accountSettings ->
                    viewState.setServerUrl(accountSettings.url)
                    viewState.setUsername(accountSettings.username)
                }

        settingsDisposable = SettingsModel
                .getSettings()
                .subscribe { settings ->
                    viewState.setShowTimerAlert(settings.showTimerAlert)

                    // Push only when the stored limit differs from the local buffer. For example,
                    // if the user typed 15 and the save later emits 15, the view is not reset.
                    if(mTimerAlertLimit != settings.timerAlertLimit){
                        mTimerAlertLimit = settings.timerAlertLimit

                        viewState.setTimerAlertLimit(settings.timerAlertLimit)
                    }
                }

        userInfoDisposable = UserInfoModel
                .userInfo
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe({userInfo->
                    this.profileInfo = userInfo.profileInfo

                    // Hides the profile section when the user info carries no profile.
                    viewState.setProfileSectionVisibility(userInfo.profileInfo != null)

                    // Each emission replaces the local buffers with the received values, dropping
                    // any unsaved edits.
                    updateProfileInfoData(checkFocusInFields = true)
                })

        serverInfoDisposable = ServerInfoModel
                .serverInfo
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribe({serverInfo->
                    viewState.setCompletionPeriodSectionVisibility(serverInfo.supportsModifyWorkflowStatus)
                })

        tasksCompletionPeriodDisposable = tasksCompletionPeriodBehaviorSubject
                .observeOnMainThread()
                .subscribe({completionPeriod->
                    viewState.setCompletionPeriod(completionPeriod)
                })

        generalSettingsDisposable = GeneralSettingsModel
                .generalSettings
                .observeOnMainThread()
                .subscribe({generalSettings->
                    viewState.setGeneralSettings(generalSettings)
                })
    }

    override fun onResume() {
        super.onResume()

        // Skipped while no limit is known yet.
        if(mTimerAlertLimit != null){
            viewState.setTimerAlertLimit(mTimerAlertLimit!!)
        }

        // Re-pushes the buffers rather than profileInfo, so edits made before the pause reappear.
        viewState.setEmail(mEmail,true)
        viewState.setFirstName(mFirstName,true)
        viewState.setLastName(mLastName,true)
        viewState.setMiddleInitial(mMiddleInitial,true)
    }

    override fun onDestroy() {
        generalSettingsDisposable.dispose()
        tasksCompletionPeriodDisposable.dispose()
        settingsDisposable?.dispose()
        accountSettingsDisposable.dispose()
        userInfoDisposable.dispose()
        serverInfoDisposable.dispose()
        super.onDestroy()
    }

    //region view events
    fun onAccountSettingsClick(){
        // The alert appears only with unsaved edits and an empty email; choosing discard restores
        // the stored profile and then navigates. Otherwise navigation waits on validate(true),
        // which alerts on the first invalid field.
        if(isNeedToShowSaveOrDiscardAlert()){
            showSaveOrDiscardAlert {
                Navigation.router.navigateTo("ACCOUNT_SETTINGS_ACTIVITY")
            }
        }else{
            if(validate(true)){
                Navigation.router.navigateTo("ACCOUNT_SETTINGS_ACTIVITY")
            }
        }
    }

    fun onShowTimerAlertChange(showTimerAlert:Boolean){
        SettingsModel.saveShowTimerAlert(showTimerAlert)
    }

    fun onTimerAlertLimitChange(limitMinutes:Int){
        // Only records the value; onEndEditTimerAlertMinutes persists it.
        if(mTimerAlertLimit == null || limitMinutes != mTimerAlertLimit!!){
            mTimerAlertLimit = limitMinutes
        }
    }

    fun onEndEditTimerAlertMinutes(){
        // Nothing is saved if no limit has been set.
        if(mTimerAlertLimit!=null){
            SettingsModel.saveTimerAlertMinutes(mTimerAlertLimit!!)
        }
    }

    fun onEmailChange(email:String){
        // Trimming makes a whitespace-only entry count as empty, both for validation and for the
        // change comparison.
        mEmail = email.trim()
        updateMenuSwipeEnabledState()
    }

    fun onFirstNameChange(firstName:String){
        mFirstName = firstName.trim()
        updateMenuSwipeEnabledState()
    }

    fun onLastNameChange(lastName:String){
        mLastName = lastName.trim()
        updateMenuSwipeEnabledState()
    }

    fun onMiddleInitialChange(middleInitial:String){
        mMiddleInitial = middleInitial.trim()
        updateMenuSwipeEnabledState()
    }

    fun onEndEditEmail(){
        // Saves only a changed, valid email. saveProfileInfo then re-validates every field
        // silently, so a valid email with an empty first name is not saved.
        if(validateEmail(true) && profileInfo?.email != mEmail){
            saveProfileInfo()
        }
    }

    fun onEndEditFirstName(){
        if(validateFirstName(true) && profileInfo?.firstName != mFirstName){
            saveProfileInfo()
        }
    }

    fun onEndEditLastName(){
        if(validateLastName(true) && profileInfo?.lastName != mLastName){
            saveProfileInfo()
        }
    }

    fun onEndEditMiddleInitial(){
        // The middle initial has no check of its own, but the save still requires the other fields
        // to pass.
        if(profileInfo?.middleInitial != mMiddleInitial){
            saveProfileInfo()
        }
    }

    /**
     * Checks email, then first name, then last name, and stops at the first failure, so at most
     * one alert is shown.
     */
    fun validate(showAlertIfInvalid:Boolean):Boolean{
        if(profileInfo==null) return true

        if(!validateEmail(showAlertIfInvalid)) return false

        if(!validateFirstName(showAlertIfInvalid)) return false

        if(!validateLastName(showAlertIfInvalid)) return false

        return true
    }

    fun isNeedToShowSaveOrDiscardAlert():Boolean{
        // An empty email with other edits blocks saving, so leaving the screen asks whether to
        // enter an email or drop the changes.
        return profileInfo!=null && isProfileInfoChanged() && mEmail.isEmpty()
    }

    /**
     * OK moves focus to the email field. Cancel first reverts the buffers and the view to the
     * stored profile, then runs the callback.
     */
    fun showSaveOrDiscardAlert(onCancelCallback:()->Unit){
        viewState.showAlert(
                messageRes = R.string.please_enter_email_to_save_changes,
                okButtonTextRes = R.string.enter_email,
                cancelButtonTextRes = R.string.discard_changes,
                onOkListener = {
                    viewState.setFocusToEmailField()
                },
                onCancelListener = {
                    updateProfileInfoData(checkFocusInFields = false)
                    onCancelCallback()
                })
    }

    fun onLimitLinearLayoutClick(){
        // Does nothing until the subject holds a period.
        tasksCompletionPeriodBehaviorSubject.value?.let{value->
            viewState.setCompletionPeriodDialogVisible(true,value)
        }
    }

    fun onTasksCompletionPeriodChange(chosenCompletionPeriod: CompletionPeriod){
        SettingsModel.saveTasksCompletionPeriod(chosenCompletionPeriod)

        // Sync runs after every period change.
        Sync.start()
    }
    //endregion

    //region additional methods
    private fun saveProfileInfo(){
        // Checks silently: edit-end saves never raise alerts here.
        if(!validate(false)) return

        // Sends all four buffered fields together, even when only one of them changed.
        UserInfoModel
                .setProfileInfo(mEmail,mFirstName,mMiddleInitial,mLastName)
                .subscribeOnIO()
                .observeOnMainThread()
                .subscribeBy(onComplete = {
                    Sync.startIfUploadQueueNotEmpty()
                })
    }

    private fun validateEmail(showAlertIfInvalid:Boolean):Boolean{
        // An unchanged profile passes even with an empty email, e.g. stored "" and buffer "". The
        // name checks have no such bypass.
        if(!isProfileInfoChanged()) return true

        if(mEmail.isEmpty()){
            if(showAlertIfInvalid){
                viewState.showAlert(R.string.please_enter_email, onOkListener = {
                    viewState.setFocusToEmailField()
                })
            }

            return false
        }

        if(!EmailValidator.isValid(mEmail)){
            if(showAlertIfInvalid){
                viewState.showAlert(R.string.invalid_email, onOkListener = {
                    viewState.setFocusToEmailField()
                })
            }

            return false
        }

        return true
    }

    private fun validateFirstName(showAlertIfInvalid:Boolean):Boolean{
        if(mFirstName.isEmpty()){
            if(showAlertIfInvalid){
                viewState.showAlert(R.string.enter_first_name, onOkListener = {
                    viewState.setFocusToFirstNameField()
                })
            }

            return false
        }

        return true
    }

    private fun validateLastName(showAlertIfInvalid:Boolean):Boolean{
        if(mLastName.isEmpty()){
            if(showAlertIfInvalid){
                viewState.showAlert(R.string.enter_last_name, onOkListener = {
                    viewState.setFocusToLastNameField()
                })
            }

            return false
        }

        return true
    }

    private fun isProfileInfoChanged():Boolean{
        // With a null profileInfo each side is null, which differs from any String, so the result
        // is true.
        return profileInfo?.firstName != mFirstName ||
                profileInfo?.lastName != mLastName ||
                profileInfo?.email != mEmail ||
                profileInfo?.middleInitial != mMiddleInitial
    }

    private fun updateProfileInfoData(checkFocusInFields:Boolean){
        // Does nothing while profileInfo is null.
        profileInfo?.let{profile->
            mEmail = profile.email
            mFirstName = profile.firstName
            mLastName = profile.lastName
            mMiddleInitial = profile.middleInitial

            viewState.setEmail(profile.email,checkFocusInFields)
            viewState.setFirstName(profile.firstName,checkFocusInFields)
            viewState.setLastName(profile.lastName,checkFocusInFields)
            viewState.setMiddleInitial(profile.middleInitial,checkFocusInFields)
        }
    }

    private fun updateMenuSwipeEnabledState(){
        // Swiping the menu stays enabled only while the buffered profile would pass validation.
        val isValid = validate(false)

        viewState.setMenuSwipeEnabledState(isValid)
    }
    //endregion
}
