/*
 * Presents the visible types of work and the preselected one to ChooseTypeOfWorkView, loading the
 * list once per presenter and releasing it on destroy.
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.presentation.view.tasks.ChooseTypeOfWorkView
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@InjectViewState
class ChooseTypeOfWorkPresenter : MvpPresenter<ChooseTypeOfWorkView>() {

    /**
     * Subscribes as soon as the presenter is constructed: the query runs on the io scheduler and
     * results reach viewState on the main thread.
     */
    private val typesOfWorkDisposable: Disposable = TasksModel.visibleTypesOfWork()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { typesOfWork ->
            viewState.setTypesOfWork(typesOfWork)
        }

    /**
     * Sets the selection separately from the list, so it can arrive before or after
     * setTypesOfWork.
     */
    fun onCreate(selectedTypeOfWorkId: Long) {
        viewState.setSelectedTypeOfWork(selectedTypeOfWorkId)
    }

    override fun onDestroy() {
        // Stops further list updates before the presenter is torn down.
        typesOfWorkDisposable.dispose()
        super.onDestroy()
    }

}
