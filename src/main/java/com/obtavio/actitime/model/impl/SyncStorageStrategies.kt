/*
 * Merges entities received from the sync server into the local database through the DB.instance
 * DAOs, with one public function per kind of server bean. Each function converts its bean with
 * SyncConverters and then fills gaps the server left, such as empty names or null references, from
 * rows already stored. Referenced rows that are missing locally are inserted first as stubs with
 * UNKNOWN status. Tasks, records, overtime and comments that are queued for upload keep their
 * local values, and the server values go into a backup table instead. Task and leave records share
 * one generic routine, recordLogic, which receives per-type lambdas for lookup, storage, backup
 * and field access.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Conflict
import com.obtavio.actitime.entities.Customer
import com.obtavio.actitime.entities.EditableTaskFields
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.entities.LeaveRecord
import com.obtavio.actitime.entities.LeaveRecordBackup
import com.obtavio.actitime.entities.LeaveType
import com.obtavio.actitime.entities.OvertimeRecordBackup
import com.obtavio.actitime.entities.Project
import com.obtavio.actitime.entities.Task
import com.obtavio.actitime.entities.TaskBackup
import com.obtavio.actitime.entities.TaskRecord
import com.obtavio.actitime.entities.TaskRecordBackup
import com.obtavio.actitime.entities.TypeOfWork
import com.obtavio.actitime.entities.User
import com.obtavio.actitime.entities.UserNameInfo
import com.obtavio.actitime.entities.WorkflowStatus
import com.obtavio.actitime.network.ApprovalBean
import com.obtavio.actitime.network.BillingTypeBean
import com.obtavio.actitime.network.CustomerBean
import com.obtavio.actitime.network.LeaveRecordBean
import com.obtavio.actitime.network.LeaveTypeBean
import com.obtavio.actitime.network.LocksBean
import com.obtavio.actitime.network.LoginResult
import com.obtavio.actitime.network.OvertimeRecordBean
import com.obtavio.actitime.network.ProjectBean
import com.obtavio.actitime.network.TTRecordBean
import com.obtavio.actitime.network.TaskBean
import com.obtavio.actitime.network.TaskCommentsResultBean
import com.obtavio.actitime.network.WorkflowStatusesResultBean

/**
 * Stateless singleton; every function reads and writes the shared database, so each result depends
 * on what earlier calls stored. For example, a project synced before its customer leaves a
 * customer stub that the later customer call can overwrite by id.
 */
object SyncStorageStrategies {

    fun customer(bean: CustomerBean) {
        // var because the entity may be rebuilt with a stored name; an empty server name is
        // treated as "name not sent" rather than as a real empty name.
        var entity = SyncConverters.customerBeanToEntity(bean)

        //empty name from server: insert real name if have it in db
        if (entity.name == "") {
            val customer = DB.instance.customerDao.getById(entity.id)
            // When no customer with this id is stored, the name stays empty, so an unknown
            // customer is saved with an empty name, just like a stub.
            val name = customer?.name ?: ""
            entity = entity.copy(name = name)
        }

        DB.instance.customerDao.insertOrReplace(entity)
    }

    fun project(bean: ProjectBean) {
        var entity = SyncConverters.projectBeanToEntity(bean)

        //create customer stub if the customer is missing locally
        val customerId = entity.customerId
        // A project that refers to an unknown customer gets a placeholder customer row first, so
        // the stored project never points at an id with no local customer row.
        if (customerId != null && !DB.instance.customerDao.exists(customerId)) {
            DB.instance.customerDao.insertOrReplace(customerStub(customerId))
        }

        //empty name or no customer from server: take them from db, if have it there
        if (entity.name == "" || entity.customerId == null) {
            // One lookup serves both fallbacks, and each field is filled independently. A server
            // name with a null customer keeps the server name and takes only the stored
            // customerId, which is null if the project is not stored yet.
            val project = DB.instance.projectDao.getById(entity.id)
            if (entity.name == "") {
                entity = entity.copy(name = project?.name ?: "")
            }
            if (entity.customerId == null) {
                entity = entity.copy(customerId = project?.customerId)
            }
        }

        DB.instance.projectDao.insertOrReplace(entity)
    }

