/*
 * Room data-access object for leave records, keyed by date. Each date has at most one LeaveRecord
 * in these queries. Each date can also have rows in the upload queue and a LeaveRecordBackup.
 * Writes replace existing rows, and enqueue marks a date for upload. The sync queries sort the
 * queue into removed records (backup present, record gone), new or updated records (record
 * present) and conflicts that are not queued. Flowable queries emit again whenever Room sees a
 * change in the tables they read.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveRecordBackup
import com.obtavio.actitime.entities.LeaveRecordUploadQueueItem
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.tuples.LeaveRecordListItem
import com.obtavio.actitime.entities.tuples.RecordMinutesForDate
import com.obtavio.actitime.entities.tuples.datasync.LeaveRecordDataSyncItem

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

/**
 * Implements UploadQueueItemDao so that generic upload code can enqueue, dequeue and list
 * LeaveRecordUploadQueueItem rows through this DAO.
 */
@Dao abstract class LeaveRecordDao: UploadQueueItemDao<LeaveRecordUploadQueueItem>
{
    /**
     * With REPLACE, a row with the same primary key is overwritten instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertOrReplace(entity: LeaveRecord)

    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertOrReplaceBackup(backup: LeaveRecordBackup)

    /**
     * Left joins keep the record even when it has no leave type, queue row or backup; in that case
     * the name and icon come back null and the counts are 0. Grouping by date gives one row.
     * unsynchronized and hasBackup are nonzero only when queue or backup rows exist. timerStarted
     * is true when a LEAVE timer for that date is running and was not auto-stopped.
     */
    @Query("select LeaveRecord.leaveTypeId, LeaveRecord.seconds, `conflict`, LeaveType.name as leaveTypeName, LeaveType.iconId as leaveTypeIconId,\n" +
            "            count(LeaveRecordUploadQueueItem.id) as unsynchronized, count(LeaveRecordBackup.date) as hasBackup,\n" +
            "            exists(select * from RecordTimer where RecordTimer.type = 'LEAVE' and RecordTimer.date = LeaveRecord.date and not RecordTimer.autoStopped) as timerStarted\n" +
            "            from LeaveRecord left join LeaveType on LeaveType.id = LeaveRecord.leaveTypeId\n" +
            "            left join LeaveRecordUploadQueueItem on LeaveRecord.date = LeaveRecordUploadQueueItem.date\n" +
            "            left join LeaveRecordBackup on LeaveRecord.date = LeaveRecordBackup.date\n" +
            "            where LeaveRecord.date = :date group by LeaveRecord.date ")
    protected abstract fun _getFlowableForDate(date: LocalDate): Flowable<List<LeaveRecordListItem>>

    @Query("select * from LeaveRecord where date = :date") protected abstract fun _getForDateListFlowable(date: LocalDate): Flowable<List<LeaveRecord>>

    /**
     * Each emitted list, which is empty when the date has no record, is wrapped in Optional.
     */
    fun getFlowableForDate(date: LocalDate) = _getFlowableForDate(date).map { Optional(it) }
    fun forDate(date: LocalDate) = _getForDateListFlowable(date).map { Optional(it) }

    @Insert abstract override fun enqueue(item: LeaveRecordUploadQueueItem)

    @Delete abstract override fun dequeue(item: LeaveRecordUploadQueueItem)

    @Query("select count(*) from LeaveRecordUploadQueueItem where date = :date")
    abstract fun getQueuedCount(date: LocalDate): Int

    /**
     * Inserts a new queue row on every call, so one date can have several rows.
     */
    fun enqueue(date: LocalDate) = enqueue(LeaveRecordUploadQueueItem(date))

    /**
     * True when at least one queue row exists for the date.
     */
    fun isQueued(date: LocalDate) = getQueuedCount(date) > 0

    @Query("select * from LeaveRecordUploadQueueItem") override abstract fun getUploadQueue(): List<LeaveRecordUploadQueueItem>

    /**
     * distinct makes a date queued several times count once.
     */
    @Query("select count(distinct date) from LeaveRecordUploadQueueItem")
    abstract fun countQueuedLeaveRecords(): Flowable<Int>

    /**
     * Bounds are inclusive, and grouping by date returns each conflicting date once.
     */
    @Query("select date from LeaveRecord where not `conflict` is null and date >= :startDate and date <= :endDate group by date order by date")
    abstract fun getDatesWithConflictsFlowable(startDate: LocalDate, endDate: LocalDate): Flowable<List<LocalDate>>

    /**
     * Removes every queue row for the date, whereas dequeue removes a single item.
     */
    @Query("delete from LeaveRecordUploadQueueItem where date = :date") abstract fun dequeueByDate(date: LocalDate)

    @Query("delete from LeaveRecord where date = :date") abstract fun delete(date: LocalDate)

    /**
     * One-shot read that returns null when the date has no record.
     */
    @Query("select * from LeaveRecord where date = :date") abstract fun getForDate(date: LocalDate): LeaveRecord?

    @Query("select min(date) from LeaveRecord") abstract fun getEarliestRecordDate(): LocalDate?

    @Query("select max(date) from LeaveRecord") abstract fun getLatestRecordDate(): LocalDate?

