/*
 * Defines the screen contract for picking a workflow status: a presenter sends one flat list of
 * rows, then the id of the chosen status. Each row is an ItemViewEntity whose itemType says
 * whether it is a header, a status with its checked flag, or a note. Rows of the same kind carry
 * their own text resource and GeneralSettings.
 */
package com.obtavio.actitime.presentation.view.statusSelector

import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes

import com.obtavio.actitime.entities.GeneralSettings
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * The class-level strategy applies to both commands, so a reattached view gets only the latest
 * list and the latest selected id, not every earlier call.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ChooseWorkflowStatusView: MvpView {

    //#region - static types
    enum class ItemType {
        WORKFLOW_STATUS,
        HEADER,
        NOTE
    }
    enum class HeaderType {
        HEADER,
        SUBHEADER
    }
    enum class NoteType {
        REOPEN,
        CANNOT_REOPEN
    }
    //#endregion


    //#region - Items View Entities
    abstract class ItemViewEntity {
        abstract val itemType: ItemType
        /**
         * Compares only itemType, so any two headers count as the same item whatever their text;
         * none of the three subclasses here override it.
         */
        open fun isItemTheSame(item: ItemViewEntity) = itemType == item.itemType
    }
    /**
     * Not a row by itself; it is wrapped by WorkflowStatusItemViewEntity, which adds the checked
     * flag, so the same status can be shown checked or unchecked without copying its icon and
     * colours.
     */
    data class WorkflowStatusViewEntity(
            val id: Long,
            val name: String,
            @DrawableRes val icon: Int,
            @ColorInt val iconColor: Int,
            @ColorInt val nameColor: Int,
            val requiresConfirmation: Boolean)
    data class HeaderItemViewEntity(
            val headerType: HeaderType,
            val textResId: Int,
            val generalSettings: GeneralSettings,
            val hasSmallTopPadding: Boolean)
            : ItemViewEntity()
    {
        override val itemType = ItemType.HEADER
    }
    data class WorkflowStatusItemViewEntity(
            val workflowStatus: WorkflowStatusViewEntity,
            val checked: Boolean)
            : ItemViewEntity()
    {
        override val itemType = ItemType.WORKFLOW_STATUS
    }
    data class NoteItemViewEntity(
            val noteType: NoteType,
            val textResId: Int,
            val generalSettings: GeneralSettings)
            : ItemViewEntity()
    {
        override val itemType = ItemType.NOTE
    }
    //#endregion


    //#region - Commands
    fun setWorkflowStatuses(workflowStatuses: List<ItemViewEntity>)
    /**
     * Takes the status id rather than a row, so the view must find the matching
     * WorkflowStatusViewEntity in the list it already holds.
     */
    fun setSelectedWorkflowStatus(selectedWorkflowStatusId: Long)
    //#endregion
}
