/*
 * Handles the deadline picker. Every action leaves through the router named by the configurator's
 * cicerone string and sends result code 9. Choosing no deadline sends null, clicking a date sends
 * that date, and going back sends the date the picker was opened with, which may itself be null.
 */
package com.obtavio.actitime.presentation.presenter.calendar

import android.os.Parcel
import android.os.Parcelable

import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.view.calendar.SetDeadlineView
import com.arellomobile.mvp.InjectViewState

import org.threeten.bp.LocalDate

@InjectViewState
class SetDeadlinePresenter(private val mConfigurator: Configurator) : BaseCalendarPresenter<SetDeadlineView>(mConfigurator.selectedDate) {

    data class Configurator(
            val cicerone: String,
            val selectedDate: LocalDate?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Configurator> = object : Parcelable.Creator<Configurator> {
                override fun createFromParcel(source: Parcel) = Configurator(source)

                override fun newArray(size: Int) = arrayOfNulls<Configurator>(size)
            }
        }

        /**
         * Reads the router name, then the optional date, matching the write order; a null date is
         * read back as null.
         */
        constructor(source: Parcel) : this(source.readString(), source.readSerializable() as LocalDate?)

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cicerone)
            dest.writeSerializable(selectedDate)
        }
    }

    fun onWithoutDeadlineButtonClick() {
        Navigation.getRouter(mConfigurator.cicerone).exitWithResult(9, null)
    }

    fun onDateClick(date: LocalDate) {
        Navigation.getRouter(mConfigurator.cicerone).exitWithResult(9, date)
    }

    fun onBackPressed() {
        // Going back is not a cancel: the original selection is sent again, so the caller always
        // gets a result.
        Navigation.getRouter(mConfigurator.cicerone).exitWithResult(9, mConfigurator.selectedDate)
    }
}
