/*
 * Hosts a nested navigation stack for creating a task. The presenter is built from the
 * configurator passed in arguments. Child screens are placed into R.id.container by a navigator
 * that is attached to the "NEW_TASK_CICERONE" holder only between onResume and onPause, so
 * navigation commands reach this fragment's child manager only while it is in the foreground. Back
 * presses go to whichever child currently sits in the container.
 */
package com.obtavio.actitime.ui.tasks.taskselector

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.BaseNavigator
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.navigation.OnBackPressedListener
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.NewTaskPresenter
import com.obtavio.actitime.presentation.presenter.tasks.taskselector.TaskSelectorConfigurator
import com.obtavio.actitime.presentation.view.tasks.taskselector.NewTaskContainerView
import com.obtavio.actitime.ui.calendar.SetDeadlineFragment
import com.obtavio.actitime.ui.common.BaseFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import ru.terrakok.cicerone.commands.Command

private const val CONFIGURATOR = "CONFIGURATOR"

class NewTaskContainerFragment : BaseFragment(), NewTaskContainerView, OnBackPressedListener {

    companion object {

        @JvmStatic
        fun newInstance(configurator: TaskSelectorConfigurator): NewTaskContainerFragment {
            val f = NewTaskContainerFragment()
            // The parcelable stored under CONFIGURATOR is what providePresenter reads back, so
            // instances must be created here rather than with the bare constructor.
            f.arguments = Bundle().apply { putParcelable(CONFIGURATOR, configurator) }
            return f
        }
    }

    @InjectPresenter
    override lateinit var presenter: NewTaskPresenter

    @ProvidePresenter
    fun providePresenter(): NewTaskPresenter {
        // Throws if arguments are missing, which happens when the fragment was not made through
        // newInstance.
        return NewTaskPresenter(arguments!!.getParcelable(CONFIGURATOR))
    }

    private val navigator by lazy {
        // Created lazily on the first onResume, when the activity is already attached, so the
        // non-null assertion holds at that point.
        object : BaseNavigator(activity!!, childFragmentManager, R.id.container) {
            override fun setupFragmentTransactionAnimation(command: Command?, currentFragment: Fragment?, nextFragment: Fragment?, fragmentTransaction: FragmentTransaction) {
                // The custom animations are applied after the base setup so they replace it when
                // the target is SetDeadlineFragment; any other target keeps the base animations.
                super.setupFragmentTransactionAnimation(command, currentFragment, nextFragment, fragmentTransaction)
                if (nextFragment != null && nextFragment is SetDeadlineFragment) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onResume() {
        super.onResume()
        Navigation.getNavigatorHolder("NEW_TASK_CICERONE").setNavigator(navigator)
    }

    override fun onPause() {
        // Detached before super.onPause, mirroring the attach that happens after super.onResume.
        Navigation.getNavigatorHolder("NEW_TASK_CICERONE").removeNavigator()
        super.onPause()
    }

    override fun onBackPressed(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.container)
        // Returns false when the container is empty or holds a child that does not listen for back
        // presses, which leaves the event to the caller; otherwise it returns the child's own
        // answer.
        return fragment != null && fragment is OnBackPressedListener && fragment.onBackPressed()
    }
}
