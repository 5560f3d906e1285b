package com.obtavio.actitime.ui.common

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import com.arellomobile.mvp.MvpDelegate

/**
 * Bottom sheet dialog fragment whose presenters are bound by Moxy, in the way Moxy's own
 * dialog fragment binds them.
 */
open class MvpBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var mIsStateSaved = false

    val mvpDelegate: MvpDelegate<out MvpBottomSheetDialogFragment> by lazy { MvpDelegate(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mIsStateSaved = false
        mvpDelegate.onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mIsStateSaved = true
        mvpDelegate.onSaveInstanceState(outState)
        mvpDelegate.onDetach()
    }

    override fun onStop() {
        super.onStop()
        mvpDelegate.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mvpDelegate.onDetach()
        mvpDelegate.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter lives on through a configuration change and dies with the screen.
        if (activity?.isFinishing == true) {
            mvpDelegate.onDestroy()
            return
        }
        if (mIsStateSaved) {
            mIsStateSaved = false
            return
        }
        var anyParentIsRemoving = false
        var parent = parentFragment
        while (!anyParentIsRemoving && parent != null) {
            anyParentIsRemoving = parent.isRemoving
            parent = parent.parentFragment
        }
        if (isRemoving || anyParentIsRemoving) {
            mvpDelegate.onDestroy()
        }
    }
}