    fun typeOfWork(bean: BillingTypeBean) {
        var entity = SyncConverters.billingTypeBeanToEntity(bean)

        //empty name from server: insert real name, if have it in db
        if (entity.name == "") {
            // Same empty-name fallback as for customers; with no stored row the name stays empty.
            val workType = DB.instance.typeOfWorkDao.getById(entity.id)
            entity = entity.copy(name = workType?.name ?: "")
        }

        DB.instance.typeOfWorkDao.insertOrReplace(entity)
    }

    fun workflowStatuses(bean: WorkflowStatusesResultBean) {
        val statesFromDb = bean.objects.map { SyncConverters.workflowStatusBeanToEntity(it) }
        // The name statesFromDb holds the statuses converted from the server list, not database
        // rows. They are written before the read below, so the read-back list contains them and
        // removeAll can drop exactly those.
        DB.instance.workflowStatusDao.insertOrReplace(statesFromDb)

        //all states stored in db
        val allStatesInDb = DB.instance.workflowStatusDao.getAll().toMutableList()
        //drop the states present in the server list
        allStatesInDb.removeAll(statesFromDb)

        //mark what remain in list as deleted
        val ids = allStatesInDb.map { it.id }
        // Every stored status not equal to one from this server list is marked deleted, so a
        // status missing from the response counts as removed. An empty server list marks all
        // stored statuses deleted.
        DB.instance.workflowStatusDao.markAsDeleted(ids)
    }

    fun leaveType(bean: LeaveTypeBean) {
        var type = SyncConverters.leaveTypeBeanToEntity(bean)

        //deleted entity: insert real name and icon if have it in db
        if (type.status == EntityStatus.DELETED) {
            // For a deleted type the stored name and icon win over the server ones. With no local
            // row, the converted bean values are stored unchanged.
            val leaveTypeInDB = DB.instance.leaveTypeDao.getById(type.id)
            if (leaveTypeInDB != null) {
                type = type.copy(
                        name = leaveTypeInDB.name,
                        iconId = leaveTypeInDB.iconId
                )
            }
        }

        DB.instance.leaveTypeDao.insertOrReplace(type)
    }

