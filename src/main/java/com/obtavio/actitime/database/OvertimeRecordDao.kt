/*
 * Stores overtime minutes per date with Room, along with an upload queue of dates and a backup
 * table, all joined by date. The sync queries join queue, records and backups to sort queued dates
 * into removed items and new or updated items. They also list conflicting records that are no
 * longer queued. A locally deleted date appears in removedOvertimeRecords only while it keeps both
 * a queue item and a backup. deleteBackupsForNonQueuedOvertimeRecords drops every backup whose
 * date has left the queue.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.OvertimeRecord
import com.obtavio.actitime.entities.OvertimeRecordBackup
import com.obtavio.actitime.entities.OvertimeRecordUploadQueueItem
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate
import com.obtavio.actitime.entities.tuples.datasync.OvertimeRecordDataSyncItem

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

/**
 * Shared by getForDate and the list-based flowable, so both read the same rows.
 */
private const val GET_RECORD_QUERY = "select * from OvertimeRecord where date = :date"
/**
 * Yields 1 when any queue item has the date, which Room maps to true; both the blocking and the
 * observable check use it.
 */
private const val IS_QUEUED_QUERY = "select count(*) > 0 from OvertimeRecordUploadQueueItem where date = :date"

@Dao
abstract class OvertimeRecordDao : UploadQueueItemDao<OvertimeRecordUploadQueueItem> {

    /**
     * The underlying query returns a list, so Room emits even when no row matches. Wrapping it in
     * Optional lets observers see that absence instead of getting no emission.
     */
    fun getFlowableForDate(date: LocalDate): Flowable<Optional<OvertimeRecord>> = _getFlowableForDate(date).map { Optional(it) }

    fun enqueue(date: LocalDate) {

        // Builds the queue item from the date alone and passes it to the Room insert below.
        enqueue(OvertimeRecordUploadQueueItem(date))

    }

    /**
     * Uses Room's default abort strategy, so inserting an item whose key already exists throws.
     */
    @Insert
    abstract override fun enqueue(item: OvertimeRecordUploadQueueItem)

    @Query("select * from OvertimeRecordUploadQueueItem")
    abstract override fun getUploadQueue(): List<OvertimeRecordUploadQueueItem>

    @Delete
    abstract override fun dequeue(item: OvertimeRecordUploadQueueItem)

    /**
     * Removes every queue item for the date at once, whereas dequeue deletes only the given item.
     */
    @Query("delete from OvertimeRecordUploadQueueItem where date = :date")
    abstract fun dequeueByDate(date: LocalDate)

    @Query(IS_QUEUED_QUERY)
    abstract fun isQueued(date: LocalDate): Boolean

    @Query(IS_QUEUED_QUERY)
    abstract fun isQueuedFlowable(date: LocalDate): Flowable<Boolean>

    @Query("select * from OvertimeRecordBackup where date = :date")
    abstract fun getBackup(date: LocalDate): OvertimeRecordBackup?

    @Query("delete from OvertimeRecordBackup where date = :date")
    abstract fun deleteBackup(date: LocalDate)

    @Query("delete from OvertimeRecord where date = :date")
    abstract fun delete(date: LocalDate)

    /**
     * Keeps a backup only while some queue item has its date, so a dequeued date loses its backup
     * here.
     */
    @Query("delete from OvertimeRecordBackup where not exists (select * from OvertimeRecordUploadQueueItem where date = OvertimeRecordBackup.date)")
    abstract fun deleteBackupsForNonQueuedOvertimeRecords()

    /**
     * Any non-zero count maps to true, so this reports whether anything at all is queued,
     * regardless of date.
     */
    @Query("select count(*) from OvertimeRecordUploadQueueItem")
    abstract fun isQueued(): Boolean

    @Query(GET_RECORD_QUERY)
    abstract fun getForDate(date: LocalDate): OvertimeRecord?

    @Insert(onConflict = REPLACE)
    abstract fun insertOrReplace(entity: OvertimeRecord)

    @Insert(onConflict = REPLACE)
    abstract fun insertOrReplaceBackup(backup: OvertimeRecordBackup)

