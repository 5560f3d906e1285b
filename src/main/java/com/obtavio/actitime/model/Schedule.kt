/*
 * Supplies workday lengths for one date or an inclusive range of dates. It uses stored
 * work-schedule entries first and falls back to a computed default. Each stream emits again
 * whenever the schedule, general settings or user info stream emits, once all three have emitted
 * at least once. The fallback is 0 for Saturday and Sunday. On other days it is the default
 * workday duration from general settings, or the user's legacy duration if that default is null.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate
import io.reactivex.Flowable
import io.reactivex.functions.Function3
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

object Schedule {

    fun getWorkdayDuration(date: LocalDate): Flowable<Int> =
        Flowable.combineLatest(
            DB.instance.workScheduleDao.getFlowableForDate(date),
            DB.instance.generalSettingsDao.getFlowable(),
            DB.instance.userInfoDao.getFlowable(),
            Function3 { workSchedule: Optional<Int?>, generalSettings: GeneralSettings, userInfo: UserInfo ->
                workSchedule.value ?:
                getScheduledDurationForUnknownDate(date, generalSettings, userInfo)
            })

    fun getWorkdayDurationsForDates(startDate: LocalDate, endDate: LocalDate): Flowable<List<RecordMinutesForDate>> =
        Flowable.combineLatest(
            DB.instance.workScheduleDao.getFlowableForDates(startDate, endDate),
            DB.instance.generalSettingsDao.getFlowable(),
            DB.instance.userInfoDao.getFlowable(),
            Function3 { workScheduleList: List<RecordMinutesForDate>, generalSettings: GeneralSettings, userInfo: UserInfo ->
                val result = mutableListOf<RecordMinutesForDate>()
                // Stored entries and fallback days are merged, then sorted by date.
                result.addAll(workScheduleList)
                // The range is inclusive: for 1 to 3 March, between returns 2 and the loop covers
                // offsets 0, 1 and 2. If endDate is before startDate, between is negative and
                // nothing is added.
                for (i in 0.. ChronoUnit.DAYS.between(startDate, endDate)) {
                    val date = startDate.plusDays(i)
                    // A day is filled in only when no stored entry has its date, so stored values
                    // always win over the fallback.
                    if (workScheduleList.all { it.date != date }) {
                        result.add(
                            RecordMinutesForDate(getScheduledDurationForUnknownDate(
                                date, generalSettings, userInfo
                            ), date))
                    }
                }
                result.sortedBy { it.date }
            })

    private fun getScheduledDurationForUnknownDate(
        date: LocalDate,
        generalSettings: GeneralSettings,
        userInfo: UserInfo
    ) : Int {
        return if (date.dayOfWeek == DayOfWeek.SATURDAY || date.dayOfWeek == DayOfWeek.SUNDAY) {
            return 0
        } else generalSettings.defaultWorkdayDuration ?: userInfo.legacyWorkdayDuration
    }
}