    fun task(bean: TaskBean) {
        //save previous task value before overwriting in db.
        val previousTask = DB.instance.taskDao.getById(bean.id)

        var task = SyncConverters.taskBeanToEntity(bean)

        val editableFields = task.editableFields

        //create typeOfWork stub if it is missing locally
        if (editableFields.typeOfWorkId != null && !DB.instance.typeOfWorkDao.exists(editableFields.typeOfWorkId)) {
            // Stubs for type of work, project and workflow status are created before the task is
            // saved, so every referenced id has a local row, even if only a placeholder.
            DB.instance.typeOfWorkDao.insertOrReplace(typeOfWorkStub(editableFields.typeOfWorkId))
        }

        //create project stub if it is missing locally
        if (editableFields.projectId != null && !DB.instance.projectDao.exists(editableFields.projectId)) {
            DB.instance.projectDao.insertOrReplace(projectStub(editableFields.projectId))
        }

        //create workflowStatus stub if it is missing locally
        if (editableFields.workflowStatusId != null && !DB.instance.workflowStatusDao.isExists(editableFields.workflowStatusId)) {
            DB.instance.workflowStatusDao.insertOrReplace(WorkflowStatus.getStub(editableFields.workflowStatusId.toLong()))
        }

        // A queued task has local edits waiting for upload. Its stored backup holds the last
        // server version of the editable fields, which is a better source for missing values than
        // the locally edited task.
        val isTaskQueued = DB.instance.taskDao.isTaskQueued(task.id)

        var backupEditableFields: EditableTaskFields? = null
        if (isTaskQueued) {
            val backup = DB.instance.taskDao.getBackup(task.id)
            backupEditableFields = backup?.fields
        }

        // Fallback order for missing fields is the backup (only when queued), then the previous
        // task, then an empty name or null ids.
        if (backupEditableFields == null) {
            //without a backup take the editable fields of the previous task
            backupEditableFields = previousTask?.editableFields
        }

        // An empty name, a null projectId and a null workflowStatusId are each filled
        // independently from the chosen source.
        if (task.editableFields.name == "") {
            task = task.copy(editableFields = task.editableFields.copy(name = backupEditableFields?.name ?: ""))
        }

        if (task.editableFields.projectId == null) {
            task = task.copy(editableFields = task.editableFields.copy(projectId = backupEditableFields?.projectId))
        }

        if (task.editableFields.workflowStatusId == null) {
            task = task.copy(editableFields = task.editableFields.copy(workflowStatusId = backupEditableFields?.workflowStatusId))
        }

        //keep local conflict
        task = task.copy(conflict = previousTask?.conflict)

        //keep local oldId
        task = task.copy(oldId = previousTask?.oldId)

        //keep isCommentsLoaded, reset it when server says the task is unavailable
        task = task.copy(isCommentsLoaded = if (bean.unavailable) false else previousTask?.isCommentsLoaded ?: false)

        //keep workflowStatusFromCreationNotSaved
        val workflowStatusFromCreationNotSaved = previousTask?.workflowStatusFromCreationNotSaved
                ?: false
        // Unlike isCommentsLoaded, this flag ignores the bean entirely and is carried over from
        // the previous row, defaulting to false for a new task.
        task = task.copy(workflowStatusFromCreationNotSaved = workflowStatusFromCreationNotSaved)

        //if task queued for upload save server editable fields as backup
        if (isTaskQueued) {
            // The backup is built after the gap filling above, so it holds the server fields
            // completed with local values. The task itself is then written with the previous local
            // editable fields, while status and the other non-editable fields come from the server
            // version.
            val taskBackup = TaskBackup(task.id, task.editableFields)
            DB.instance.taskDao.insertOrReplaceBackup(taskBackup)
            //and keep local editable fields untouched
            task = task.copy(editableFields = previousTask!!.editableFields)
        }
        DB.instance.taskDao.insertOrReplace(task)

        // A deleted task drops its records that are not queued for upload, and all of its record
        // backups. Queued records are left in place.
        if (task.status == EntityStatus.DELETED) {
            DB.instance.taskRecordDao.deleteNotQueuedRecordsForTask(task.id)

            //remove record backups of the deleted task
            DB.instance.taskRecordDao.deleteRecordBackupsForTask(task.id)
        }
    }

    fun taskRecord(bean: TTRecordBean) {
        // Task records are keyed by date and taskId. The parent whose existence is ensured is the
        // task, and deleting a record also removes its task-record timer.
        recordLogic(
                entity = SyncConverters.ttRecordBeanToEntity(bean),
                isEmpty = TaskRecord::isMinutesAndCommentEmpty,
                isQueued = { newRecord -> DB.instance.taskRecordDao.isQueued(newRecord.date, newRecord.taskId) },
                getLocalEntity = { newRecord -> DB.instance.taskRecordDao.getForDateAndTask(newRecord.date, newRecord.taskId) },
                insertOrReplaceEntity = { record -> DB.instance.taskRecordDao.insertOrReplace(record) },
                deleteEntity = { record ->
                    DB.instance.recordTimerDao.deleteTaskRecordTimer(record.date, record.taskId)
                    DB.instance.taskRecordDao.delete(record.date, record.taskId)
                },
                insertOrReplaceBackup = { record ->
                    val taskRecordBackup = TaskRecordBackup(record.date, record.taskId, record.seconds, record.comment)
                    DB.instance.taskRecordDao.insertOrReplaceBackup(taskRecordBackup)
                },
                deleteBackup = { record -> DB.instance.taskRecordDao.deleteBackup(record.date, record.taskId) },
                parentExists = { record -> DB.instance.taskDao.exists(record.taskId) },
                createParentStub = { record -> DB.instance.taskDao.insertOrReplace(taskStub(record.taskId)) },
                getConflict = { it?.conflict },
                withConflict = { record, conflict -> record.copy(conflict = conflict) },
                getSeconds = { it?.seconds ?: 0 },
                withSeconds = { record, seconds -> record.copy(seconds = seconds) }
        )
    }

