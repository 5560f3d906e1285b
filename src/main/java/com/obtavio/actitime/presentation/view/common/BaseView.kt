/*
 * Declares the base view contract and a lifecycle listener whose four callbacks all default to
 * doing nothing.
 */
package com.obtavio.actitime.presentation.view.common

import android.os.Bundle
import com.arellomobile.mvp.MvpView

interface BaseView : MvpView {

    interface LifecycleListener {
        fun onActivityCreated(savedInstanceState: Bundle?) {

        }

        fun onResume() {

        }

        fun onPause() {

        }

        fun onSaveInstanceState(outState: Bundle?) {

        }
    }
}
