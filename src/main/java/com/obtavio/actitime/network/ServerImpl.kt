/*
 * Implements the Server interface as a JSON-RPC client that posts every call to a single "/rpc"
 * endpoint under the server URL, or under a remembered permanent redirect target. Each public data
 * method first ensures a session exists, then sends the remote method name and positional
 * parameters through a chain of three private post overloads: the outer one handles logging and
 * error mapping, the middle one decodes JSON, and the inner one does HTTP and follows redirects by
 * hand. Starting a session picks the newest login service the server answers, logs in with a
 * challenge-hashed password, and then chooses the newest sync service the login result lists. That
 * chosen sync version decides which remote service name is called and which feature flags report
 * true. The companion object must be initialised with a Context before any request, because every
 * request checks connectivity and sends a User-Agent header.
 */
package com.obtavio.actitime.network

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.obtavio.actitime.R
import com.obtavio.actitime.crypto.MD5
import com.obtavio.actitime.logError
import com.obtavio.actitime.logInfo
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.threeten.bp.LocalDate

/**
 * username and passwordHash may be null, but only for calls that never start a session, such as
 * sendLoginInfo; startSession throws if either is missing. sessionStartedCallback runs once at the
 * end of each session start that gets all the way through login and sync-service selection.
 */
class ServerImpl(
    val url: String,
    val username: String? = null,
    val passwordHash: String? = null,
    val sessionStartedCallback: () -> Unit = {}
) : Server {

    // Caps how many redirect hops the inner post follows for one request; the check runs before
    // each hop, so at most 10 hops are followed and the 11th redirect response throws.
    private val MAX_REDIRECTS = 10

    // Holds the session id from the login challenge; while it is non-null it is appended to every
    // request URL, and requireSession uses null as the signal to log in again.
    private var sessionId: String? = null
    // Holds the result of the latest login call; startSession reads its result code and available
    // service list straight after setting it.
    override var loginResult: LoginResult? = null
    // When set, this replaces url as the request target; it is filled only after a request ends on
    // a URL reached through a permanent (301 or 308) redirect.
    override var redirectUrl: String? = null

    override var serverVersion: String? = null
    override var serverBuild: String? = null

    // Redirects are turned off so that the inner post can follow them itself, sending the same
    // JSON body, session id and method header to the new location and deciding whether to keep
    // that location.
    private val client: OkHttpClient
    private val jsonType = MediaType.parse("application/json; charset=utf-8")

    // Shared by every instance, so init must run once, for example at application start, before
    // any request; otherwise reading these lateinit fields throws.
    companion object {
        private lateinit var connectivityManager: ConnectivityManager
        private lateinit var userAgent: String

        fun init(context: Context) {
            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Builds a User-Agent of the form "<app name> <version text> for Android (<build
            // number>; <device fingerprint>)" using US locale formatting so the number is not
            // localised.
            userAgent = String.format(
                Locale.US,
                "%s %s for Android (%d; %s)",
                context.resources.getString(R.string.app_name),
                "2.3.4.1132",
                1132,
                Build.FINGERPRINT
            )
        }
    }

    // Connect waits at most 20 seconds; writing the request body and reading the response each get
    // 60 seconds.
    init {
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.followRedirects(false)
        clientBuilder.connectTimeout(20, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(60, TimeUnit.SECONDS)
        clientBuilder.readTimeout(60, TimeUnit.SECONDS)
        client = clientBuilder.build()
    }

    override val currentRevisions: Revisions get() {
        // requireSession has to run before syncService is read as a call argument, because before
        // a login usedSyncServiceVersion is 0 and the syncService getter would throw. Each read of
        // this property makes a fresh remote call.
        requireSession()
        return post(syncService, "getCurrentRevisions", listOf(), Revisions::class.java, null) as Revisions
    }

    // Revision-based paging: the server is given the last revision the client knows and a page
    // size, and the reply is decoded as a DataPortion whose items are CustomerBean. The same
    // pattern, with a different element type, is repeated by the other get…Updates and getActive…
    // methods below.
    override fun getActiveCustomers(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<CustomerBean> {
        requireSession()
        return post(
            syncService,
            "getActiveCustomers",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            CustomerBean::class.java
        ) as DataPortion<CustomerBean>
    }

    override fun getCustomerUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<CustomerBean> {
        requireSession()
        return post(
            syncService,
            "getCustomerUpdates",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            CustomerBean::class.java
        ) as DataPortion<CustomerBean>
    }

    // The id list is sent as a single parameter (a list inside the parameter list), and the reply
    // is decoded as a List with CustomerBean elements.
    override fun getCustomersByIds(ids: List<Long>): List<CustomerBean> {
        requireSession()
        return post(
            syncService,
            "getCustomersByIds",
            listOf(ids), List::class.java, CustomerBean::class.java
        ) as List<CustomerBean>
    }

    override fun getActiveProjects(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<ProjectBean> {
        requireSession()
        return post(
            syncService,
            "getActiveProjects",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            ProjectBean::class.java
        ) as DataPortion<ProjectBean>
    }

    override fun getProjectUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<ProjectBean> {
        requireSession()
        return post(
            syncService,
            "getProjectUpdates",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            ProjectBean::class.java
        ) as DataPortion<ProjectBean>
    }

    override fun getProjectsByIds(ids: List<Long>): List<ProjectBean> {
        requireSession()
        return post(
            syncService,
            "getProjectsByIds",
            listOf(ids), List::class.java, ProjectBean::class.java
        ) as List<ProjectBean>
    }

    override fun getActiveBillingTypes(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<BillingTypeBean> {
        requireSession()
        return post(
            syncService,
            "getActiveBillingTypes",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            BillingTypeBean::class.java
        ) as DataPortion<BillingTypeBean>
    }

    override fun getBillingTypeUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<BillingTypeBean> {
        requireSession()
        return post(
            syncService,
            "getBillingTypeUpdates",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            BillingTypeBean::class.java
        ) as DataPortion<BillingTypeBean>
    }

    override fun getBillingTypesByIds(ids: List<Long>): List<BillingTypeBean> {
        requireSession()
        return post(
            syncService,
            "getBillingTypesByIds",
            listOf(ids), List::class.java, BillingTypeBean::class.java
        ) as List<BillingTypeBean>
    }

    override fun getActiveLeaveTypes(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<LeaveTypeBean> {
        requireSession()
        return post(
            syncService,
            "getActiveLeaveTypes",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            LeaveTypeBean::class.java
        ) as DataPortion<LeaveTypeBean>
    }

    override fun getLeaveTypeUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<LeaveTypeBean> {
        requireSession()
        return post(
            syncService,
            "getLeaveTypeUpdates",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            LeaveTypeBean::class.java
        ) as DataPortion<LeaveTypeBean>
    }

    override fun getLeaveTypesByIds(ids: List<Long>): List<LeaveTypeBean> {
        requireSession()
        return post(
            syncService,
            "getLeaveTypesByIds",
            listOf(ids), List::class.java, LeaveTypeBean::class.java
        ) as List<LeaveTypeBean>
    }

    // Parameters are positional, so their order in listOf must match the remote method's
    // signature: date first, then revision, then page size.
    override fun getTasks(
        earliestCompletionDate: LocalDate,
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<TaskBean> {
        requireSession()
        return post(
            syncService,
            "getTasks",
            listOf(earliestCompletionDate, lastKnownRevision, portionSize),
            DataPortion::class.java,
            TaskBean::class.java
        ) as DataPortion<TaskBean>
    }

    override fun getTaskUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<TaskBean> {
        requireSession()
        return post(
            syncService,
            "getTaskUpdates",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            TaskBean::class.java
        ) as DataPortion<TaskBean>
    }

    override fun getTasksByIds(ids: List<Long>): List<TaskBean> {
        requireSession()
        return post(
            syncService,
            "getTasksByIds",
            listOf(ids), List::class.java, TaskBean::class.java
        ) as List<TaskBean>
    }

    override fun getProjectTasks(
        projectId: Long,
        earliestCompletionDate: LocalDate,
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<TaskBean> {
        requireSession()
        return post(
            syncService,
            "getProjectTasks",
            listOf(projectId, earliestCompletionDate, lastKnownRevision, portionSize),
            DataPortion::class.java,
            TaskBean::class.java
        ) as DataPortion<TaskBean>
    }

    // The boxed Long class is passed as the element type so the decoder produces Long objects for
    // the List rather than a primitive type.
    override fun getUnavailableTaskIds(taskIdsInQuestion: List<Long>): List<Long> {
        requireSession()
        return post(
            syncService,
            "getUnavailableTaskIds",
            listOf(taskIdsInQuestion), List::class.java, Long::class.javaObjectType
        ) as List<Long>
    }

    override fun getTTRecords(
        oldestTimeTrackDate: LocalDate,
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<TTRecordBean> {
        requireSession()
        return post(
            syncService,
            "getTTRecords",
            listOf(oldestTimeTrackDate, lastKnownRevision, portionSize),
            DataPortion::class.java,
            TTRecordBean::class.java
        ) as DataPortion<TTRecordBean>
    }

    override fun getTTRecordUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<TTRecordBean> {
        requireSession()
        return post(
            syncService,
            "getTTRecordUpdates",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            TTRecordBean::class.java
        ) as DataPortion<TTRecordBean>
    }

    // Records and the known revision go in one call; the reply holds one TTSubmitResult per entry,
    // decoded as a List.
    override fun submitTTRecords(
        records: List<TTRecordBean>,
        lastKnownRevision: Long
    ): List<TTSubmitResult> {
        requireSession()
        return post(
            syncService,
            "submitTTRecords",
            listOf(records, lastKnownRevision),
            List::class.java,
            TTSubmitResult::class.java
        ) as List<TTSubmitResult>
    }

    override fun getLeaveRecords(
        oldestTimeTrackDate: LocalDate,
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<LeaveRecordBean> {
        requireSession()
        return post(
            syncService,
            "getLeaveRecords",
            listOf(oldestTimeTrackDate, lastKnownRevision, portionSize),
            DataPortion::class.java,
            LeaveRecordBean::class.java
        ) as DataPortion<LeaveRecordBean>
    }

    override fun getLeaveRecordUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<LeaveRecordBean> {
        requireSession()
        return post(
            syncService,
            "getLeaveRecordUpdates",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            LeaveRecordBean::class.java
        ) as DataPortion<LeaveRecordBean>
    }

    override fun submitLeaveRecords(
        records: List<LeaveRecordBean>,
        lastKnownRevision: Long
    ): List<LeaveSubmitResult> {
        requireSession()
        return post(
            syncService,
            "submitLeaveRecords",
            listOf(records, lastKnownRevision),
            List::class.java,
            LeaveSubmitResult::class.java
        ) as List<LeaveSubmitResult>
    }

    override fun getOvertime(
        oldestTimeTrackDate: LocalDate,
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<OvertimeRecordBean> {
        requireSession()
        return post(
            syncService,
            "getOvertime",
            listOf(oldestTimeTrackDate, lastKnownRevision, portionSize),
            DataPortion::class.java,
            OvertimeRecordBean::class.java
        ) as DataPortion<OvertimeRecordBean>
    }

    override fun getOvertimeUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<OvertimeRecordBean> {
        requireSession()
        return post(
            syncService,
            "getOvertimeUpdates",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            OvertimeRecordBean::class.java
        ) as DataPortion<OvertimeRecordBean>
    }

    override fun submitOvertimeRecords(
        records: List<OvertimeRecordBean>,
        lastKnownRevision: Long
    ): List<OvertimeSubmitResult> {
        requireSession()
        return post(
            syncService,
            "submitOvertimeRecords",
            listOf(records), List::class.java, OvertimeSubmitResult::class.java
        ) as List<OvertimeSubmitResult>
    }

    override fun getApproveUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<ApprovalBean> {
        requireSession()
        return post(
            syncService,
            "getApproveUpdates",
            listOf(lastKnownRevision, portionSize),
            DataPortion::class.java,
            ApprovalBean::class.java
        ) as DataPortion<ApprovalBean>
    }

    // Runs without requireSession and against the password recovery service rather than a sync
    // service, so it works before any login and does not depend on the negotiated sync version.
    override fun sendLoginInfo(usernameOrEmail: String): ResetPasswordResult {
        return post(
            passwordRecoveryService,
            "sendLoginInfo",
            listOf(usernameOrEmail),
            ResetPasswordResult::class.java, null
        ) as ResetPasswordResult
    }

    // A getter that performs a session check and a network call on each read; it may throw any of
    // the exceptions the post chain raises.
    override val generalSettings: GeneralSettingsBean get() {
        requireSession()
        return post(
            syncService,
            "getGeneralSettings",
            listOf(),
            GeneralSettingsBean::class.java,
            null
        ) as GeneralSettingsBean
    }

    override val userInfo: UserInfoBean get() {
        requireSession()
        return post(
            syncService,
            "getUserInfo",
            listOf(),
            UserInfoBean::class.java,
            null
        ) as UserInfoBean
    }

    override fun getTaskCommentUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): TaskCommentsResultBean {
        requireSession()
        return post(
            syncService,
            "getTaskCommentUpdates",
            listOf(
                lastKnownRevision,
                portionSize
            ),
            TaskCommentsResultBean::class.java, null
        ) as TaskCommentsResultBean
    }

    override fun getTaskCommentsByTaskIds(
        taskIds: List<Long>,
        lastKnownRevision: Long,
        portionSize: Int
    ): TaskCommentsResultBean {
        requireSession()
        return post(
            syncService,
            "getTaskCommentsByTaskIds",
            listOf(
                taskIds,
                lastKnownRevision,
                portionSize
            ),
            TaskCommentsResultBean::class.java, null
        ) as TaskCommentsResultBean
    }

    override fun createTaskComments(comments: List<TaskCommentBean>): List<CreateResult> {
        requireSession()
        return post(
            syncService,
            "createTaskComments",
            listOf(comments), List::class.java, CreateResult::class.java
        ) as List<CreateResult>
    }

    override fun modifyTaskComments(comments: List<TaskCommentBean>): List<ModifyResult> {
        requireSession()
        return post(
            syncService,
            "modifyTaskComments",
            listOf(comments), List::class.java, ModifyResult::class.java
        ) as List<ModifyResult>
    }

    override fun updateUserProfileInfo(profileInfo: ProfileInfoBean): ModifyResult {
        requireSession()
        return post(
            syncService,
            "updateUserProfileInfo",
            listOf(profileInfo),
            ModifyResult::class.java, null
        ) as ModifyResult
    }

    override fun getLockUpdates(lastKnownRevision: Long, portionSize: Int): DataPortion<LocksBean> {
        requireSession()
        return post(
            syncService,
            "getLockUpdates",
            listOf(
                lastKnownRevision,
                portionSize
            ),
            DataPortion::class.java, LocksBean::class.java
        ) as DataPortion<LocksBean>
    }

    override fun getUserSchedule(dateFrom: LocalDate, dateTo: LocalDate): List<Int> {
        requireSession()
        return post(
            syncService,
            "getUserSchedule",
            listOf(
                dateFrom, dateTo
            ),
            List::class.java, Int::class.javaObjectType
        ) as List<Int>
    }

    override fun getAssignmentUpdates(
        lastKnownRevision: Long,
        portionSize: Int
    ): DataPortion<AssignmentBean> {
        requireSession()
        return post(
            syncService,
            "getAssignmentUpdates",
            listOf(
                lastKnownRevision,
                portionSize
            ),
            DataPortion::class.java, AssignmentBean::class.java
        ) as DataPortion<AssignmentBean>
    }

    override val workflowStatuses: WorkflowStatusesResultBean get() {
        requireSession()
        return post(
            syncService,
            "getWorkflowStatuses",
            listOf(),
            WorkflowStatusesResultBean::class.java, null
        ) as WorkflowStatusesResultBean
    }

    override fun createTasks(tasks: List<TaskBean>): List<CreateResult> {
        requireSession()
        return post(
            syncService,
            "createTasks",
            listOf(tasks), List::class.java, CreateResult::class.java
        ) as List<CreateResult>
    }

    override fun modifyTasks(tasks: List<TaskBean>, lastKnownRevision: Long): List<ModifyResult> {
        requireSession()
        return post(
            syncService,
            "modifyTasks",
            listOf(
                tasks,
                lastKnownRevision
            ), List::class.java, ModifyResult::class.java
        ) as List<ModifyResult>
    }

    override fun modifyWorkflowStatusesOfTasks(workflowStatusIdsOfTasksMap: Map<Long, Long>): List<ModifyResult> {
        requireSession()
        // The map is not sent bare: it is wrapped in an object with a javaClass entry naming
        // java.util.Map and the actual task-to-status map under the "map" key.
        val typesGroupMap = mapOf(
            "javaClass" to "java.util.Map",
            "map" to workflowStatusIdsOfTasksMap
        )
        return post(
            syncService,
            "modifyWorkflowStatusesOfTasks",
            listOf(typesGroupMap),
            List::class.java,
            ModifyResult::class.java
        ) as List<ModifyResult>
    }

    // Key of the login service whose getChallenge succeeded; login and logout are sent to that
    // same service.
    override var usedLoginServiceVersion: Int = 0

    // Highest sync service version listed by the server at login, or 0 before a successful login;
    // the feature flags below compare against it.
    override var usedSyncServiceVersion: Int = 0

    // Feature flags are pure version thresholds. For example, with version 5 the flags for
    // schedule, profile, locks, approves, overtime, workflow statuses and task comments are true,
    // while modifying task statuses (needs 6) and new leave type icons (needs 7) are false.
    override val supportsUserSchedule: Boolean
        get() = usedSyncServiceVersion >= 2

    override val supportsUserProfile: Boolean
        get() = usedSyncServiceVersion >= 3

    override val supportsLocks: Boolean
        get() = usedSyncServiceVersion >= 3

    override val supportsApproves: Boolean
        get() = usedSyncServiceVersion >= 3

    override val supportsOvertime: Boolean
        get() = usedSyncServiceVersion >= 3

    // Delegates to the version-taking overload so the threshold is kept in one place and can also
    // be checked for versions other than the current one.
    override val supportsWorkflowStatuses: Boolean
        get() = supportsWorkflowStatuses(usedSyncServiceVersion)

    override val supportsTaskComments: Boolean
        get() = usedSyncServiceVersion >= 4

    override val supportsModifyingTaskStatuses: Boolean
        get() = usedSyncServiceVersion >= 6

    override val supportsNewLeaveTypeIcons: Boolean
        get() = supportsNewLeaveTypeIcons(usedSyncServiceVersion)

    // Uses the redirect target when there is one. A URL containing the hosted-domain marker yields
    // its last path segment, for example ".../team" gives "team", and a trailing slash gives an
    // empty string; any other URL gives null.
    override val contextName: String?
        get() {
            val urlToCheck = if (redirectUrl != null) redirectUrl!! else url
            return if (urlToCheck.contains(".actitime.com/"))
                urlToCheck.substringAfterLast("/")
            else
                null
        }

    // Logs in only when no session id is held; an existing session id is reused without checking
    // whether the server still accepts it.
    override fun requireSession() {
        if (sessionId == null)
            startSession()
    }

    // Runs logout on the IO scheduler and returns at once; errors are caught inside the action and
    // only logged, so the caller never sees them.
    override fun asyncLogout() {
        Completable.fromAction {
            try {
                logout()
            } catch (ex: Exception) {
                logError("Logout exception", ex)
            }
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    // Maps the negotiated version to its remote service name; version 0 (no login yet) or an
    // unknown number has no entry and throws.
    private val syncService: String
        get() {
            val syncService = supportedSyncServices[usedSyncServiceVersion]
            if (syncService != null)
                return syncService
            else
                throw IllegalStateException("Login not performed or server version unsupported")
        }

    // Steps must run in this order: fetch a challenge to get a session id, log in with the hashed
    // password under that session, check the result code, then choose the sync service from the
    // services the login result lists.
    private fun startSession() {

        // start of block for debug purposes
        if (url == "http://syncerrortest") throw Exception("Sync error test")
        // end of block for debug purposes

        if (username == null || passwordHash == null)
            throw IllegalStateException("Cannot start session with no username or password")

        // Cleared first so the challenge requests go out without an old jsessionid suffix.
        sessionId = null
        var challenge: Challenge? = null

        // try Login services one by one, newer to older, stop at first successful one found
        for (loginService in supportedLoginServices.entries.sortedByDescending { it.key }) {
            try {
                // Login services are tried newest first; logging is disabled for every call made
                // during login. If a service fails with any code other than 591, the exception
                // propagates and no older service is tried.
                challenge = post(loginService.value, "getChallenge", listOf(), Challenge::class.java, null, true) as Challenge
                usedLoginServiceVersion = loginService.key
            } catch (ex: RemoteServerException) {
                // error 591 means the service is not available on this server
                if (ex.errorCode != null && ex.errorCode == 591) {
                    // Not found, try older service
                    continue
                } else {
                    // Some other error, abort
                    throw ex
                }
            }

            // Success, stop here
            break
        }

        // Still null only when every login service was skipped with code 591.
        if (challenge == null) {
            throw SessionStartException(
                url,
                SessionStartException.Type.INCOMPATIBLE_SERVER_VERSION
            )
        }

        // Setting the session id now makes the following login request carry it in the URL, tying
        // the login to this challenge.
        sessionId = challenge.sessionId

        run {
            // The password is never sent as stored: the login call gets a hash built from the
            // stored hash, the challenge value and the username.
            loginResult = post(
                supportedLoginServices[usedLoginServiceVersion]!!,
                "login",
                listOf(
                    username!!, encodePassword(
                        passwordHash!!,
                        challenge.challengeValue!!,
                        username
                    )
                ),
                LoginResult::class.java, null, true
            ) as LoginResult
            serverVersion = challenge.version
            serverBuild = challenge.build
        }

        val resultCode = loginResult!!.resultCode

        // Any result code other than "ok" aborts the session start; codes not listed here,
        // including a null code, become UNKNOWN.
        val errorType: SessionStartException.Type? = when (resultCode) {
            "ok" -> null
            "error_authentication_failed" -> SessionStartException.Type.AUTHENTICATION_FAILED
            "error_has_no_password" -> SessionStartException.Type.HAS_NO_PASSWORD
            "error_license_violation" -> SessionStartException.Type.LICENSE_VIOLATION
            "error_no_active_license" -> SessionStartException.Type.NO_ACTIVE_LICENSE
            "error_license_validation_failed" -> SessionStartException.Type.LICENSE_VALIDATION_FAILED
            "error_account_disabled" -> SessionStartException.Type.ACCOUNT_DISABLED
            "error_account_not_activated" -> SessionStartException.Type.ACCOUNT_NOT_ACTIVATED
            "error_too_many_login_failures" -> SessionStartException.Type.TOO_MANY_LOGIN_FAILURES
            "error_trial_expired" -> SessionStartException.Type.TRIAL_EXPIRED
            else -> SessionStartException.Type.UNKNOWN
        }

        if (errorType != null) {
            throw SessionStartException(url, errorType)
        }

        // Try SyncService versions one by one, older to newer, keeping the newest available one
        for (syncService in supportedSyncServices.entries.sortedBy { it.key }) {

            // Sync versions are walked in ascending order and each listed one overwrites the
            // previous choice, so the highest listed wins. For example, if the server lists
            // versions 1, 3 and 5, the result is 5; if none are listed, or availableServices is
            // null, it stays at its current value.
            if (loginResult!!.availableServices != null && loginResult!!.availableServices!!.contains(
                    syncService.value
                )
            )
                usedSyncServiceVersion = syncService.key
        }

        // Zero means no supported sync service was found, so the server cannot be used even though
        // login succeeded.
        if (usedSyncServiceVersion == 0) {
            throw SessionStartException(
                url,
                SessionStartException.Type.INCOMPATIBLE_SERVER_VERSION
            )
        }

        logInfo("Session started, server version: " + challenge.version + ", build: " + challenge.build)
        logInfo("LoginService version: $usedLoginServiceVersion, SyncService version: $usedSyncServiceVersion")

        // Called only after every check above has passed.
        sessionStartedCallback.invoke()
    }

    // Wraps the call as an RpcRequest named "service.method", sends it, and turns a server error
    // into an exception. An error whose trace starts with the session-invalid class name becomes
    // SessionNotValidException; any other error becomes RemoteServerException carrying the code,
    // message and trace. Otherwise the decoded result is returned.
    private fun post(
        service: String,
        method: String,
        params: List<Any>,
        resultType: Type,
        resultInnerType: Type?,
        disableLogging: Boolean = false
    ): Any? {
        val rpcRequest = RpcRequest(
            "$service.$method", params
        )

        // Skipped when disableLogging is true, which the login and logout calls pass, keeping the
        // username and encoded password out of the log.
        if (!disableLogging) logInfo(method + " " + CommunicationLogPresentation.of(params))

        val response = post(rpcRequest, resultType, resultInnerType, method)
        if (response.error != null) {
            if (response.error.trace != null && response.error.trace.startsWith("com.obtavio.actitime.services.SessionNotValidException")) {
                throw SessionNotValidException(url)
            } else {
                throw RemoteServerException(url,
                    response.error.code, response.error.msg, response.error.trace
                )
            }
        } else {
            if (!disableLogging) logInfo(" = " + CommunicationLogPresentation.of(response.result))
        }
        return response.result
    }

    // Sends to the redirect target if one was saved, reads the whole body as a string, and decodes
    // it with the outer type plus an optional element type for generic replies such as
    // DataPortion<T> or List<T>. Decoding errors are reported against the configured url, not the
    // redirect target.
    private fun post(
        rpcRequest: RpcRequest,
        resultType: Type,
        resultInnerType: Type?,
        methodName: String
    ): RpcResponse<Any> {
        val url = if (redirectUrl != null) redirectUrl!! else url
        val response = post(rpcRequest, url, methodName)
        val responseString = response.body()!!.string()
        try {
            return Json.decode(responseString, resultType, resultInnerType)
        } catch (ex: Json.DecodeException) {
            throw JsonException(this.url, ex)
        }

    }

    // Checks connectivity, posts the JSON and either returns the response or follows a redirect by
    // calling itself with the hop count increased; an IOException from the call becomes
    // NetworkException.
    private fun post(
        rpcRequest: RpcRequest,
        url: String,
        methodName: String,
        redirectCount: Int = 0,
        saveRedirectUrl: Boolean = false
    ): Response {
        checkConnectivity()

        val json = Json.encode(rpcRequest)
        val request = Request.Builder()
            .url(url + "/rpc" + if (sessionId != null) ";jsessionid=$sessionId" else "")
            .post(RequestBody.create(jsonType, json))
            .header("User-Agent", userAgent)
            .header("X-RPC-Method", methodName)
            .build()

        val response = try {
            client.newCall(request).execute()
        } catch (ex: IOException) {
            throw NetworkException(url, ex)
        }

        // The response is closed before the redirect is handled, because only its status code and
        // Location header are still needed.
        if (response.isRedirect) {
            response.close()
            val code = response.code()
            // Only 301, 302, 307 and 308 are followed; other redirect codes, such as 303, throw.
            if (!listOf(301, 308).contains(code) && !listOf(302, 307).contains(code))
                throw RedirectException(url)

            if (redirectCount >= MAX_REDIRECTS) {
                throw RedirectException(url)
            }

            val location = response.header("Location")
            var newUrl: String? = location?.substringBefore("/rpc", location)

            if (newUrl.isNullOrEmpty())
                throw RedirectException(url)

            // Handle partial redirects (beginning with '/')
            if (newUrl.startsWith("/")) {
                val baseUrl = getBaseUrl(url) ?: throw RedirectException(url)
                newUrl = baseUrl + newUrl
            }

            // The flag passed on records whether this hop was permanent (301 or 308); only the
            // flag from the last hop before the final response matters.
            return post(
                rpcRequest,
                newUrl,
                methodName,
                redirectCount + 1,
                listOf(301, 308).contains(code)
            )
        }

        // The final URL is saved only if at least one redirect happened and the last hop was
        // permanent. For example, A→(302)→B→(301)→C that then answers normally saves C;
        // A→(301)→B→(302)→C saves nothing.
        return response.also {
            if (redirectCount > 0 && saveRedirectUrl) {
                redirectUrl = url
            }
        }
    }

    // Concatenates the stored hash, the challenge and the username lowercased with US locale, then
    // passes the result to MD5.calc; for example, user "Bob" contributes "bob", so the hash does
    // not depend on how the username was typed.
    @Suppress("SameParameterValue")
    private fun encodePassword(passwordHash: String, challenge: String, username: String): String {
        return MD5.calc(passwordHash + challenge + username.toLowerCase(Locale.US))
    }

    // Throws NoNetworkException before any request is built when no active network is reported or
    // it is not connected.
    private fun checkConnectivity() {
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnected)
            throw NoNetworkException(url)
    }

    // Does nothing when there is no session. The session id is cleared only after the logout call
    // returns; if the call throws, the id is kept.
    private fun logout() {
        if (sessionId != null) {
            post(
                supportedLoginServices[usedLoginServiceVersion]!!,
                "logout",
                listOf(),
                String::class.java,
                null, true
            )
            sessionId = null
        }
    }

    // Returns null when the string is not a valid HTTP or HTTPS URL; otherwise it rebuilds only
    // the scheme, host and port, dropping the path and query.
    private fun getBaseUrl(stringUrl: String): String? {
        val url = HttpUrl.parse(stringUrl)
        if (url == null)
            return null

        val scheme = if (url.isHttps) "https" else "http"
        return if (url.port() == -1)
            "$scheme://${url.host()}"
        else
            "$scheme://${url.host()}:${url.port()}"
    }

    // Takes the version as a parameter so callers can test any version, not only the one
    // negotiated on this instance.
    override fun supportsModifyingTaskStatuses(usedSyncServiceVersion: Int): Boolean {
        return usedSyncServiceVersion >= 6
    }

    override fun supportsNewLeaveTypeIcons(usedSyncServiceVersion: Int): Boolean {
        return usedSyncServiceVersion >= 7
    }

    override fun supportsWorkflowStatuses(usedSyncServiceVersion: Int): Boolean {
        return usedSyncServiceVersion >= 4
    }

    // Supported service lists, keyed by service version
    private val supportedLoginServices = mapOf(
        0 to "LoginService",
        1 to "LoginService_v1",
        2 to "LoginService_v2",
        3 to "LoginService_v3"
    )

    // Keys are the version numbers that startSession compares and stores. These maps are
    // initialised after the init block because property initialisers run in the order they are
    // declared, so the init block must not read them.
    private val supportedSyncServices = mapOf(
        1 to "SyncService_v1",
        2 to "SyncService_v2",
        3 to "SyncService_v3",
        4 to "SyncService_v4",
        5 to "SyncService_v5",
        6 to "SyncService_v6",
        7 to "SyncService_v7"
    )

    // Service used for password recovery
    private val passwordRecoveryService = "ATPasswordRecoveryService"
}