    fun leaveRecord(bean: LeaveRecordBean) {
        // Leave records are keyed by date alone. The parent is the leave type, and deleting one
        // also removes the leave-record timer for that date.
        recordLogic(
                entity = SyncConverters.leaveRecordBeanToEntity(bean),
                isEmpty = LeaveRecord::isMinutesEmpty,
                isQueued = { newRecord -> DB.instance.leaveRecordDao.isQueued(newRecord.date) },
                getLocalEntity = { newRecord -> DB.instance.leaveRecordDao.getForDate(newRecord.date) },
                insertOrReplaceEntity = { record -> DB.instance.leaveRecordDao.insertOrReplace(record) },
                deleteEntity = { record ->
                    DB.instance.recordTimerDao.deleteLeaveRecordTimer(record.date)
                    DB.instance.leaveRecordDao.delete(record.date)
                },
                insertOrReplaceBackup = { record ->
                    val backup = LeaveRecordBackup(record.date, record.leaveTypeId, record.seconds)
                    DB.instance.leaveRecordDao.insertOrReplaceBackup(backup)
                },
                deleteBackup = { record -> DB.instance.leaveRecordDao.deleteBackup(record.date) },
                parentExists = { record -> DB.instance.leaveTypeDao.exists(record.leaveTypeId) },
                createParentStub = { record -> DB.instance.leaveTypeDao.insertOrReplace(leaveTypeStub(record.leaveTypeId)) },
                getConflict = { it?.conflict },
                withConflict = { record, conflict -> record.copy(conflict = conflict) },
                getSeconds = { it?.seconds ?: 0 },
                withSeconds = { record, seconds -> record.copy(seconds = seconds) }
        )
    }

    fun overtimeRecord(bean: OvertimeRecordBean) {
        val entity = SyncConverters.overtimeRecordBeanToEntity(bean)
        // When overtime is queued, the local row stays untouched and only the backup follows the
        // server. Otherwise the server value replaces the local row and keeps its conflict. A null
        // entity from the converter removes the row or the backup for that date.
        if (!DB.instance.overtimeRecordDao.isQueued(bean.date)) {
            if (entity != null) {
                //keep local conflict
                val localOT = DB.instance.overtimeRecordDao.getForDate(bean.date)
                DB.instance.overtimeRecordDao.insertOrReplace(entity.copy(conflict = localOT?.conflict))
            } else {
                DB.instance.overtimeRecordDao.delete(bean.date)
            }
        } else {
            if (entity != null) {
                val backup = OvertimeRecordBackup(entity.date, entity.minutes)
                DB.instance.overtimeRecordDao.insertOrReplaceBackup(backup)
            } else {
                DB.instance.overtimeRecordDao.deleteBackup(bean.date)
            }
        }
    }

    fun approval(bean: ApprovalBean) {
        val approval = SyncConverters.approvalBeanToEntity(bean)
        DB.instance.approvalDao.insertOrReplace(approval)
    }

    fun locks(bean: LocksBean) {
        val locksBean = SyncConverters.lockBeanToEntity(bean)

        // A null lockTill removes the stored value instead of leaving the old one in place.
        if (locksBean.lockTill != null) {
            DB.instance.lockDao.insertOrReplaceLockTill(locksBean.lockTill)
        } else {
            DB.instance.lockDao.deleteLockTill()
        }

        // Deletions run before additions, so a date present in both lists ends up stored.
        for (lock in locksBean.locksToDelete) {
            DB.instance.lockDao.delete(lock.date)
        }

        for (lock in locksBean.locksToAdd) {
            DB.instance.lockDao.insertOrReplace(lock)
        }
    }

