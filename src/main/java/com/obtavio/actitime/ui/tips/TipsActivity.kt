/*
 * Pages through the tip fragments with a ViewPager, keeps an "n of n" label in step with the
 * current page, and hides the skip button on the last page. The skip button goes to TipsPresenter.
 * A Cicerone navigator is attached from onResumeFragments until onPause. It turns the
 * "MAIN_ACTIVITY" key into an intent that clears the task.
 */
package com.obtavio.actitime.ui.tips

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.obtavio.actitime.R
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.presenter.tips.TipsPresenter
import com.obtavio.actitime.presentation.view.tips.TipsView
import com.obtavio.actitime.ui.main.MainActivity
import com.arellomobile.mvp.MvpAppCompatActivity
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import ru.terrakok.cicerone.android.SupportAppNavigator

class TipsActivity : MvpAppCompatActivity(), TipsView {
    companion object {
        /**
         * Used both as the adapter's page count and as the label total. The skip check compares
         * against the literal 3, which is the last index only while this value is 4.
         */
        const val NUMBER_OF_TIPS = 4
    }

    @InjectPresenter
    lateinit var presenter: TipsPresenter

    @ProvidePresenter
    fun providePresenter() = TipsPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips)
        // The adapter is set before the listener is added and before the first pageSelected call,
        // so currentItem is valid when the label is first drawn.
        findViewById<ViewPager>(R.id.viewPager).adapter = PagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only page selection matters; the scroll callbacks are left empty.
            override fun onPageSelected(position: Int) {
                pageSelected()
            }

        })
        // ViewPager does not report its initial page through onPageSelected, so the label and skip
        // button are set once by hand.
        pageSelected()
        findViewById<Button>(R.id.skipButton).setOnClickListener { presenter.onSkipButtonClick() }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached only while fragments are resumed and detached in onPause, so
        // navigation commands run through this activity only while it is in the foreground.
        Navigation.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        super.onPause()
        Navigation.navigatorHolder.removeNavigator()
    }

    /**
     * Lazy, so one navigator object is created and reused on every resume.
     */
    private val navigator by lazy {
        object : SupportAppNavigator(this, R.id.authContainer) {
            /**
             * Only "MAIN_ACTIVITY" maps to an intent, and every other key yields null. CLEAR_TASK
             * with NEW_TASK removes this tips screen from the back stack.
             */
            override fun createActivityIntent(context: Context, screenKey: String, data: Any?): Intent? {
                return when (screenKey) {
                    "MAIN_ACTIVITY" -> {
                        Intent(context, MainActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    }
                    else -> null
                }
            }

            /**
             * No key maps to a fragment in this activity.
             */
            override fun createFragment(screenKey: String, data: Any?): Fragment? {
                return null
            }
        }
    }

    /**
     * With currentItem 2 the label receives 3 and 4 as arguments.
     */
    private fun pageSelected() {
        findViewById<TextView>(R.id.pageIndexTextView).text = getString(R.string.n_of_n, findViewById<ViewPager>(R.id.viewPager).currentItem + 1,
                NUMBER_OF_TIPS)
        // No skip button on the last tip
        if (findViewById<ViewPager>(R.id.viewPager).currentItem == 3)
            findViewById<Button>(R.id.skipButton).visibility = View.GONE
        else
            findViewById<Button>(R.id.skipButton).visibility = View.VISIBLE
    }

    private inner class PagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        /**
         * The page position is passed straight through as the tip number, giving 0 to 3.
         */
        override fun getItem(position: Int): Fragment = TipFragment.newInstance(position)

        override fun getCount(): Int = NUMBER_OF_TIPS
    }
}
