/*
 * Parcelable settings for a project selector that hold a customer, a project, an optional task and
 * a mode. The companion's factories set the mode, and the companion also rebuilds instances from a
 * Parcel.
 */
package com.obtavio.actitime.presentation.presenter.tasks.projectselector

import android.os.Parcel
import android.os.Parcelable

data class ProjectSelectorConfigurator(val customerId : Long,
                                       val projectId : Long,
                                       val taskId : Long? = null,
                                       val type : Int?): Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them; changing one side without the other
     * misaligns every value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Int::class.java.classLoader) as? Int)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(customerId)
        parcel.writeLong(projectId)
        parcel.writeValue(taskId)
        parcel.writeValue(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProjectSelectorConfigurator> {
        /**
         * Mode codes stored in type; selectProject and selectCustomer pass them by name.
         */
        const val SELECT_PROJECT = 0
        const val SELECT_CUSTOMER = 1
        /**
         * taskId defaults to null, so callers may pass only the customer and project ids.
         */
        fun selectProject(customerId : Long,
                          projectId : Long,
                          taskId : Long? = null) = ProjectSelectorConfigurator(customerId, projectId, taskId, type = SELECT_PROJECT)

        fun selectCustomer(customerId : Long,
                           projectId : Long,
                           taskId : Long? = null) = ProjectSelectorConfigurator(customerId, projectId, taskId, type = SELECT_CUSTOMER)

        override fun createFromParcel(parcel: Parcel): ProjectSelectorConfigurator {
            return ProjectSelectorConfigurator(parcel)
        }

        override fun newArray(size: Int): Array<ProjectSelectorConfigurator?> {
            return arrayOfNulls(size)
        }
    }
}
