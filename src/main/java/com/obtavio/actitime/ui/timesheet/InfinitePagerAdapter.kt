/*
 * A fragment pager adapter that reports a fixed count of 10000 pages, so subclasses supply
 * fragments for positions 0 through 9999.
 */
package com.obtavio.actitime.ui.timesheet

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

abstract class InfinitePagerAdapter(
        fm: FragmentManager?
) : FragmentPagerAdapter(fm) {
    private val VERY_BIG_VALUE = 10000

    override fun getCount(): Int {
        return VERY_BIG_VALUE
    }
}
