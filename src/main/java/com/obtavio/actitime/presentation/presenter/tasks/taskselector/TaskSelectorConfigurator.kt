/*
 * Holds the settings that control how the task selector behaves, and carries them between Android
 * components as a Parcelable. The companion factories build the four supported setups. The parcel
 * constructor rebuilds an instance by reading the fields in exactly the order writeToParcel writes
 * them.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDate

data class TaskSelectorConfigurator(
        val selectAction: SelectAction,
        val date: LocalDate? = null,
        val selectedTaskId: Long? = null,
        val showCompletedTasks: Boolean = false
): Parcelable {
    /**
     * The action is restored from its ordinal, so reordering or inserting SelectAction constants
     * would make existing parcels read back the wrong action. readValue keeps a null task id as
     * null.
     */
    constructor(parcel: Parcel) : this(
            SelectAction.values()[parcel.readInt()],
            parcel.readSerializable() as LocalDate?,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(selectAction.ordinal)
        parcel.writeSerializable(date)
        parcel.writeValue(selectedTaskId)
        // The flag is written as 1 or 0 and read back by comparing it with 1.
        parcel.writeInt(if (showCompletedTasks) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaskSelectorConfigurator> {
        /**
         * Creating a record and opening the add-record screen both need a date, and both show
         * completed tasks as well.
         */
        fun forCreateTaskRecordAction(date: LocalDate) = TaskSelectorConfigurator(
                selectAction = SelectAction.CREATE_TASK_RECORD,
                date = date,
                showCompletedTasks = true
        )

        fun forOpenAddRecordAction(date: LocalDate) = TaskSelectorConfigurator(
                selectAction = SelectAction.OPEN_ADD_RECORD,
                date = date,
                showCompletedTasks = true
        )

        fun forEditTaskAction() = TaskSelectorConfigurator(
                selectAction = SelectAction.EDIT_TASK,
                showCompletedTasks = true
        )

        /**
         * This is the only factory that sets selectedTaskId, and the only one that hides completed
         * tasks.
         */
        fun forReturnTaskIdAction(date: LocalDate, selectedTaskId: Long) = TaskSelectorConfigurator(
                selectAction = SelectAction.RETURN_TASK_ID,
                date = date,
                selectedTaskId = selectedTaskId,
                showCompletedTasks = false
        )

        override fun createFromParcel(parcel: Parcel): TaskSelectorConfigurator {
            return TaskSelectorConfigurator(parcel)
        }

        override fun newArray(size: Int): Array<TaskSelectorConfigurator?> {
            return arrayOfNulls(size)
        }
    }

    enum class SelectAction {
        EDIT_TASK,
        OPEN_ADD_RECORD,
        CREATE_TASK_RECORD,
        RETURN_TASK_ID
    }
}
