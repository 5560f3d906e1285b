/*
 * Tracks a running timer in RecordTimer. Each timer is typed TASK or LEAVE, tied to a date (and to
 * a task for TASK), and has an autoStopped flag separating the active timer from an automatically
 * stopped one. Queries join the timer with TaskRecord or LeaveRecord to return the record being
 * timed. setAutoStopped flags every row and deleteAutoStopped removes flagged rows. The Optional
 * wrappers read list queries, so observers also learn when nothing is running.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.Optional
import com.obtavio.actitime.entities.RecordTimer
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.tuples.StartedLeaveRecord
import com.obtavio.actitime.entities.tuples.StartedTaskRecord

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

/**
 * Matches the task record on both date and taskId; the blocking and list-based reads share it, so
 * both select the same columns.
 */
private const val STARTED_TASK_RECORDS_QUERY =
    "select tr.date, tr.taskId, tr.seconds, tr.comment, tr.`conflict`\n" +
    "    from TaskRecord tr inner join RecordTimer rt on tr.date = rt.date and tr.taskId = rt.taskId\n" +
    "    where type = 'TASK' and not autoStopped"

/**
 * Shared by the blocking and observable reads of auto-stopped timers.
 */
private const val GET_AUTO_STOPPED_QUERY = "select * from RecordTimer where autoStopped"

@Dao
abstract class RecordTimerDao {

    fun startedTaskRecordOptionalFlowable(): Flowable<Optional<TaskRecord>> = _getStartedTaskRecordListFlowable().map { Optional(it) }

    fun startedLeaveRecordOptional(): Flowable<Optional<StartedLeaveRecord>> = _startedLeaveRecord().map { Optional(it) }

    fun startedTaskRecordOptional(): Flowable<Optional<StartedTaskRecord>> = _startedTaskRecord().map { Optional(it) }

    fun get(): Flowable<Optional<RecordTimer>> = _get().map { Optional(it) }!!

    @Insert
    abstract fun insert(recordTimer: RecordTimer)

    /**
     * Flags every row, not only the active one.
     */
    @Query("update RecordTimer set autoStopped = 1")
    abstract fun setAutoStopped()

    /**
     * As a single-object Flowable, this emits nothing while no auto-stopped row exists.
     */
    @Query(GET_AUTO_STOPPED_QUERY)
    abstract fun getAutoStoppedFlowable(): Flowable<RecordTimer>

    /**
     * The leave record joins the timer by date alone. The left join still returns the record, with
     * null name and icon, when its leave type is missing.
     */
    @Query("select lr.leaveTypeId as leaveTypeId, lt.name as leaveTypeName, lr.date as date, lr.seconds as seconds, lt.iconId as leaveTypeIconId\n" +
            "        from LeaveRecord lr\n" +
            "        inner join RecordTimer rt on lr.date = rt.date\n" +
            "        left join LeaveType lt on lt.id = lr.leaveTypeId\n" +
            "        where type = 'LEAVE' and not autoStopped")
    protected abstract fun _startedLeaveRecord(): Flowable<List<StartedLeaveRecord>>

    /**
     * The inner join with Task drops a started record whose task row is missing.
     */
    @Query("select tr.date as date, tr.taskId as taskId, tr.seconds as seconds, tsk.name as name, tsk.status as status, tsk.undefinedNumber as undefinedNumber\n" +
            "    from TaskRecord tr\n" +
            "    inner join RecordTimer rt on tr.date = rt.date and tr.taskId = rt.taskId\n" +
            "    inner join Task tsk on tr.taskId = tsk.id\n" +
            "    where type = 'TASK' and not autoStopped")
    protected abstract fun _startedTaskRecord(): Flowable<List<StartedTaskRecord>>

    @Query("select * from RecordTimer where not autoStopped")
    abstract fun getActive(): RecordTimer?

    @Query(GET_AUTO_STOPPED_QUERY)
    abstract fun getAutoStopped(): RecordTimer?

    @Query("select exists (select * from RecordTimer where not autoStopped)")
    abstract fun isTimerStarted(): Flowable<Boolean>

    /**
     * exists always yields 0 or 1, so this emits whether or not a timer runs on that date.
     */
    @Query("select exists (select * from RecordTimer where not autoStopped and date = :date)")
    abstract fun isTimerStarted(date: LocalDate): Flowable<Boolean>

    /**
     * Columns are listed so the row maps onto LeaveRecord; only a LEAVE timer that is not
     * auto-stopped qualifies.
     */
    @Query("select lr.date, lr.leaveTypeId, lr.seconds, lr.`conflict`\n" +
            "        from LeaveRecord lr inner join RecordTimer rt on lr.date = rt.date\n" +
            "        where type = 'LEAVE' and not autoStopped")
    abstract fun getStartedLeaveRecord(): LeaveRecord?

    @Query(STARTED_TASK_RECORDS_QUERY)
    abstract fun getStartedTaskRecord(): TaskRecord?

    @Query(STARTED_TASK_RECORDS_QUERY)
    protected abstract fun _getStartedTaskRecordListFlowable(): Flowable<List<TaskRecord>>

    @Query("select * from RecordTimer")
    protected abstract fun _get(): Flowable<List<RecordTimer>>

    /**
     * Clears only auto-stopped timers and leaves an active one in place.
     */
    @Query("delete from RecordTimer where autoStopped")
    abstract fun deleteAutoStopped()

    /**
     * Task timers on the same date are untouched.
     */
    @Query("delete from RecordTimer where date = :date and type = 'LEAVE'")
    abstract fun deleteLeaveRecordTimer(date: LocalDate)

    @Query("delete from RecordTimer")
    abstract fun delete()

    /**
     * Needs both date and taskId to match, so timers for other tasks or dates stay.
     */
    @Query("delete from RecordTimer where date = :date and taskId = :taskId and type = 'TASK'")
    abstract fun deleteTaskRecordTimer(date: LocalDate, taskId: Long)

}
