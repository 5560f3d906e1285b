/*
 * Provides a swipeable day-by-day timesheet screen built on an endlessly paging pager, and opens
 * it on today's date. Subclasses supply the adapter and the two-way mapping between pager
 * positions and dates. goToDate uses that mapping to move the pager. Because of this, the pager
 * must be created before goToDate is called.
 */
package com.obtavio.actitime.ui.timesheet

import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.view.timesheet.TimesheetView
import com.obtavio.actitime.ui.common.BaseFragment

import org.threeten.bp.LocalDate

abstract class BaseTimesheetFragment : BaseFragment(), TimesheetView {

    protected lateinit var pager: InfiniteViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_days, container, false)

        with(root) {
            pager = findViewById(R.id.pager)
            // The adapter must be attached before goToDate sets the current item, or the position
            // would have no pages to select.
            pager.adapter = createPagerAdapter()
            goToDate(LocalDate.now())

            findViewById<Button>(R.id.actionBarTitle).apply {
                // Places the arrow-up icon above the title text.
                setCompoundDrawablesRelativeWithIntrinsicBounds(null, AppCompatResources.getDrawable(this@BaseTimesheetFragment.context!!, R.drawable.ic_arrow_up), null, null)
            }
        }

        return root
    }

    override fun goToDate(date: LocalDate) {
        // Works only after onCreateView has initialised the pager; an earlier call fails on the
        // uninitialised lateinit property.
        pager.currentItem = convertDateToPosition(date)
    }

    protected abstract fun createPagerAdapter(): InfinitePagerAdapter

    protected abstract fun convertDateToPosition(date: LocalDate): Int

    protected abstract fun convertPositionToDate(position: Int): LocalDate
}
