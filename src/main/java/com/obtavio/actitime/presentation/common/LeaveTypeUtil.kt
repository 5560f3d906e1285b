/*
 * Maps a leave type id to a drawable resource id for its plain or active icon, using two parallel
 * lookup tables keyed 1 to 24. Each getter reads its own table. When the id is missing, it falls
 * back to the type 2 drawable of the same style, so callers get a resource id for any input.
 */
package com.obtavio.actitime.presentation.common

import com.obtavio.actitime.R

object LeaveTypeUtil {
    /**
     * The fallbacks reuse type 2's drawables, so an id of 0 or 25, for example, shows the same
     * icon as id 2.
     */
    private val defaultIcon = R.drawable.ic_leave_type_2
    private val defaultActiveIcon = R.drawable.ic_leave_type_2_active

    /**
     * The keys must match those of activeIcons. Otherwise a type would show its own icon in one
     * state and the type 2 fallback in the other.
     */
    private val icons = mapOf(
        1 to R.drawable.ic_leave_type_1,
        2 to R.drawable.ic_leave_type_2,
        3 to R.drawable.ic_leave_type_3,
        4 to R.drawable.ic_leave_type_4,
        5 to R.drawable.ic_leave_type_5,
        6 to R.drawable.ic_leave_type_6,
        7 to R.drawable.ic_leave_type_7,
        8 to R.drawable.ic_leave_type_8,
        9 to R.drawable.ic_leave_type_9,
        10 to R.drawable.ic_leave_type_10,
        11 to R.drawable.ic_leave_type_11,
        12 to R.drawable.ic_leave_type_12,
        13 to R.drawable.ic_leave_type_13,
        14 to R.drawable.ic_leave_type_14,
        15 to R.drawable.ic_leave_type_15,
        16 to R.drawable.ic_leave_type_16,
        17 to R.drawable.ic_leave_type_17,
        18 to R.drawable.ic_leave_type_18,
        19 to R.drawable.ic_leave_type_19,
        20 to R.drawable.ic_leave_type_20,
        21 to R.drawable.ic_leave_type_21,
        22 to R.drawable.ic_leave_type_22,
        23 to R.drawable.ic_leave_type_23,
        24 to R.drawable.ic_leave_type_24
    )

    private val activeIcons = mapOf(
        1 to R.drawable.ic_leave_type_1_active,
        2 to R.drawable.ic_leave_type_2_active,
        3 to R.drawable.ic_leave_type_3_active,
        4 to R.drawable.ic_leave_type_4_active,
        5 to R.drawable.ic_leave_type_5_active,
        6 to R.drawable.ic_leave_type_6_active,
        7 to R.drawable.ic_leave_type_7_active,
        8 to R.drawable.ic_leave_type_8_active,
        9 to R.drawable.ic_leave_type_9_active,
        10 to R.drawable.ic_leave_type_10_active,
        11 to R.drawable.ic_leave_type_11_active,
        12 to R.drawable.ic_leave_type_12_active,
        13 to R.drawable.ic_leave_type_13_active,
        14 to R.drawable.ic_leave_type_14_active,
        15 to R.drawable.ic_leave_type_15_active,
        16 to R.drawable.ic_leave_type_16_active,
        17 to R.drawable.ic_leave_type_17_active,
        18 to R.drawable.ic_leave_type_18_active,
        19 to R.drawable.ic_leave_type_19_active,
        20 to R.drawable.ic_leave_type_20_active,
        21 to R.drawable.ic_leave_type_21_active,
        22 to R.drawable.ic_leave_type_22_active,
        23 to R.drawable.ic_leave_type_23_active,
        24 to R.drawable.ic_leave_type_24_active
    )

    fun getLeaveTypeIconById(id: Int) = icons[id] ?: defaultIcon

    /**
     * This returns an R.drawable id, not a Drawable, so the caller still has to load the resource.
     */
    fun getLeaveTypeActiveIconById(id: Int) = activeIcons[id] ?: defaultActiveIcon
}
