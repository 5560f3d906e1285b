/*
 * StartupView state with no commands, so there is nothing to record.
 */
package com.obtavio.actitime.presentation.view.auth

import com.arellomobile.mvp.viewstate.MvpViewState

class `StartupView$$State` : MvpViewState<StartupView>(), StartupView
