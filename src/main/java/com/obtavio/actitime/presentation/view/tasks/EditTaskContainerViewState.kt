/*
 * Empty Moxy view state for EditTaskContainerView; it declares no commands.
 */
package com.obtavio.actitime.presentation.view.tasks

import com.arellomobile.mvp.viewstate.MvpViewState

class `EditTaskContainerView$$State` : MvpViewState<EditTaskContainerView>(), EditTaskContainerView {
   
}