    fun serverInfo(
            loginResult: LoginResult,
            usedLoginServiceVersion: Int,
            usedSyncServiceVersion: Int,
            serverVersion: String?,
            serverBuild: String?,
            contextName: String?
    ) {
        // serverUUID and activeLicenseHash must be non-null; otherwise the !! throws a
        // NullPointerException before anything is written. Other missing optional strings become
        // "" and missing flags become false.
        val serverInfo = com.obtavio.actitime.entities.ServerInfo(
                userId = loginResult.userId,
                serverUUID = loginResult.serverUUID!!,
                trialExpirationDate = loginResult.trialExpirationDate,
                activeLicenseHash = loginResult.activeLicenseHash!!,
                productIntegrated = loginResult.productIntegrated ?: false,
                canManageLicenses = loginResult.canManageLicenses ?: false,
                packageType = loginResult.serverInfo?.packageType ?: "",
                databaseInfo = loginResult.serverInfo?.databaseInfo ?: "",
                databaseDriver = loginResult.serverInfo?.databaseDriver ?: "",
                servletContainerInfo = loginResult.serverInfo?.servletContainerInfo ?: "",
                servletApiVersion = loginResult.serverInfo?.servletApiVersion ?: "",
                usedLoginServiceVersion = usedLoginServiceVersion,
                usedSyncServiceVersion = usedSyncServiceVersion,
                serverVersion = serverVersion ?: "",
                serverBuild = serverBuild ?: "",
                contextName = contextName,
                userNameInfo = loginResult.userNameInfo?.let {
                    UserNameInfo(it.username, it.firstName, it.lastName, it.middleName)
                }
        )

        DB.instance.serverInfoDao.insertOrReplace(serverInfo)

        val userNameInfo = loginResult.userNameInfo
        // The logged-in user is also stored as a User row, but only when the login result carries
        // name info.
        if (userNameInfo != null) {
            DB.instance.userDao.insertOrReplace(
                    listOf(User(loginResult.userId, userNameInfo.firstName, userNameInfo.lastName))
            )
        }
    }

    fun taskCommentsResult(taskCommentsResultBean: TaskCommentsResultBean) {
        val commentsFromServer = taskCommentsResultBean.comments.objects

        //if comment stored in db as queued we don't want to update it. delete from list.
        val notQueued = commentsFromServer.filter { !DB.instance.taskCommentDao.isQueuedForUpload(it.id) }

        //deleted comments in separate list
        val (deleted, updatedOrAdd) = notQueued.partition { it.deleted }

        val idsToDelete = deleted.map { it.id }

        val toInsert = updatedOrAdd.map { bean ->
            val entity = SyncConverters.taskCommentBeanToEntity(bean)
            //keep local old id
            val oldEntity = DB.instance.taskCommentDao.get(bean.id)
            // One DAO lookup per comment keeps its local oldId; a comment new to the database gets
            // a null oldId.
            entity.copy(oldId = oldEntity?.oldId)
        }

        val users = taskCommentsResultBean.users.map { SyncConverters.userBeanToEntity(it) }
        // Users are stored before comments, and deletions run after inserts. The two id sets are
        // disjoint, since partition puts each comment in exactly one list.
        DB.instance.userDao.insertOrReplace(users)
        DB.instance.taskCommentDao.insertOrReplace(toInsert)
        DB.instance.taskCommentDao.delete(idsToDelete)
    }

