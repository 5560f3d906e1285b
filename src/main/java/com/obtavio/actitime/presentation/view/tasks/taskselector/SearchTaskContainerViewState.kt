/*
 * View state for the empty contract; it adds nothing beyond its base class.
 */
package com.obtavio.actitime.presentation.view.tasks.taskselector

import com.arellomobile.mvp.viewstate.MvpViewState

class `SearchTaskContainerView$$State` : MvpViewState<SearchTaskContainerView>(), SearchTaskContainerView
