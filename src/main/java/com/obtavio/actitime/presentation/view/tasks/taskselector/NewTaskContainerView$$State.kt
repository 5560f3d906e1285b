package com.obtavio.actitime.presentation.view.tasks.taskselector

import com.arellomobile.mvp.viewstate.MvpViewState

// Moxy finds this view state by its generated name, so the name must stay as is
class `NewTaskContainerView$$State` : MvpViewState<NewTaskContainerView>(), NewTaskContainerView
