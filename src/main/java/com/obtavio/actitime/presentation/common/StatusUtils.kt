/*
 * Maps a workflow status to the drawable, icon color, text color and display name used to show it.
 * When generalSettings.taskWorkflowEnabled is true, colors come from two lookup tables keyed by
 * the status's colorId and the name is the status's own name. Otherwise only isCompleted decides,
 * choosing a fixed open or completed color, drawable and default text constant. Every color is
 * resolved through ColorUtils lazily on first read and then kept in this object, so no lookup runs
 * until a status is first drawn.
 */
package com.obtavio.actitime.presentation.common

import android.util.SparseIntArray

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.entities.tuples.WorkflowStatusIconTuple

object StatusUtils {

    /**
     * Read directly when workflow is off, and also placed under key -1 in the icon table, so
     * building that table forces this value first.
     */
    private val mOpenIconColor by lazy {
        ColorUtils.getColor(R.color.colorStatusYellowGreenIcon)
    }

    private val mCompletedIconColor by lazy {
        ColorUtils.getColor(R.color.colorStatusDarkGreyIcon)
    }

    private val mOpenTextColor by lazy {
        ColorUtils.getColor(R.color.colorStatusYellowGreenText)
    }

    private val mCompletedTextColor by lazy {
        ColorUtils.getColor(R.color.colorStatusDarkGreyText)
    }

    /**
     * The icon depends only on isCompleted, even when task workflow is enabled.
     */
    fun getStatusIcon(workflowStatus: WorkflowStatus): Int {
        return workflowStatus.run {
            if (isCompleted) R.drawable.ic_completed_status_foreground
            else R.drawable.ic_open_status_foreground
        }
    }

    /**
     * With workflow on, a colorId of 3 and a colorId of -1 give the same yellow-green resource,
     * and 9 and -2 both give dark grey, so those statuses look alike whether or not workflow is
     * enabled.
     */
    fun getStatusIconColor(workflowStatus: WorkflowStatus, generalSettings: GeneralSettings): Int {
        return workflowStatus.run {
            // colorId is a key into the palette below: 0..9 are the palette colors, -1 and -2
            // are the default open and completed colors. SparseIntArray returns 0 for any other
            // key.
            if (generalSettings.taskWorkflowEnabled) mStatusIconsColorsLongSparseArray[colorId]
            else if (isCompleted) mCompletedIconColor else mOpenIconColor
        }
    }

    /**
     * Same branching as the icon color, but reads the text table, whose keys match the icon table
     * one for one, so a single colorId picks a matching icon and text pair.
     */
    fun getStatusTextColor(workflowStatus: WorkflowStatus, generalSettings: GeneralSettings): Int {
        return workflowStatus.run {
            if (generalSettings.taskWorkflowEnabled) mStatusTextColorsLongSparseArray[colorId]
            else if (isCompleted) mCompletedTextColor else mOpenTextColor
        }
    }

    /**
     * The status's own name is used only with workflow enabled; otherwise a completed status
     * always reads as DEFAULT_COMPLETED_TEXT and any other as DEFAULT_OPEN_TEXT, whatever its
     * name.
     */
    fun getStatusName(workflowStatus: WorkflowStatus, generalSettings: GeneralSettings): String {
        return workflowStatus.run {
            if (generalSettings.taskWorkflowEnabled) name
            else if (isCompleted) WorkflowStatus.Constants.DEFAULT_COMPLETED_TEXT
            else WorkflowStatus.Constants.DEFAULT_OPEN_TEXT
        }
    }

    /**
     * Overload for callers holding a WorkflowStatusIconTuple instead of a WorkflowStatus; it uses
     * the same isCompleted-only choice of drawable.
     */
    fun getStatusIcon(workflowStatus: WorkflowStatusIconTuple): Int {
        return workflowStatus.run {
            if (isCompleted) R.drawable.ic_completed_status_foreground
            else R.drawable.ic_open_status_foreground
        }
    }

    /**
     * Same rule as the WorkflowStatus overload; no text color or name overload exists for the
     * tuple.
     */
    fun getStatusIconColor(workflowStatus: WorkflowStatusIconTuple, generalSettings: GeneralSettings): Int {
        return workflowStatus.run {
            if (generalSettings.taskWorkflowEnabled) mStatusIconsColorsLongSparseArray[colorId]
            else if (isCompleted) mCompletedIconColor else mOpenIconColor
        }
    }

    /**
     * Built only on the first read with workflow enabled; the keys -1 and -2 reuse the
     * non-workflow defaults instead of resolving those resources a second time.
     */
    private val mStatusIconsColorsLongSparseArray by lazy {
        SparseIntArray().apply {
            put(0, ColorUtils.getColor(R.color.colorStatusRedIcon))
            put(1, ColorUtils.getColor(R.color.colorStatusOrangeIcon))
            put(2, ColorUtils.getColor(R.color.colorStatusYellowIcon))
            put(3, ColorUtils.getColor(R.color.colorStatusYellowGreenIcon))
            put(4, ColorUtils.getColor(R.color.colorStatusGreenIcon))
            put(5, ColorUtils.getColor(R.color.colorStatusLightBlueIcon))
            put(6, ColorUtils.getColor(R.color.colorStatusBlueIcon))
            put(7, ColorUtils.getColor(R.color.colorStatusVioletIcon))
            put(8, ColorUtils.getColor(R.color.colorStatusLightGreyIcon))
            put(9, ColorUtils.getColor(R.color.colorStatusDarkGreyIcon))
            put(-1, mOpenIconColor)
            put(-2, mCompletedIconColor)
        }
    }

    /**
     * Holds the same twelve keys as the icon table, with the matching text shade of each color.
     */
    private val mStatusTextColorsLongSparseArray by lazy {
        SparseIntArray().apply {
            put(0, ColorUtils.getColor(R.color.colorStatusRedText))
            put(1, ColorUtils.getColor(R.color.colorStatusOrangeText))
            put(2, ColorUtils.getColor(R.color.colorStatusYellowText))
            put(3, ColorUtils.getColor(R.color.colorStatusYellowGreenText))
            put(4, ColorUtils.getColor(R.color.colorStatusGreenText))
            put(5, ColorUtils.getColor(R.color.colorStatusLightBlueText))
            put(6, ColorUtils.getColor(R.color.colorStatusBlueText))
            put(7, ColorUtils.getColor(R.color.colorStatusVioletText))
            put(8, ColorUtils.getColor(R.color.colorStatusLightGreyText))
            put(9, ColorUtils.getColor(R.color.colorStatusDarkGreyText))
            put(-1, mOpenTextColor)
            put(-2, mCompletedTextColor)
        }
    }

}
