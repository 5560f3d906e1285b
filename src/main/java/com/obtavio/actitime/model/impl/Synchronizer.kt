/*
 * Runs a two-way sync between the local database and a remote time-tracking server. The first run,
 * when no revisions are stored, does a full initial download; every run then uploads queued local
 * changes, downloads each entity type whose server revision moved, and cleans up. Downloads share
 * one portion loop that pages by revision, validates each portion, and commits its objects
 * together with the new revision, so typed downloads resume from the last committed portion.
 * Uploads collect beans inside a transaction, call the server outside it, and apply the results in
 * a second transaction. Conflicts left in the database afterwards are reported as an exception.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.logInfo
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.database.EntityStatusDao
import com.obtavio.actitime.database.UploadQueueItemDao
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.IdEntity
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.entities.TaskCommentUploadQueueItem
import com.obtavio.actitime.entities.TaskUploadQueueItem
import com.obtavio.actitime.entities.UserInfo
import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.model.ConflictsException
import com.obtavio.actitime.model.DesyncException
import com.obtavio.actitime.model.NoEnterTimeTrackRightException
import com.obtavio.actitime.model.ServerUuidChangedException
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.model.SyncProtocolException
import com.obtavio.actitime.model.UserIdChangedException
import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.LeaveRecordBean
import com.obtavio.actitime.network.OvertimeRecordBean
import com.obtavio.actitime.network.RemoteServerException
import com.obtavio.actitime.network.Revisions
import com.obtavio.actitime.network.Server
import com.obtavio.actitime.network.SubmitResult
import com.obtavio.actitime.network.TTRecordBean
import com.obtavio.actitime.network.TaskBean
import com.obtavio.actitime.network.TaskCommentBean
import com.obtavio.actitime.network.TaskCommentsResultBean
import com.obtavio.actitime.presentation.common.CompletionPeriodUtil
import org.threeten.bp.LocalDate
import kotlin.jvm.internal.Ref

object Synchronizer {

  //  number of objects successfully uploaded during the current sync
  internal var uploadsCount = 0

  //  maximum number of objects requested from the server per call
  var maxPortionSize = 950

  //  start date used when downloading non-deleted records
  internal val longAgo: LocalDate = LocalDate.of(2000, 1, 1)

  /**
   * This is the entry point. It runs the initial download only when no revision is stored, then
   * the regular sync and the cleanup. The server session is logged out in every outcome. Conflicts
   * are counted only after a run that threw nothing, and by then all downloaded data is already
   * committed.
   */
  @Synchronized
  fun sync(server: Server) {
    try {
      // An empty revision table means nothing was downloaded yet. The regular sync that follows
      // starts from the revisions stored at the end of the initial download.
      if (DB.instance.revisionDao.isEmpty()) {
        performInitialDownload(server)
      }
      performRegularSync(server)
      performCleanup(server)
    } catch (e: RemoteServerException) {
      // A server-side failure arrives with the remote stack trace. A trace that starts with the
      // sync service's no-time-track-right exception class becomes the local
      // NoEnterTimeTrackRightException. Any other failure is rethrown unchanged.
      if (e.remoteStackTrace?.startsWith("com.obtavio.actitime.services.SyncService\$NoEnterTimeTrackRightException") == true) {
        throw NoEnterTimeTrackRightException()
      }
      throw e
    } finally {
      // This runs after success and after failure, including both rethrows above.
      server.asyncLogout()
    }

    // Conflict-marked rows are summed across five tables. Example: 2 conflicting time records plus
    // 1 conflicting task gives ConflictsException(3).
    val conflictsCount = DB.instance.taskRecordDao.countConflictTaskRecords() +
      DB.instance.leaveRecordDao.countConflictLeaveRecords() +
      DB.instance.overtimeRecordDao.countConflictOvertimeRecords() +
      DB.instance.taskDao.countConflictTasks() +
      DB.instance.taskCommentDao.taskCommentsConflictsCount()

    if (conflictsCount > 0) {
      throw ConflictsException(conflictsCount)
    }
  }

  /**
   * Fills an empty database in a fixed order: statuses, customers, projects, types of work, leave
   * types, tasks, then time, leave and overtime records, then settings and user info. Every
   * download here passes a null revision type. So each reads from revision 0 and stores no
   * revision per portion; the revisions are written once at the end.
   */
  private fun performInitialDownload(server: Server) {
    logInfo("Starting initial download")

    // These are read before any download, so the revisions stored at the end are never later than
    // the data. Anything the server changes during the download has a higher revision and is
    // fetched by the next regular sync.
    val currentRevisions = server.currentRevisions

    if (server.supportsWorkflowStatuses) {
      downloadWorkflowStatuses(server)
    } else {
      // Servers without workflow statuses get the two built-in defaults, so tasks have an open and
      // a completed status locally.
      DB.instance.workflowStatusDao.insertOrReplace(listOf(WorkflowStatus.defaultOpen, WorkflowStatus.defaultCompleted))
    }

    // Tasks completed before this date are not requested. The date comes from the stored
    // completion-period setting and from whether the server can modify task statuses.
    val minCompletionDate = getMinCompletionDate(server)

    download(
      ActiveCustomersFetcher(server),
      InitialDownloadCustomerSaver(SyncStorageStrategies),
      null
    )
    download(
      ActiveProjectsFetcher(server),
      InitialDownloadProjectSaver(SyncStorageStrategies),
      null
    )
    download(
      ActiveBillingTypesFetcher(server),
      InitialDownloadTypeOfWorkSaver(SyncStorageStrategies),
      null
    )
    download(
      ActiveLeaveTypesFetcher(server),
      InitialDownloadLeaveTypeSaver(SyncStorageStrategies),
      null
    )
    download(
      getActiveTasksWrapperMethod(server, minCompletionDate),
      InitialDownloadTaskSaver(SyncStorageStrategies),
      null
    )
    download(
      getNonDeletedTTRecordsWrapperMethod(server),
      InitialDownloadTaskRecordSaver(SyncStorageStrategies),
      null
    )
    download(
      getNonDeletedLeaveRecordsWrapperMethod(server),
      InitialDownloadLeaveRecordSaver(SyncStorageStrategies),
      null
    )
    // Overtime records are skipped on servers without overtime support. downloadGeneralSettings
    // also forces the overtime feature off in that case.
    if (server.supportsOvertime) {
      download(
        getNonDeletedOvertimeRecordsWrapperMethod(server),
        InitialDownloadOvertimeRecordSaver(SyncStorageStrategies),
        null
      )
    }

    downloadGeneralSettings(server)
    downloadUserInfo(server)

    //  store the server revisions the downloaded data corresponds to
    val revisionTypes = listOf(
      Revision.Type.CUSTOMERS,
      Revision.Type.PROJECTS,
      Revision.Type.TASKS,
      Revision.Type.LEAVE_TYPES,
      Revision.Type.TYPES_OF_WORK,
      Revision.Type.TASK_RECORDS,
      Revision.Type.LEAVE_RECORDS,
      Revision.Type.OVERTIME,
      Revision.Type.USER_INFO,
      Revision.Type.GENERAL_SETTINGS,
      Revision.Type.ASSIGNMENTS,
      Revision.Type.TASK_COMMENTS
    )
    // Every listed type gets the revision read at the start, including task comments, which are
    // not downloaded here. Their content is left to downloadUnloadedTaskComments in the regular
    // sync.
    DB.instance.runInTransaction(InitialDownloadRevisionsSaver(revisionTypes, currentRevisions))

    // Saved last. performRegularSync requires this row and compares its server UUID, user id,
    // license hash and sync service version with the next login.
    InitialDownloadServerInfoSaver(SyncStorageStrategies)(server.loginResult!!, server.usedLoginServiceVersion, server.usedSyncServiceVersion, server.serverVersion, server.serverBuild, server.contextName)

    logInfo("Initial download complete")
  }

  /**
   * Checks that the server and user are unchanged, uploads queued changes, then downloads whatever
   * moved on the server. Each accepted upload raises uploadsCount. A nonzero count means the
   * server revisions changed, so they are read again before anything is downloaded.
   */
  private fun performRegularSync(server: Server) {
    logInfo("Starting regular sync")
    logInfo("Current revisions: ${DB.instance.revisionDao.getAll()}")

    // This row is written by the initial download or a previous regular sync; the !! throws if
    // neither has completed.
    val serverInfo = DB.instance.serverInfoDao.get()!!

    server.requireSession()
    // Data from another server or user would mix with the stored data, so sync stops before
    // anything is uploaded.
    if (server.loginResult!!.serverUUID != serverInfo.serverUUID) {
      throw ServerUuidChangedException()
    }

    if (server.loginResult!!.userId != serverInfo.userId) {
      throw UserIdChangedException()
    }

    //  the revisions on the server which we currently sync with
    var currentRevisions = server.currentRevisions
    // Throws DesyncException when any stored revision is ahead of the server. Example: local tasks
    // at 500 while the server reports 400.
    checkForDesync(currentRevisions)

    // Reset for each run. Each upload step increments it for every object the server accepts.
    uploadsCount = 0
    // Tasks, including new ones, are uploaded before the records that may refer to them. Reopening
    // tasks happens before the record uploads and completing them happens after, so records are
    // sent while their task is open on the server.
    uploadTasks(server)  //  upload added and modified tasks
    if (server.supportsModifyingTaskStatuses) {
      uploadTaskWorkflowStatuses(server, false)  //  upload task status changes to open
    }
    uploadTaskComments(server)
    uploadTaskRecords(server)  //  upload added, modified and deleted time records
    uploadLeaveRecords(server)  //  upload added, modified and deleted leave records
    if (server.supportsModifyingTaskStatuses) {
      uploadTaskWorkflowStatuses(server, true)  //  upload task status changes to completed
    }
    if (server.supportsOvertime) {
      uploadOvertimeRecords(server)  //  upload added, modified and deleted overtime records
    }
    if (server.supportsUserProfile) {
      uploadProfileInfo(server)
    }

    if (uploadsCount > 0) {
      currentRevisions = server.currentRevisions //  uploads change the revisions on the server
      // Checked again against the new values, because the uploads raised them.
      checkForDesync(currentRevisions)
    }

    // True when the license hash stored last time differs from the one in this login.
    val liceneseChanged = serverInfo.activeLicenseHash != server.loginResult!!.activeLicenseHash
    val ownTasks = DB.instance.userInfoDao.get().canAccessAllProjects //  old user info at this moment

    val localGeneralSettingsRevision = DB.instance.revisionDao.getValueForType(Revision.Type.GENERAL_SETTINGS)
    // A revision counts as changed only when the server's value is higher; equal values skip the
    // refresh. The same rule holds for user info and inverted days.
    val generalSettingsRevisionChanged = localGeneralSettingsRevision < currentRevisions.generalSettingsRevision
    val localUserInfoRevision = DB.instance.revisionDao.getValueForType(Revision.Type.USER_INFO)
    val userInfoRevisionChanged = localUserInfoRevision < currentRevisions.userInfoRevision
    val localInvertedDaysRevision = DB.instance.revisionDao.getValueForType(Revision.Type.INVERTED_DAYS)
    val invertedDaysRevisionChanged = localInvertedDaysRevision < currentRevisions.invertedDaysRevision

    // A change to any of these three is passed to WorkScheduleDownloader, which is told the
    // schedule may have changed.
    val workScheduleMayHaveChanged = userInfoRevisionChanged || generalSettingsRevisionChanged || invertedDaysRevisionChanged

    // Compares the sync service version stored at the end of the last sync with the one this
    // session uses.
    val syncServiceVersionChanged = serverInfo.usedSyncServiceVersion != server.usedSyncServiceVersion

    logInfo("syncServiceVersionChanged:      $syncServiceVersionChanged")
    logInfo("generalSettingsRevisionChanged: $generalSettingsRevisionChanged")
    logInfo("invertedDaysRevisionChanged:    $invertedDaysRevisionChanged")
    logInfo("userInfoRevisionChanged:        $userInfoRevisionChanged")
    logInfo("licenseChanged:                 $liceneseChanged")

    // Settings are reloaded on a license, settings-revision or protocol change. User info is also
    // reloaded when its own revision changes.
    if (liceneseChanged || generalSettingsRevisionChanged || syncServiceVersionChanged) {
      downloadGeneralSettings(server)
    }
    if (liceneseChanged || userInfoRevisionChanged || generalSettingsRevisionChanged || syncServiceVersionChanged) {
      val userInfo = getUserInfoFromServer(server)
      // Only a flip of canAccessAllProjects triggers reassignment. Gaining it downloads all active
      // projects and tasks; losing it keeps only the projects still assigned. The ASSIGNMENTS
      // revision is then set to the server's current value, because the full reload replaces the
      // incremental assignment updates.
      if (userInfo.canAccessAllProjects != ownTasks) {
        if (userInfo.canAccessAllProjects) {
          processAllProjectsAssigned(server)
        } else {
          processAllProjectsAssignmentRevoked(server)
        }
        DB.instance.revisionDao.insertOrReplace(Revision(
          Revision.Type.ASSIGNMENTS,
          SyncConverters.revisionByType(Revision.Type.ASSIGNMENTS, currentRevisions)
        ))
      }
      // Stored only after the reassignment. If the reassignment throws, the old flag stays, and
      // the flip is detected again at the next sync.
      DB.instance.userInfoDao.insertOrReplace(userInfo)
    }

    // Leave types are reloaded in full when the license changed, or when the server supports the
    // new leave type icons but the version used last time did not. Because && binds tighter than
    // ||, the second part is one condition.
    if (liceneseChanged || server.supportsNewLeaveTypeIcons && !server.supportsNewLeaveTypeIcons(serverInfo.usedSyncServiceVersion)) {
      download(
        RegularSyncActiveLeaveTypesFetcher(server),
        LeaveTypeStorer(SyncStorageStrategies),
        null
      )
    }

    //  user info may change in above calls
    val canAccessAllProjects = DB.instance.userInfoDao.get().canAccessAllProjects  //  new user info

    // A local helper that hands the server revision, the type and the action to
    // DownloadIfNeededCheck.
    fun downloadIfNeeded(serverRevision: Long?, type: Revision.Type, downloadMethod: () -> Unit) {
      DownloadIfNeededCheck(serverRevision, type, downloadMethod)
    }

    if (server.supportsWorkflowStatuses) {
      downloadIfNeeded(currentRevisions.workflowStatusesRevision, Revision.Type.WORKFLOW_STATUSES) {
        downloadWorkflowStatuses(server)
      }
    }
    downloadIfNeeded(currentRevisions.customersRevision, Revision.Type.CUSTOMERS, CustomersDownloader(server))
    downloadIfNeeded(currentRevisions.projectsRevision, Revision.Type.PROJECTS, ProjectUpdatesDownloader(server, canAccessAllProjects))
    downloadIfNeeded(currentRevisions.billingTypesRevision, Revision.Type.TYPES_OF_WORK, TypesOfWorkDownloader(server))
    downloadIfNeeded(currentRevisions.leaveTypesRevision, Revision.Type.LEAVE_TYPES, LeaveTypesDownloader(server))

    // Every locally stored task is fetched again by id when this session's protocol supports
    // workflow statuses or status modification but the version used last time did not.
    if (server.supportsWorkflowStatuses && !server.supportsWorkflowStatuses(serverInfo.usedSyncServiceVersion) ||
      server.supportsModifyingTaskStatuses && !server.supportsModifyingTaskStatuses(serverInfo.usedSyncServiceVersion)
    ) {
      downloadAllLocalTasks(server)
    }

    if (server.supportsModifyingTaskStatuses) {
      // Assigned tasks are fetched again when the completion period compares greater than at the
      // last sync, or when status modification is newly supported. The current period is recorded
      // afterwards in both cases.
      if (SettingsStore.tasksCompletionPeriod.compareTo(SettingsStore.lastSyncTasksCompletionPeriod) > 0 || !server.supportsModifyingTaskStatuses(serverInfo.usedSyncServiceVersion)) {
        downloadAllAssignedTasks(server)
      }
      SettingsStore.lastSyncTasksCompletionPeriod = SettingsStore.tasksCompletionPeriod
    }

    // Incremental downloads for tasks and records follow. Each one is guarded by its revision
    // through downloadIfNeeded.
    downloadIfNeeded(currentRevisions.tasksRevision, Revision.Type.TASKS, TaskDownloadAction(server))
    downloadIfNeeded(currentRevisions.ttRecordsRevision, Revision.Type.TASK_RECORDS, TaskRecordDownloadAction(server))
    downloadIfNeeded(currentRevisions.leaveRecordsRevision, Revision.Type.LEAVE_RECORDS, LeaveRecordsDownload(server))
    if (server.supportsOvertime) {
      downloadIfNeeded(currentRevisions.overtimeRevision, Revision.Type.OVERTIME, OvertimeDownload(server))
    }
    if (server.supportsApproves) {
      downloadIfNeeded(currentRevisions.approvesRevision, Revision.Type.APPROVES, ApprovesDownload(server))
    }
    if (server.supportsLocks) {
      downloadIfNeeded(currentRevisions.locksRevision, Revision.Type.LOCKS, LocksDownload(server))
    }
    if (!canAccessAllProjects) {
      //  assignments are not needed when all projects are accessible
      downloadIfNeeded(currentRevisions.assignmentsRevision, Revision.Type.ASSIGNMENTS, AssignmentsDownload(server))
    }

    //  download objects with unknown status
    downloadUnknown(TasksByIdsFetcher(server), DB.instance.taskDao, TaskStorer(SyncStorageStrategies))
    downloadUnknown(BillingTypesByIdsFetcher(server), DB.instance.typeOfWorkDao, TypeOfWorkStorer(SyncStorageStrategies))
    downloadUnknown(LeaveTypesByIdsFetcher(server), DB.instance.leaveTypeDao, LeaveTypeStorer(SyncStorageStrategies))
    downloadUnknown(ProjectsByIdsLoader(server), DB.instance.projectDao, StrategyProjectCallback(SyncStorageStrategies))
    downloadUnknown(CustomersByIdsLoader(server), DB.instance.customerDao, CustomerSaver(SyncStorageStrategies))
    // Statuses are not fetched by id, so any unknown status triggers a full status download.
    if (server.supportsWorkflowStatuses && DB.instance.workflowStatusDao.isUnknownExists()) {
      downloadWorkflowStatuses(server)
    }

    if (server.supportsUserSchedule) {
      // The flag tells the downloader whether settings, user info or inverted days changed in this
      // run.
      WorkScheduleDownloader.downloadWorkSchedule(server, workScheduleMayHaveChanged)
    }

    if (server.supportsTaskComments) {
      // Comments are first fetched for tasks that never had them loaded, then as incremental
      // updates from the stored comment revision.
      downloadUnloadedTaskComments(server)
      downloadIfNeeded(currentRevisions.taskCommentsRevision, Revision.Type.TASK_COMMENTS) {
        downloadTaskCommentsUpdates(server, currentRevisions.taskCommentsRevision!!)
      }
    }

    // These three types have no incremental downloader. Their revisions are stored only here at
    // the end, so a run that fails earlier refreshes them again next time.
    DB.instance.runInTransaction {
      listOf(
        Revision.Type.INVERTED_DAYS,
        Revision.Type.GENERAL_SETTINGS,
        Revision.Type.USER_INFO) //  don't set Revision.Type.ASSIGNMENTS because the assignments download could be skipped
        .forEach { type: Revision.Type ->
          DB.instance.revisionDao.insertOrReplace(Revision(
            type,
            SyncConverters.revisionByType(type, currentRevisions)
          ))
        }
    }

    // Overwrites the stored server info with this session's values, so the next sync compares
    // license and versions against this run.
    ServerInfoSaver(SyncStorageStrategies)(server.loginResult!!, server.usedLoginServiceVersion, server.usedSyncServiceVersion, server.serverVersion, server.serverBuild, server.contextName)

    logInfo("Regular sync complete")
  }

  /**
   * Projects flagged unavailable are stored with that status. When downloadUnavailableTaskIds is
   * true, the server is asked which local tasks of the portion's projects became unavailable, and
   * those tasks are marked unknown, so they are downloaded again.
   */
  internal fun downloadProjectUpdates(server: Server, downloadUnavailableTaskIds: Boolean) {
    // The unavailable-task-id fetch runs as the additional-info step of the portion loop, and
    // MarkUnavailableTasksAsUnknown applies it inside each portion's transaction.
    download(
      ProjectUpdatesFetcher(server),
      ProjectStorageReference(SyncStorageStrategies),
      Revision.Type.PROJECTS,
      // This network call runs outside the transaction. The marks commit together with the
      // portion and its revision.
      UnavailableTaskIdsFetcher(downloadUnavailableTaskIds, server),
      MarkUnavailableTasksAsUnknown
    )
  }

  /**
   * Pages assignment updates from the stored ASSIGNMENTS revision. Tasks of each newly assigned
   * project are downloaded at once, outside the portion transaction. The id lists and the new
   * revision are then applied in one transaction per portion. The revision is kept in a LongRef so
   * that the runnable can advance it and the next request reads the new value.
   */
  internal fun downloadAssignments(server: Server) {
    val lastKnownRevision = Ref.LongRef()
    lastKnownRevision.element = DB.instance.revisionDao.getValueForType(Revision.Type.ASSIGNMENTS)
    val minCompletionDate = getMinCompletionDate(server)

    do {
      val portion = server.getAssignmentUpdates(lastKnownRevision.element, maxPortionSize)

      val assignedProjectIds = mutableListOf<Long>()
      val unassignedProjectIds = mutableListOf<Long>()

      for (assignmentUpdate in portion.objects) {
        if (assignmentUpdate.assigned) {
          assignedProjectIds += assignmentUpdate.projectId

          // Because the revision type is null, this project's tasks are read from revision 0 and
          // no revision is stored for them.
          download(
            ProjectTasksFetcher(server, minCompletionDate, assignmentUpdate),
            AssignmentTaskCallback(SyncStorageStrategies),
            null
          )
          continue
        }
        unassignedProjectIds += assignmentUpdate.projectId
      }

      // Stubs are filled in later by downloadUnknown for projects; unassigned projects and their
      // tasks become unavailable.
      DB.instance.runInTransaction(AssignmentsSyncRunnable(assignedProjectIds, unassignedProjectIds, portion, lastKnownRevision))
    } while (!portion.lastPortion)
  }

  /**
   * Gaining access to all projects reloads every active project and its tasks from revision 0,
   * without changing any stored revision.
   */
  private fun processAllProjectsAssigned(server: Server) {
    val minCompletionDate = getMinCompletionDate(server)
    download(
      ActiveProjectsReference(server),
      ProjectSaver(SyncStorageStrategies),
      null
    )
    download(
      getActiveTasksWrapperMethod(server, minCompletionDate),
      AssignedTaskStorageReference(SyncStorageStrategies),
      null
    )
  }

  /**
   * The still-active project ids are collected over the network first, and only then applied in a
   * single transaction.
   */
  private fun processAllProjectsAssignmentRevoked(server: Server) {
    val assignedProjectIds = mutableListOf<Long>()

    // With a null revision type this reads all active projects from revision 0. Their ids are the
    // projects still assigned.
    download(
      RevokedActiveProjectsReference(server),
      RevokedProjectIdCollector(assignedProjectIds),
      null
    )

    DB.instance.runInTransaction(RevokedProjectsApplier(assignedProjectIds))
  }

  /**
   * Wires the generic upload for time records: lookup, negative-time check, conversion, empty bean
   * for deletions, submit, result matching, conflict marking, backup lookup and restore.
   */
  private fun uploadTaskRecords(server: Server) {
    uploadRecords(
      DB.instance.taskRecordDao,
      UploadTaskRecordLookup,
      UploadTaskRecordIsNegative,
      UploadTaskRecordBeanConverter(SyncConverters),
      UploadTaskRecordNewBean,
      UploadTaskRecordSubmitter(server),
      UploadTaskRecordFindResult,
      UploadTaskRecordInsertConflicted,
      UploadTaskRecordBackupLookup,
      UploadTaskRecordRestore
    )
  }

  /**
   * The same wiring for leave records. The conflict and backup helpers are new instances on each
   * call.
   */
  private fun uploadLeaveRecords(server: Server) {
    uploadRecords(
      DB.instance.leaveRecordDao,
      UploadItemLeaveRecordLookup,
      UnsyncedLeaveRecordFilter,
      LeaveRecordToBeanConverter(SyncConverters),
      LeaveRecordBeanFactory,
      SubmitLeaveRecordsReference(server),
      LeaveSubmitResultFinder,
      LeaveRecordConflictSaver(),
      LeaveRecordBackupLoader(),
      LeaveRecordBackupRestorer()
    )
  }

  /**
   * The same wiring for overtime records. It runs only when the server supports overtime.
   */
  private fun uploadOvertimeRecords(server: Server) {
    uploadRecords(
      DB.instance.overtimeRecordDao,
      OvertimeRecordLoader(),
      NegativeOvertimeRecordPredicate,
      OvertimeRecordToBeanConverter(SyncConverters),
      OvertimeRecordBeanCreator,
      OvertimeRecordSubmitter(server),
      OvertimeSubmitResultFinder,
      OvertimeRecordConflictSaver(),
      OvertimeRecordBackupLoader(),
      OvertimeRecordBackupRestorer()
    )
  }

  /**
   * A generic two-phase upload shared by time, leave and overtime records. The server call sits
   * between two transactions, so no transaction is open while waiting on the network. If the run
   * stops between the two transactions, the items are still queued and are sent again at the next
   * sync.
   */
  private fun <Bean, Record, RecordBackup, UploadQueueItem, GenericSubmitResult : SubmitResult> uploadRecords(
    uploadQueueItemDao: UploadQueueItemDao<UploadQueueItem>,
    getRecordFromDB: (UploadQueueItem) -> Record?,
    hasNegativeRecordTime: (Record) -> Boolean,
    convertRecordToBean: (Record) -> Bean,
    createEmptyBean: (UploadQueueItem) -> Bean,
    submitToServer: (List<Bean>, Long) -> List<GenericSubmitResult>,
    findSubmitResult: (UploadQueueItem, List<GenericSubmitResult>) -> GenericSubmitResult?,
    setRecordConflictInDB: (Record, Conflict?) -> Unit,
    getRecordBackupFromDb: (UploadQueueItem) -> RecordBackup?,
    rollbackRecordAndSetConflictInDb: (RecordBackup, Conflict) -> Unit
  ) {
    //  1. Load records from db and prepare data to submit
    // No local record means a deletion. It is sent as an empty bean only when a backup shows the
    // record had reached the server; records with negative times stay queued and are not sent.
    val uploadQueueItems: MutableList<UploadQueueItem> = ArrayList()
    val recordBeans: MutableList<Bean> = ArrayList()

    DB.instance.runInTransaction(RecordBeanCollector(uploadQueueItemDao, getRecordFromDB, hasNegativeRecordTime,
      convertRecordToBean, getRecordBackupFromDb, createEmptyBean, recordBeans, uploadQueueItems))

    //  2. Submit the data to server and process the results
    if (recordBeans.isEmpty()) {
      // With nothing to send, the server is not called and the queue stays as it is.
      return
    }

    val submitResults = submitToServer(recordBeans, -1L)

    // A refused record keeps its local data, is marked and stays queued; a refused deletion is
    // restored from its backup. Only successes leave the queue and are counted.
    DB.instance.runInTransaction(RecordSubmitResultApplier(uploadQueueItems, findSubmitResult, submitResults,
      getRecordFromDB, setRecordConflictInDB, uploadQueueItemDao, getRecordBackupFromDb, rollbackRecordAndSetConflictInDb))
  }

  /**
   * Collects created and modified tasks in one transaction, then sends creations and modifications
   * as separate calls, each followed by its own result transaction. distinct() sends identical
   * beans only once, while the queue lists stay complete for matching the results.
   */
  private fun uploadTasks(server: Server) {
    val createQueue: MutableList<TaskUploadQueueItem> = ArrayList()
    val modifyQueue: MutableList<TaskUploadQueueItem> = ArrayList()
    val createdTaskBeans: MutableList<TaskBean> = ArrayList()
    val modifiedTaskBeans: MutableList<TaskBean> = ArrayList()

    DB.instance.runInTransaction(UploadTasksCollector(createQueue, createdTaskBeans, modifyQueue, modifiedTaskBeans))

    if (createdTaskBeans.isNotEmpty()) {
      // Results are matched to the queue items by the temporary task id.
      val createSubmitResults = server.createTasks(createdTaskBeans.distinct())

      // The results are passed as a new mutable list.
      DB.instance.runInTransaction(UploadTasksCreateResults(createQueue, createSubmitResults.toMutableList()))
    }

    if (modifiedTaskBeans.isNotEmpty()) {
      val modifySubmitResults = server.modifyTasks(
        modifiedTaskBeans.distinct(),
        if (server.usedSyncServiceVersion > 1) Long.MAX_VALUE else Int.MAX_VALUE.toLong()
      )

      DB.instance.runInTransaction(UploadTasksModifyResults(modifyQueue, modifySubmitResults.toMutableList()))
    }
  }

  /**
   * Called twice per sync: with completed false for changes to open statuses, and with true for
   * changes to completed ones. The scan fills the map, and LinkedHashMap keeps the scan order when
   * the map is sent.
   */
  private fun uploadTaskWorkflowStatuses(server: Server, completed: Boolean) {
    val modifyQueue: MutableList<TaskUploadQueueItem> = ArrayList()
    val taskWorkflowStatuses: MutableMap<Long, Long> = LinkedHashMap()

    DB.instance.runInTransaction(UploadTaskWorkflowStatusScan(completed, taskWorkflowStatuses, modifyQueue))

    if (taskWorkflowStatuses.isNotEmpty()) {
      val modifyStatusSubmitResults = server.modifyWorkflowStatusesOfTasks(taskWorkflowStatuses)

      DB.instance.runInTransaction(UploadTaskWorkflowStatusResults(modifyQueue, modifyStatusSubmitResults))
    }
  }

  /**
   * Deletions, creations and modifications of comments are gathered in one scan. Creations and
   * modifications then go to the server in separate calls, each applied in its own transaction.
   */
  private fun uploadTaskComments(server: Server) {
    val createQueue: MutableList<TaskCommentUploadQueueItem> = ArrayList()
    val modifyQueue: MutableList<TaskCommentUploadQueueItem> = ArrayList()
    val createdCommentBeans: MutableList<TaskCommentBean> = ArrayList()
    val modifiedCommentBeans: MutableList<TaskCommentBean> = ArrayList()
    val deletedCommentIds: MutableList<Long> = ArrayList()

    DB.instance.runInTransaction(UploadTaskCommentsQueueScan(deletedCommentIds, createQueue, createdCommentBeans, modifyQueue, modifiedCommentBeans))

    // Comments deleted before they reached the server are removed locally before any server call.
    if (deletedCommentIds.isNotEmpty()) {
      DB.instance.taskCommentDao.delete(deletedCommentIds)
    }

    if (createdCommentBeans.isNotEmpty()) {
      val createSubmitResults = server.createTaskComments(createdCommentBeans.distinct())

      DB.instance.runInTransaction(UploadTaskCommentsCreateResults(createQueue, createSubmitResults))
    }

    if (modifiedCommentBeans.isNotEmpty()) {
      val modifySubmitResults = server.modifyTaskComments(modifiedCommentBeans.distinct())

      DB.instance.runInTransaction(UploadTaskCommentsModifyResults(modifyQueue, modifySubmitResults))
    }
  }

  /**
   * The portion loop without an additional-info fetch. It passes an empty processing lambda.
   */
  internal fun <Bean> download(
    serverMethod: (lastKnownRevision: Long, maxPortionSize: Int) -> DataPortion<out Bean>,
    storageStrategy: (Bean) -> Unit,
    revisionType: Revision.Type?
  ) {
    download<Bean, Unit>(serverMethod, storageStrategy, revisionType, { })
  }

  @Suppress("UNCHECKED_CAST")
  private fun <Bean, AdditionalInfo> download(
    serverMethod: (lastKnownRevision: Long, maxPortionSize: Int) -> DataPortion<out Bean>,
    storageStrategy: (Bean) -> Unit,
    revisionType: Revision.Type?,
    downloadAdditionalInfoFromServerMethod: ((portion: DataPortion<Bean>) -> AdditionalInfo)? = null,  //  called outside of the transaction
    processAdditionalInfoMethod: ((additionalInfo: AdditionalInfo) -> Unit)? = null
  ) {
    // With a type, it resumes from the stored revision. Without one, it starts from 0 and never
    // stores a revision, so calling it again downloads everything again.
    var lastKnownRevision = if (revisionType != null) getLocalRevision(revisionType) else 0L

    do {
      // Validated before anything is stored.
      val portion = checkDataPortion(
        serverMethod(lastKnownRevision, maxPortionSize),
        lastKnownRevision
      )

      // Fetched after the portion arrives but before the transaction opens, so no network call
      // runs inside the transaction.
      val additionalInfo = downloadAdditionalInfoFromServerMethod?.invoke(portion)

      DB.instance.runInTransaction {
        portion.objects.forEach(storageStrategy)
        if (processAdditionalInfoMethod != null) {
          processAdditionalInfoMethod(additionalInfo as AdditionalInfo)
        }

        // Advanced inside the transaction. Example: stored 100 and a portion ending at 180 store
        // 180, and the next request starts from 180. If the transaction fails, the exception ends
        // the loop.
        lastKnownRevision = portion.latestRevision
        if (revisionType != null) {
          DB.instance.revisionDao.insertOrReplace(Revision(
            revisionType,
            portion.latestRevision
          ))
        }
      }
    } while (!portion.lastPortion)
  }

  private fun <
      Bean,
      Entity : IdEntity,
      Dao : EntityStatusDao<Entity>> downloadUnknown(
    serverMethod: (List<Long>) -> List<Bean>,
    dao: Dao,
    storageStrategy: ((Bean) -> Unit)
  ) {
    // Reads every id with UNKNOWN status and requests them in chunks. Example: 2000 ids with a
    // portion size of 950 give requests of 950, 950 and 100, each stored in its own transaction.
    val ids = dao.getByStatus(EntityStatus.UNKNOWN).map { it.id }
    if (ids.isEmpty()) return

    //  request the objects in portions
    ids.chunked(maxPortionSize).forEach { idsSubList ->
      val beans = serverMethod(idsSubList)
      // The storage lambda is cast for the runnable; its beans come from the paired serverMethod.
      DB.instance.runInTransaction(UnknownBeansRunnable(beans, storageStrategy as (Any?) -> Unit))
    }
  }

  private fun downloadGeneralSettings(server: Server) {
    // Settings are converted from the server bean. The overtime flag is cleared when the server
    // cannot sync overtime, so the feature stays off locally.
    var generalSettings = SyncConverters.generalSettingsBeanToEntity(server.generalSettings)
    if (!server.supportsOvertime) {
      logInfo("Forcing overtime feature off because server doesn't support overtime sync")
      generalSettings = generalSettings.copy(overtimeFeatureEnabled = false)
    }
    DB.instance.generalSettingsDao.insertOrReplace(generalSettings)
  }

  internal fun downloadWorkflowStatuses(server: Server) {
    val workflowStatuses = server.workflowStatuses
    // Statuses missing from the list are marked deleted, and the revision is stored with them.
    DB.instance.runInTransaction(WorkflowStatusesRunnable(workflowStatuses))
  }

  //  re-downloads all locally stored tasks
  private fun downloadAllLocalTasks(server: Server) {
    // Pages through local task ids after the id of the last bean received, starting after 0. The
    // ObjectRef lets the runnable read the current page. The loop ends when fewer than
    // maxPortionSize beans come back.
    val beans = Ref.ObjectRef<List<TaskBean>>()

    do {
      beans.element = server.getTasksByIds(DB.instance.taskDao
        .getAllTaskIds(beans.element?.last()?.id ?: 0, maxPortionSize))
      DB.instance.runInTransaction(LocalTasksDownloader(beans))
    } while (beans.element.size == maxPortionSize)
  }

  private fun downloadAllAssignedTasks(server: Server) {
    download(
      getActiveTasksWrapperMethod(server, getMinCompletionDate(server)),
      AssignedTaskCallback(SyncStorageStrategies),
      null
    )
  }

  /**
   * The outer loop pages through tasks whose comments are not loaded. The inner loop pages through
   * that batch's comments from revision 0. Tasks are flagged as loaded only after all their
   * portions are stored, so an interruption requests the batch again.
   */
  private fun downloadUnloadedTaskComments(server: Server) {
    var lastTaskId = 0L
    do {
      val taskIds = DB.instance.taskDao.getNormalTaskIdsWithUnloadedComments(lastTaskId, maxPortionSize)
      if (taskIds.isEmpty()) {
        return // all task comments have been requested
      }

      var lastKnownRevision = 0L
      val portion = Ref.ObjectRef<TaskCommentsResultBean>()
      do {
        portion.element = server.getTaskCommentsByTaskIds(taskIds, lastKnownRevision, maxPortionSize)
        checkDataPortion(portion.element.comments, lastKnownRevision)

        DB.instance.runInTransaction(UnloadedTaskCommentsRunnable(portion))
        lastKnownRevision = portion.element.comments.latestRevision
      } while (!portion.element.comments.lastPortion)

      DB.instance.taskDao.setCommentsLoaded(true, taskIds)
      // The next batch starts after this batch's last id. A batch shorter than maxPortionSize is
      // the last.
      lastTaskId = taskIds.last()
    } while (taskIds.size == maxPortionSize)
  }

  /**
   * Pages comment updates from the stored TASK_COMMENTS revision. The runnable stores the
   * revision, and the loop keeps its own copy for the next request.
   */
  internal fun downloadTaskCommentsUpdates(server: Server, currentServerRevision: Long) {
    var lastKnownRevision = getLocalRevision(Revision.Type.TASK_COMMENTS)
    val portion = Ref.ObjectRef<TaskCommentsResultBean>()
    do {
      portion.element = server.getTaskCommentUpdates(lastKnownRevision, maxPortionSize)
      checkDataPortion(portion.element.comments, lastKnownRevision)

      // Stores the later of the portion's and the server's revision. Example: server at 120, a
      // portion ending at 110 stores 120, so downloadIfNeeded does not trigger again next sync.
      DB.instance.runInTransaction(TaskCommentsUpdateRunnable(portion, currentServerRevision))
      lastKnownRevision = portion.element.comments.latestRevision
    } while (!portion.element.comments.lastPortion)
  }

  private fun getUserInfoFromServer(server: Server): UserInfo {
    return SyncConverters.userInfoBeanToEntity(server.userInfo)
  }

  private fun downloadUserInfo(server: Server) {
    DB.instance.userInfoDao.insertOrReplace(getUserInfoFromServer(server))
  }

  /**
   * The queue only signals that the profile changed. The current profile row is sent once, however
   * many items are queued. A result code other than ok throws before dequeuing, so the items stay
   * for the next sync. With no profile row, the items are dequeued without a server call.
   */
  private fun uploadProfileInfo(server: Server) {
    val uploadQueueItems = DB.instance.userInfoDao.getUploadQueue()
    if (uploadQueueItems.isNotEmpty()) {
      DB.instance.userInfoDao.getProfileInfo()?.let {
        val modifyResult = server.updateUserProfileInfo(SyncConverters.profileInfoEntityToBean(it))
        if (modifyResult.resultCode != "ok") {
          throw SyncProtocolException("Unexpected result code: ${modifyResult.resultCode}")
        }
        uploadsCount++
      }

      DB.instance.runInTransaction(ProfileInfoDequeuer(uploadQueueItems))
    }
  }

  //  marks an existing project as unknown or creates an empty one, so that it gets downloaded later
  internal fun createProjectStubOrMarkUnknown(id: Long) {
    // An existing project keeps its fields and only its status changes. A new stub has empty and
    // null fields until downloadUnknown fills it.
    val project = DB.instance.projectDao.getById(id)?.copy(status = EntityStatus.UNKNOWN)
      ?: Project(id, EntityStatus.UNKNOWN, null, "", null, false, "")

    DB.instance.projectDao.insertOrReplace(project)
  }

  /**
   * Each wrapper returns its fetcher typed as a portion method, so it can be passed to download.
   */
  private fun getActiveTasksWrapperMethod(server: Server, minCompletionDate: LocalDate): (Long, Int) -> DataPortion<TaskBean> {
    return ActiveTasksFetcher(server, minCompletionDate)
  }

  private fun getNonDeletedTTRecordsWrapperMethod(server: Server): (Long, Int) -> DataPortion<TTRecordBean> {
    return TTRecordsFetcher(server)
  }

  private fun getNonDeletedLeaveRecordsWrapperMethod(server: Server): (Long, Int) -> DataPortion<LeaveRecordBean> {
    return LeaveRecordsFetcher(server)
  }

  private fun getNonDeletedOvertimeRecordsWrapperMethod(server: Server): (Long, Int) -> DataPortion<OvertimeRecordBean> {
    return OvertimeRecordsFetcher(server)
  }

  /**
   * The returned lambda binds the server and the completion date; the project id is supplied on
   * each call.
   */
  internal fun getProjectTasksWrapperMethod(server: Server, minCompletionDate: LocalDate): (Long, Long, Int) -> DataPortion<TaskBean> {
    return { projectId, lastKnownRevision, portionSize ->
      server.getProjectTasks(projectId, minCompletionDate, lastKnownRevision, portionSize)
    }
  }

  /**
   * Compares every stored revision with the server's value for the same type.
   */
  private fun checkForDesync(revisions: Revisions) {
    if (DB.instance.revisionDao.getAll().any {
        it.value > (SyncConverters.revisionByType(it.type, revisions))
      })
      throw DesyncException()
  }

  private fun getLocalRevision(type: Revision.Type): Long {
    return DB.instance.revisionDao.getValueForType(type)
  }

  /**
   * Enforces the portion protocol. An empty portion must be the last, and a non-empty one must
   * move the revision forward, so the paging loops cannot repeat a revision forever. Example: last
   * known 200 and a non-empty portion at 200 throws, while an empty last portion passes at any
   * revision.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <Bean> checkDataPortion(
    portion: DataPortion<out Bean>,
    lastKnownRevision: Long
  ): DataPortion<Bean> {
    if (portion.objects.isEmpty() && !portion.lastPortion) {  //  empty portion must be the last
      throw SyncProtocolException("Empty portion must be the last")
    }
    if (!portion.objects.isEmpty() && portion.latestRevision <= lastKnownRevision) {  //  last known revision must increase
      throw SyncProtocolException("lastKnownRevision=$lastKnownRevision but portion.latestRevision=${portion.latestRevision}")
    }
    return portion as DataPortion<Bean>
  }

  /**
   * Runs only after the regular sync has finished without throwing.
   */
  private fun performCleanup(server: Server) {
    // Backups of records no longer queued, outdated tasks and comments, and types, projects,
    // customers, leave types and users left without children go in one transaction.
    DB.instance.runInTransaction(OutdatedDataCleanup(server))
  }

  /**
   * The result depends on the stored completion period and on whether the server can modify task
   * statuses.
   */
  internal fun getMinCompletionDate(server: Server): LocalDate {
    return CompletionPeriodUtil.getMinCompletionDate(SettingsStore.tasksCompletionPeriod, server.supportsModifyingTaskStatuses)
  }
}
