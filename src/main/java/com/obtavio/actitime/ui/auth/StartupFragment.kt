/*
 * Shows the startup screen, whose only interaction is a login button that forwards clicks to
 * StartupPresenter. The presenter is a field that Moxy injects through the fragment's
 * MvpAppCompatFragment base. newInstance takes no arguments and the fragment overrides no
 * StartupView methods, so it holds no state beyond the inflated layout and the presenter.
 */
package com.obtavio.actitime.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.presenter.auth.StartupPresenter
import com.obtavio.actitime.presentation.view.auth.StartupView
import com.arellomobile.mvp.MvpAppCompatFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import kotlin.jvm.JvmStatic

class StartupFragment : MvpAppCompatFragment(), StartupView {
    companion object {
        @JvmStatic
        fun newInstance() = StartupFragment()
    }

    @InjectPresenter
    lateinit var presenter: StartupPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_startup, container, false)

        view.findViewById<Button>(R.id.loginButton).setOnClickListener { presenter.onLoginButtonClick() }

        return view
    }
}
