/*
 * Hosts the task-editing screen in a single container frame and builds its container presenter
 * from the configurator Parcelable carried by the launching intent. A navigator bound to
 * containerFrameLayout is attached to the shared navigator holder in onResumeFragments and removed
 * in onPause, so navigation commands are applied here only while the activity is resumed. The
 * bottom timer panel is initialised with this activity's MVP delegate and receives the activity's
 * resume and pause calls. Back presses go to the current fragment first and fall back to the
 * activity's default handling.
 */
package com.obtavio.actitime.ui.tasks

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.BaseNavigator
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskContainerPresenter
import com.obtavio.actitime.presentation.presenter.tasks.EditTaskPresenter
import com.obtavio.actitime.presentation.view.tasks.EditTaskContainerView
import com.obtavio.actitime.ui.calendar.SetDeadlineFragment
import com.obtavio.actitime.ui.common.AlertActivity
import com.obtavio.actitime.ui.common.MeasureListenerLinearLayout
import com.obtavio.actitime.ui.common.OnMeasureListenerHelper
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.timer.BottomTimerPanel
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import ru.terrakok.cicerone.commands.Command

class EditTaskActivity : AlertActivity(), EditTaskContainerView {

    companion object {
        const val CONFIGURATOR = "CONFIGURATOR"
    }

    @InjectPresenter
    override lateinit var presenter: EditTaskContainerPresenter

    /**
     * Created lazily on first access, which is in onResumeFragments, after onCreate has run. Only
     * a transition to SetDeadlineFragment gets horizontal slide animations; they are set after the
     * base setup so they replace whatever the base navigator chose, and every other transition
     * keeps the base behaviour.
     */
    private val navigator by lazy {
        object : BaseNavigator(this, R.id.containerFrameLayout) {
            override fun setupFragmentTransactionAnimation(
                    command: Command?,
                    currentFragment: Fragment?,
                    nextFragment: Fragment?,
                    fragmentTransaction: FragmentTransaction
            ) {
                super.setupFragmentTransactionAnimation(command, currentFragment, nextFragment, fragmentTransaction)
                if (nextFragment != null && nextFragment is SetDeadlineFragment) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                }
            }
        }
    }

    @ProvidePresenter
    fun providePresenter(): EditTaskContainerPresenter {
        // The launching intent must carry a Parcelable under CONFIGURATOR; the presenter reads
        // everything it needs from it.
        val configurator: EditTaskPresenter.Configurator = intent.extras.getParcelable(CONFIGURATOR)
        return EditTaskContainerPresenter(configurator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        findViewById<BottomTimerPanel>(R.id.containerTimerPanel).apply {
            init(this@EditTaskActivity.mvpDelegate)
        }
        findViewById<MeasureListenerLinearLayout>(R.id.measureListenerLinearLayout).apply {
            // The timer panel is shown when the visible window height rises sharply and hidden
            // when it falls sharply, as happens when the soft keyboard closes and opens, so the
            // panel stays out of the way while the user types.
            onMeasureListener = OnMeasureListenerHelper(
                    onWindowVisibleDisplayHeightHighlyIncreased = { r: Rect ->
                            this@EditTaskActivity.findViewById<BottomTimerPanel>(R.id.containerTimerPanel).setVisibility(true)
                    },
                    onWindowVisibleDisplayHeightHighlyDecreased = { r: Rect ->
                            this@EditTaskActivity.findViewById<BottomTimerPanel>(R.id.containerTimerPanel).setVisibility(false)
                    })
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<BottomTimerPanel>(R.id.containerTimerPanel).onResume()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached in onResumeFragments rather than onResume, so commands run only once the
        // fragment manager has resumed its fragments and transactions can be committed.
        Navigation.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before the panel is paused and before super.onPause, so no fragment transaction
        // is attempted while the activity is pausing.
        Navigation.navigatorHolder.removeNavigator()
        findViewById<BottomTimerPanel>(R.id.containerTimerPanel).onPause()
        super.onPause()
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.containerFrameLayout)
        // Default back handling runs when the frame holds no fragment, when that fragment is not
        // an OnBackPressedListener, or when its onBackPressed returns false to show it did not
        // consume the press.
        if (currentFragment == null || currentFragment !is OnBackPressedListener || !currentFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