    /**
     * [Entity] - Either [TaskRecord] or [LeaveRecord]
     */
    private fun <Entity> recordLogic(
            entity: Entity,
            isEmpty: (Entity) -> Boolean,
            isQueued: (Entity) -> Boolean,
            getLocalEntity: (Entity) -> Entity?,
            insertOrReplaceEntity: (Entity) -> Unit,
            deleteEntity: (Entity) -> Unit,
            insertOrReplaceBackup: (Entity) -> Unit,
            deleteBackup: (Entity) -> Unit,
            parentExists: (Entity) -> Boolean,
            createParentStub: (Entity) -> Unit,
            getConflict: (Entity?) -> Conflict?,
            withConflict: (Entity, Conflict?) -> Entity,
            getSeconds: (Entity?) -> Long,
            withSeconds: (Entity, Long) -> Entity
    ) {
        // Decides how one server record reaches the database. The local record is read first; it
        // supplies the conflict and seconds to keep and tells whether a delete is needed.
        val oldEntity = getLocalEntity(entity)
        // An empty server record means the server has nothing for this key. A queued local record
        // only loses its backup, and a non-empty unqueued local record is deleted. With no local
        // record, or an empty one, nothing happens.
        if (isEmpty(entity)) {
            if (isQueued(entity)) {
                //Server has empty data, record is queued: only the backup is removed
                deleteBackup(entity)
            } else if (oldEntity != null && !isEmpty(oldEntity)) {
                //Server has empty data: delete old entity with data
                deleteEntity(oldEntity)
            }
        } else {
            //record not empty, insert new to db
            if (!parentExists(entity)) {
                // The parent stub is created even for queued records, before the backup is
                // written, so the backup's parent id also has a local row.
                createParentStub(entity)
            }
            if (isQueued(entity)) {
                //entity was locally changed, update backup and don't touch entity itself
                insertOrReplaceBackup(entity)
            } else {
                //storing conflict before insert
                var entityToInsert = withConflict(entity, getConflict(oldEntity))

                // Seconds are compared at minute precision. Example: local 125 s and server 150 s
                // both give 2 minutes, so 125 is kept; server 180 s gives 3 minutes, so 180 is
                // stored. With no local record getSeconds returns 0, so a server value under 60 s
                // is stored as 0.
                val oldSeconds = getSeconds(oldEntity)
                val newSeconds = getSeconds(entityToInsert)

                val sameMinutes = oldSeconds / 60 == newSeconds / 60
                if (sameMinutes) {
                    //keep local seconds when minutes not changed
                    entityToInsert = withSeconds(entityToInsert, getSeconds(oldEntity))
                }

                insertOrReplaceEntity(entityToInsert)
            }
        }
    }

    /**
     * Placeholder rows with UNKNOWN status, empty names and no timestamps carry only the id, so
     * references resolve. A later sync of the real entity can overwrite them by id.
     */
    private fun customerStub(id: Long) = Customer(
            id = id,
            status = EntityStatus.UNKNOWN,
            name = "",
            creationTimestamp = null,
            archived = false,
            description = ""
    )

    private fun projectStub(id: Long) = Project(
            id = id,
            status = EntityStatus.UNKNOWN,
            customerId = null,
            name = "",
            creationTimestamp = null,
            archived = false,
            description = ""
    )

    private fun typeOfWorkStub(id: Long) = TypeOfWork(
            id = id,
            status = EntityStatus.UNKNOWN,
            name = "",
            archived = false,
            rate = null,
            position = 0,
            isDefault = false
    )

    /**
     * Built with positional arguments; the EditableTaskFields stub has empty strings in its third
     * and sixth positions and nulls elsewhere.
     */
    private fun taskStub(id: Long) = Task(
            id,
            EntityStatus.UNKNOWN,
            null,
            null,
            EditableTaskFields(null, null, "", null, null, "", null),
            null,
            null,
            false
    )

    /**
     * The leave type stub uses iconId 0 and position 0, with every flag false.
     */
    private fun leaveTypeStub(id: Long) = LeaveType(
            id = id,
            status = EntityStatus.UNKNOWN,
            name = "",
            iconId = 0,
            position = 0,
            archived = false,
            planned = false
    )

}
