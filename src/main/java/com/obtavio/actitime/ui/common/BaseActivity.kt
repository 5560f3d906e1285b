package com.obtavio.actitime.ui.common

import android.content.Context
import android.os.Bundle

import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.arellomobile.mvp.MvpAppCompatActivity

/**
 * Base class of the Moxy activities. Subclasses inject their presenter into [presenter], which
 * receives the lifecycle calls of [com.obtavio.actitime.presentation.view.common.BaseView.LifecycleListener].
 */
abstract class BaseActivity : MvpAppCompatActivity() {

    abstract val presenter: BasePresenter<*>

    /**
     * The activity itself, for code written against views that may live in a fragment
     * (see [ExitAlertImpl]).
     */
    fun getContext(): Context? = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is bound by super.onCreate; null savedInstanceState means a fresh start.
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