    /**
     * Lists queued dates that have a backup but no OvertimeRecord row. Minutes come from the
     * backup, conflict is always null and has_backup is always 1. A queued date without a backup
     * never appears here.
     */
    @Query("select distinct OvertimeRecordUploadQueueItem.date as date,\n" +
            "            OvertimeRecordBackup.minutes as minutes,\n" +
            "            null as `conflict`,\n" +
            "            1 as has_backup\n" +
            "            from OvertimeRecordUploadQueueItem\n" +
            "            inner join OvertimeRecordBackup on OvertimeRecordBackup.date = OvertimeRecordUploadQueueItem.date\n" +
            "            where not exists (select * from OvertimeRecord where OvertimeRecord.date = OvertimeRecordUploadQueueItem.date)\n" +
            "            order by OvertimeRecordUploadQueueItem.date asc")
    abstract fun removedOvertimeRecords(): Flowable<List<OvertimeRecordDataSyncItem>>

    /**
     * Lists queued dates that still have a record, with that record's minutes and conflict.
     * has_backup is 1 when a backup exists for the date and 0 otherwise.
     */
    @Query("select distinct OvertimeRecord.date as date,\n" +
            "            OvertimeRecord.minutes as minutes,\n" +
            "            OvertimeRecord.`conflict` as `conflict`,\n" +
            "            exists(select * from OvertimeRecordBackup where OvertimeRecordBackup.date = OvertimeRecord.date) as has_backup\n" +
            "            from OvertimeRecordUploadQueueItem\n" +
            "            inner join OvertimeRecord on OvertimeRecord.date = OvertimeRecordUploadQueueItem.date\n" +
            "            order by OvertimeRecord.date asc")
    abstract fun newAndUpdatedOvertimeRecordDataSyncItemList(): Flowable<List<OvertimeRecordDataSyncItem>>

    /**
     * Lists records that carry a conflict but whose date is no longer queued; has_backup is fixed
     * at 0.
     */
    @Query("select OvertimeRecord.date as date,\n" +
            "            OvertimeRecord.minutes as minutes,\n" +
            "            OvertimeRecord.`conflict` as `conflict`,\n" +
            "            0 as has_backup\n" +
            "            from OvertimeRecord\n" +
            "            where `conflict` is not null\n" +
            "            and not exists (select * from OvertimeRecordUploadQueueItem where date = OvertimeRecord.date)\n" +
            "            order by OvertimeRecord.date asc")
    abstract fun conflictRemovedOvertimeRecords(): Flowable<List<OvertimeRecordDataSyncItem>>

    /**
     * Both bounds are inclusive, and grouping returns each conflicting date once.
     */
    @Query("select date from OvertimeRecord where not `conflict` is null and date >= :startDate and date <= :endDate group by date order by date")
    abstract fun getDatesWithConflictsFlowable(startDate: LocalDate, endDate: LocalDate): Flowable<List<LocalDate>>

    /**
     * The range is inclusive on both ends; minutes are renamed to timeInMinutes to fit the tuple.
     */
    @Query("select minutes as timeInMinutes, date from OvertimeRecord where date >= :startDate and date <= :endDate order by date")
    abstract fun getOvertimeMinutesFlowableForDates(startDate: LocalDate, endDate: LocalDate): Flowable<List<RecordMinutesForDate>>

    @Query(GET_RECORD_QUERY)
    protected abstract fun _getFlowableForDate(date: LocalDate): Flowable<List<OvertimeRecord>>

    @Query("select count(*) from OvertimeRecord where `conflict` is not null")
    abstract fun countConflictOvertimeRecords(): Int

    /**
     * Counts exactly the rows that conflictRemovedOvertimeRecords lists.
     */
    @Query("select count(*) from OvertimeRecord\n" +
            "            where OvertimeRecord.`conflict` is not null\n" +
            "            and not exists (select * from OvertimeRecordUploadQueueItem where date = OvertimeRecord.date)")
    abstract fun countConflictRemovedOvertimeRecords(): Flowable<Int>

    /**
     * Several queue items for one date count once.
     */
    @Query("select count(distinct date) from OvertimeRecordUploadQueueItem")
    abstract fun countQueuedOvertimeRecords(): Flowable<Int>

}
