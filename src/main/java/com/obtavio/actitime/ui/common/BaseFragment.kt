package com.obtavio.actitime.ui.common

import android.os.Bundle

import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.arellomobile.mvp.MvpAppCompatFragment

/**
 * Base class of the Moxy fragments. Subclasses inject their presenter into [presenter], which
 * receives the lifecycle calls of [com.obtavio.actitime.presentation.view.common.BaseView.LifecycleListener].
 */
abstract class BaseFragment : MvpAppCompatFragment() {

    abstract val presenter: BasePresenter<*>

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }
}