    @Query("select seconds / 60 as timeInMinutes, date from LeaveRecord where date >= :startDate and date <= :endDate order by date")
    abstract fun getLeaveMinutesFlowableForDates(startDate: LocalDate, endDate: LocalDate): Flowable<List<RecordMinutesForDate>>

    /**
     * Emits true or false again on each change, unlike the one-shot getForDate.
     */
    fun isExists(date: LocalDate) = _getForDateListFlowable(date).map { it.isNotEmpty() }

    /**
     * Deletions waiting for upload: queued dates whose record is gone but whose backup remains.
     * The values come from the backup, with conflict forced to null and has_backup to 1. A backup
     * whose leave type is missing is dropped by the inner join.
     */
    @Query("select distinct LeaveRecordBackup.leaveTypeId as leave_type_id,\n" +
            "            LeaveRecordBackup.seconds as seconds,\n" +
            "            LeaveRecordUploadQueueItem.date as date,\n" +
            "            LeaveType.name as leave_type_name,\n" +
            "            LeaveType.iconId as leave_type_icon_id,\n" +
            "            null as `conflict`,\n" +
            "            1 as has_backup\n" +
            "            from LeaveRecordUploadQueueItem\n" +
            "            inner join LeaveRecordBackup on LeaveRecordUploadQueueItem.date = LeaveRecordBackup.date\n" +
            "            inner join LeaveType on LeaveType.id = LeaveRecordBackup.leaveTypeId\n" +
            "            where not exists (select * from LeaveRecord where LeaveRecord.date = LeaveRecordUploadQueueItem.date)\n" +
            "            order by LeaveRecordBackup.date asc")
    abstract fun removedLeaveRecords(): Flowable<List<LeaveRecordDataSyncItem>>

    /**
     * Queued dates whose record still exists. has_backup tells apart records edited from a backup
     * from newly created ones, and distinct collapses repeated queue rows for the same date.
     */
    @Query("select distinct LeaveRecord.leaveTypeId as leave_type_id,\n" +
            "            LeaveRecord.seconds as seconds,\n" +
            "            LeaveRecord.date as date,\n" +
            "            LeaveType.name as leave_type_name,\n" +
            "            LeaveType.iconId as leave_type_icon_id,\n" +
            "            LeaveRecord.`conflict` as `conflict`,\n" +
            "            exists(select * from LeaveRecordBackup where LeaveRecordBackup.date = LeaveRecordUploadQueueItem.date) as has_backup\n" +
            "            from LeaveRecordUploadQueueItem\n" +
            "            inner join LeaveRecord on LeaveRecord.date = LeaveRecordUploadQueueItem.date\n" +
            "            inner join LeaveType on LeaveType.id = LeaveRecord.leaveTypeId\n" +
            "            order by LeaveRecord.date asc")
    abstract fun newAndUpdatedLeaveRecordDataSyncItemList(): Flowable<List<LeaveRecordDataSyncItem>>

    /**
     * Conflicting records with no pending upload for their date; no backup is reported for them.
     */
    @Query("select LeaveRecord.leaveTypeId as leave_type_id,\n" +
            "            LeaveRecord.seconds as seconds,\n" +
            "            LeaveRecord.date as date,\n" +
            "            LeaveType.name as leave_type_name,\n" +
            "            LeaveType.iconId as leave_type_icon_id,\n" +
            "            LeaveRecord.`conflict` as `conflict`,\n" +
            "            0 as has_backup\n" +
            "            from LeaveRecord\n" +
            "            inner join LeaveType on LeaveType.id = LeaveRecord.leaveTypeId\n" +
            "            where `conflict` is not null\n" +
            "            and not exists (select * from LeaveRecordUploadQueueItem where date = LeaveRecord.date)\n" +
            "            order by LeaveRecord.date asc")
    abstract fun conflictRemovedLeaveRecords(): Flowable<List<LeaveRecordDataSyncItem>>
    /**
     * One-shot count of all conflicts, including dates that are queued.
     */
    @Query("select count(*) from LeaveRecord where `conflict` is not null")
    abstract fun countConflictLeaveRecords(): Int

    @Query("select count(*) from LeaveRecord\n" +
            "            where LeaveRecord.`conflict` is not null\n" +
            "            and not exists (select * from LeaveRecordUploadQueueItem where date = LeaveRecord.date)")
    abstract fun countConflictRemovedLeaveRecords(): Flowable<Int>

    /**
     * Room maps the count to a Boolean, so any queued row gives true.
     */
    @Query("select count(*) from LeaveRecordUploadQueueItem") abstract fun isQueued(): Boolean

    @Query("delete from LeaveRecordBackup where date = :date") abstract fun deleteBackup(date: LocalDate)
    /**
     * Keeps backups only while their date is queued. After this runs, removedLeaveRecords can no
     * longer report a dequeued date, because that query needs a backup.
     */
    @Query("delete from LeaveRecordBackup where not exists (select * from LeaveRecordUploadQueueItem where date = LeaveRecordBackup.date)")
    abstract fun deleteBackupsForNonQueuedLeaveRecords()
    /**
     * Null when the date has no backup.
     */
    @Query("select * from LeaveRecordBackup where date = :date") abstract fun getBackup(date: LocalDate): LeaveRecordBackup?

}
