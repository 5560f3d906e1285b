/*
 * State holder for TipsView; with no commands it only tracks attached views.
 */
package com.obtavio.actitime.presentation.view.tips

import com.arellomobile.mvp.viewstate.MvpViewState

class `TipsView$$State` : MvpViewState<TipsView>(), TipsView
