/*
 * Ties a Moxy MvpDelegate to a bottom sheet dialog's lifecycle: it creates the delegate in
 * onCreate, attaches it on start and resume, and detaches it on save, stop and view destruction.
 * The isStateSaved flag is set when state is saved and cleared on the next start or resume. It
 * lets onDestroy tell a recreation, which keeps the presenters, from a real removal.
 */
package com.obtavio.actitime.ui.common

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment

import com.arellomobile.mvp.MvpDelegate

/**
 * The design library's bottom sheet dialog with a Moxy delegate, driven the way Moxy's
 * MvpAppCompatFragment drives its own.
 */
open class MvpBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * True from onSaveInstanceState until the next onStart or onResume, so that onDestroy skips
     * destroying presenters during a recreation.
     */
    private var isStateSaved = false

    private var delegate: MvpDelegate<out MvpBottomSheetDialogFragment>? = null

    /**
     * Built on first access and then reused, so every lifecycle callback works on the same
     * delegate.
     */
    val mvpDelegate: MvpDelegate<out MvpBottomSheetDialogFragment>
        get() = delegate ?: MvpDelegate(this).also { delegate = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        isStateSaved = false
        mvpDelegate.onAttach()
    }

    override fun onResume() {
        super.onResume()
        isStateSaved = false
        mvpDelegate.onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isStateSaved = true
        mvpDelegate.onSaveInstanceState(outState)
        // Detaching right after saving means later view commands are held for the next attach
        // rather than applied to a view whose state is already saved.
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
        // Leaving the screen destroys every fragment with it.
        if (activity?.isFinishing != false) {
            mvpDelegate.onDestroy()
            return
        }
        // After a saved state the fragment is only being recreated (e.g. on rotation).
        if (isStateSaved) {
            isStateSaved = false
            return
        }
        // Walks up the parent chain and stops at the first parent that is being removed, so a
        // nested sheet is destroyed along with a removed ancestor.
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
