// Stand-in for the real time-tracking server: its JSON-RPC services (login services with the
// challenge check and sessions, the sync services by version, password recovery), answering in the
// wire format the app's client reads.
package com.obtavio.actitime.standin;

import static com.obtavio.actitime.standin.Values.asLong;
import static com.obtavio.actitime.standin.Values.bool;
import static com.obtavio.actitime.standin.Values.date;
import static com.obtavio.actitime.standin.Values.list;
import static com.obtavio.actitime.standin.Values.longs;
import static com.obtavio.actitime.standin.Values.map;
import static com.obtavio.actitime.standin.Values.optBool;
import static com.obtavio.actitime.standin.Values.optDate;
import static com.obtavio.actitime.standin.Values.optInt;
import static com.obtavio.actitime.standin.Values.optLong;
import static com.obtavio.actitime.standin.Values.str;
import static com.obtavio.actitime.standin.Values.wire;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Rpc {

    /** An answer with an error instead of a result. */
    static final class RpcError extends Exception {
        final int code;
        final String trace;

        RpcError(int code, String msg, String trace) {
            super(msg);
            this.code = code;
            this.trace = trace;
        }
    }

    // JSON-RPC error codes: request not parsable, no such service or method, params not usable,
    // exception in the called method.
    static final int ERR_PARSE = 590;
    static final int ERR_NO_METHOD = 591;
    static final int ERR_UNMARSHALL = 592;
    static final int ERR_REMOTE = 490;

    static final String SERVICES_PACKAGE = "com.obtavio.actitime.services.";
    static final String PASSWORD_RECOVERY_SERVICE = "ATPasswordRecoveryService";
    static final long SESSION_IDLE_MILLIS = 30 * 60 * 1000L;

    /** Lowest SyncService version that has each method; methods not listed are in version 1. */
    private static final Map<String, Integer> SINCE = new HashMap<>();

    static {
        SINCE.put("getUserSchedule", 2);
        for (String m : new String[]{"updateUserProfileInfo", "getLockUpdates", "getApproveUpdates", "getOvertime",
                "getOvertimeUpdates", "submitOvertimeRecords"}) {
            SINCE.put(m, 3);
        }
        for (String m : new String[]{"getWorkflowStatuses", "getTaskCommentsByTaskIds", "getTaskCommentUpdates",
                "createTaskComments", "modifyTaskComments"}) {
            SINCE.put(m, 4);
        }
        SINCE.put("modifyWorkflowStatusesOfTasks", 6);
    }

    static final class Session {
        final String id;
        final String challenge;
        final String loginService;
        volatile Long userId;
        volatile long lastAccess = System.currentTimeMillis();

        Session(String id, String challenge, String loginService) {
            this.id = id;
            this.challenge = challenge;
            this.loginService = loginService;
        }
    }

    private final Store store;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    final List<String> sentMails = Collections.synchronizedList(new ArrayList<String>());
    volatile boolean verbose;

    Rpc(Store store) {
        this.store = store;
    }

    /** Answers one request body; sessionId is the ;jsessionid= of the URL, or null. */
    String handle(String body, String sessionId) {
        Object result = null;
        RpcError error = null;
        String method = "?";
        try {
            Map<String, Object> request;
            try {
                request = map(json.fromJson(body), "request");
            } catch (IOException | RuntimeException e) {
                throw new RpcError(ERR_PARSE, "Could not parse the request: " + e.getMessage(), null);
            }
            Object m = request.get("method");
            if (!(m instanceof String)) throw new RpcError(ERR_PARSE, "The request has no method", null);
            method = (String) m;
            Object p = request.get("params");
            List<Object> params = p == null ? Collections.emptyList() : list(p, "params");
            synchronized (store) {
                result = call(method, params, sessionId);
            }
        } catch (RpcError e) {
            error = e;
        } catch (Values.BadParams | IndexOutOfBoundsException e) {
            error = new RpcError(ERR_UNMARSHALL, "Could not unmarshall the params of " + method + ": " + e.getMessage(), null);
        } catch (RuntimeException e) {
            error = new RpcError(ERR_REMOTE, e.toString(), trace(e.getClass().getName(), String.valueOf(e.getMessage())));
        }
        if (verbose) {
            System.out.println("rpc " + method + (error != null ? " -> error " + error.code + ": " + error.getMessage() : ""));
        }
        Map<String, Object> errorBean = null;
        if (error != null) {
            errorBean = new Store.Bean().with("code", error.code).with("msg", error.getMessage()).with("trace", error.trace);
        }
        return "{\"result\":" + (result == null ? "null" : json.toJson(result))
                + ",\"error\":" + (errorBean == null ? "null" : json.toJson(errorBean)) + "}";
    }

    private static String trace(String exceptionClass, String message) {
        return exceptionClass + ": " + message + "\n\tat " + SERVICES_PACKAGE + "StandIn.call(StandIn.java)\n";
    }

    private static RpcError sessionNotValid() {
        return new RpcError(ERR_REMOTE, "Session is not valid",
                trace(SERVICES_PACKAGE + "SessionNotValidException", "Session is not valid"));
    }

    private Object call(String method, List<Object> params, String sessionId) throws RpcError {
        int dot = method.lastIndexOf('.');
        if (dot < 0) throw new RpcError(ERR_NO_METHOD, "No such method: " + method, null);
        String service = method.substring(0, dot);
        String name = method.substring(dot + 1);
        if (store.loginServices.contains(service)) return login(service, name, params, sessionId);
        if (PASSWORD_RECOVERY_SERVICE.equals(service) && "sendLoginInfo".equals(name)) {
            return sendLoginInfo(Values.asString(params.get(0), "usernameOrEmail"));
        }
        if (store.syncServices.contains(service) && service.startsWith("SyncService_v")) {
            int version = Integer.parseInt(service.substring("SyncService_v".length()));
            Integer since = SINCE.get(name);
            if (since == null || since <= version) {
                Store.User user = sessionUser(sessionId);
                Object result = sync(user, version, name, params);
                if (result != null) return result;
            }
        }
        throw new RpcError(ERR_NO_METHOD, "No such method: " + method, null);
    }

    // ---- login services ----

    private Object login(String service, String name, List<Object> params, String sessionId) throws RpcError {
        switch (name) {
            case "getChallenge": {
                long now = System.currentTimeMillis();
                sessions.values().removeIf(old -> now - old.lastAccess > SESSION_IDLE_MILLIS);
                Session s = new Session(hex(16).toUpperCase(Locale.ROOT), hex(16), service);
                sessions.put(s.id, s);
                return new Store.Bean().with("challengeValue", s.challenge).with("sessionId", s.id)
                        .with("version", store.serverVersion).with("build", store.serverBuild);
            }
            case "login": {
                Session s = liveSession(sessionId);
                if (s == null) throw sessionNotValid();
                return checkLogin(s, Values.asString(params.get(0), "username"), Values.asString(params.get(1), "password"));
            }
            case "logout":
                if (sessionId != null) sessions.remove(sessionId);
                return null;
            default:
                throw new RpcError(ERR_NO_METHOD, "No such method: " + service + "." + name, null);
        }
    }

    private Store.Bean checkLogin(Session s, String username, String encodedPassword) {
        Store.User u = store.userByName(username);
        if (u == null) return failed("error_authentication_failed");
        if (u.loginFailures >= store.maxLoginFailures) return failed("error_too_many_login_failures");
        if (u.password == null) return failed("error_has_no_password");
        String expected = md5(md5(u.password) + s.challenge + username.toLowerCase(Locale.ROOT));
        if (!expected.equals(encodedPassword)) {
            u.loginFailures++;
            return failed("error_authentication_failed");
        }
        u.loginFailures = 0;
        if ("disabled".equals(u.state)) return failed("error_account_disabled");
        if ("notActivated".equals(u.state)) return failed("error_account_not_activated");
        Store.License license = store.licenses.get(u.license);
        switch (license.state) {
            case "violation":
                return failed("error_license_violation");
            case "none":
                return failed("error_no_active_license");
            case "invalid":
                return failed("error_license_validation_failed");
            default:
                break;
        }
        if (license.trialExpirationDate != null && license.trialExpirationDate.isBefore(LocalDate.now())) {
            return failed("error_trial_expired");
        }
        s.userId = u.id;
        List<Object> services = new ArrayList<>(store.loginServices);
        services.addAll(store.syncServices);
        services.add(PASSWORD_RECOVERY_SERVICE);
        Store.Bean nameInfo = new Store.Bean().with("username", u.username).with("firstName", u.firstName)
                .with("lastName", u.lastName).with("middleName", u.middleName);
        return new Store.Bean().with("resultCode", Store.OK).with("userId", u.id).with("serverUUID", store.serverUuid)
                .with("availableServices", services).with("trialExpirationDate", wire(license.trialExpirationDate))
                .with("activeLicenseHash", license.hash).with("canManageLicenses", u.canManageLicenses)
                .with("productIntegrated", store.productIntegrated).with("userNameInfo", nameInfo)
                .with("serverInfo", store.serverInfo);
    }

    private static Store.Bean failed(String code) {
        return new Store.Bean().with("resultCode", code).with("userId", 0L);
    }

    private Session liveSession(String sessionId) {
        if (sessionId == null) return null;
        Session s = sessions.get(sessionId);
        if (s == null) return null;
        long now = System.currentTimeMillis();
        if (now - s.lastAccess > SESSION_IDLE_MILLIS) {
            sessions.remove(sessionId);
            return null;
        }
        s.lastAccess = now;
        return s;
    }

    private Store.User sessionUser(String sessionId) throws RpcError {
        Session s = liveSession(sessionId);
        if (s == null || s.userId == null) throw sessionNotValid();
        Store.User u = store.users.get(s.userId);
        // an account disabled after its login loses its sessions
        if (u == null || !"active".equals(u.state)) {
            sessions.remove(sessionId);
            throw sessionNotValid();
        }
        return u;
    }

    // ---- password recovery ----

    private Store.Bean sendLoginInfo(String usernameOrEmail) {
        String wanted = usernameOrEmail.trim();
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.username.equalsIgnoreCase(wanted) || (u.email != null && u.email.equalsIgnoreCase(wanted))) found.add(u);
        }
        int code;
        if (found.isEmpty()) {
            code = 1;
        } else if (found.size() > 1) {
            // one e-mail address shared by several accounts: no way to tell whose login to send
            code = 4;
        } else {
            Store.User u = found.get(0);
            if ("disabled".equals(u.state)) {
                code = 5;
            } else if ("notActivated".equals(u.state)) {
                code = 3;
            } else if (!store.mailConfigured || u.email == null || u.email.isEmpty()) {
                code = 2;
            } else {
                code = 0;
                String mail = "To: " + u.email + "\nSubject: Your login\n\nUser name: " + u.username + "\n";
                sentMails.add(mail);
                System.out.println("stand-in server: login info mailed\n" + mail);
            }
        }
        return new Store.Bean().with("success", code == 0).with("resultCode", code);
    }

    // ---- sync services ----

    /** Answers the call, or null when the service has no such method. */
    private Object sync(Store.User u, int version, String name, List<Object> params) throws RpcError {
        switch (name) {
            case "getCurrentRevisions":
                return store.revisions(version);
            case "getGeneralSettings":
                return store.generalSettings;
            case "getUserInfo":
                return store.userInfoBean(u);
            case "getActiveCustomers":
                return store.activeCustomers(rev(params, 0), size(params, 1));
            case "getCustomerUpdates":
                return store.customerUpdates(rev(params, 0), size(params, 1));
            case "getCustomersByIds":
                return store.customersByIds(longs(params.get(0), "ids"));
            case "getActiveProjects":
                return store.activeProjects(u, rev(params, 0), size(params, 1));
            case "getProjectUpdates":
                return store.projectUpdates(u, rev(params, 0), size(params, 1));
            case "getProjectsByIds":
                return store.projectsByIds(u, longs(params.get(0), "ids"));
            case "getActiveBillingTypes":
                return store.activeBillingTypes(rev(params, 0), size(params, 1));
            case "getBillingTypeUpdates":
                return store.billingTypeUpdates(rev(params, 0), size(params, 1));
            case "getBillingTypesByIds":
                return store.billingTypesByIds(longs(params.get(0), "ids"));
            case "getActiveLeaveTypes":
                return store.activeLeaveTypes(version, rev(params, 0), size(params, 1));
            case "getLeaveTypeUpdates":
                return store.leaveTypeUpdates(version, rev(params, 0), size(params, 1));
            case "getLeaveTypesByIds":
                return store.leaveTypesByIds(version, longs(params.get(0), "ids"));
            case "getTasks":
                return store.tasks(u, version, date(params.get(0), "earliestCompletionDate"), rev(params, 1), size(params, 2));
            case "getProjectTasks":
                return store.projectTasks(u, version, asLong(params.get(0), "projectId"),
                        date(params.get(1), "earliestCompletionDate"), rev(params, 2), size(params, 3));
            case "getTaskUpdates":
                return store.taskUpdates(u, version, rev(params, 0), size(params, 1));
            case "getTasksByIds":
                return store.tasksByIds(u, version, longs(params.get(0), "ids"));
            case "getUnavailableTaskIds":
                return store.unavailableTaskIds(u, longs(params.get(0), "taskIds"));
            case "getTTRecords":
                return store.ttRecords(u, date(params.get(0), "oldestDate"), rev(params, 1), size(params, 2));
            case "getTTRecordUpdates":
                return store.ttRecordUpdates(u, rev(params, 0), size(params, 1));
            case "getLeaveRecords":
                return store.leaveRecords(u, date(params.get(0), "oldestDate"), rev(params, 1), size(params, 2));
            case "getLeaveRecordUpdates":
                return store.leaveRecordUpdates(u, rev(params, 0), size(params, 1));
            case "getOvertime":
                return store.overtime(u, date(params.get(0), "oldestDate"), rev(params, 1), size(params, 2));
            case "getOvertimeUpdates":
                return store.overtimeUpdates(u, rev(params, 0), size(params, 1));
            case "getApproveUpdates":
                return store.approveUpdates(u, rev(params, 0), size(params, 1));
            case "getLockUpdates":
                return store.lockUpdates(rev(params, 0), size(params, 1));
            case "getAssignmentUpdates":
                return store.assignmentUpdates(u, rev(params, 0), size(params, 1));
            case "getUserSchedule":
                return store.userSchedule(u, date(params.get(0), "dateFrom"), date(params.get(1), "dateTo"));
            case "getWorkflowStatuses":
                return store.workflowStatuses();
            case "getTaskCommentsByTaskIds": {
                List<Long> taskIds = longs(params.get(0), "taskIds");
                long rev = rev(params, 1);
                return store.taskComments(u, c -> taskIds.contains(c.taskId) && (rev > 0 || !c.deleted), rev, size(params, 2));
            }
            case "getTaskCommentUpdates":
                return store.taskComments(u, c -> true, rev(params, 0), size(params, 1));
            case "submitTTRecords":
                return submitTT(u, list(params.get(0), "records"));
            case "submitLeaveRecords":
                return submitLeave(u, list(params.get(0), "records"));
            case "submitOvertimeRecords":
                return submitOvertime(u, list(params.get(0), "records"));
            case "createTasks":
                return createTasks(u, version, list(params.get(0), "tasks"));
            case "modifyTasks":
                return modifyTasks(u, version, list(params.get(0), "tasks"));
            case "modifyWorkflowStatusesOfTasks":
                return modifyStatuses(u, map(params.get(0), "workflowStatusIdsOfTasksMap"));
            case "createTaskComments":
                return createComments(u, list(params.get(0), "comments"));
            case "modifyTaskComments":
                return modifyComments(u, list(params.get(0), "comments"));
            case "updateUserProfileInfo": {
                Map<String, Object> p = map(params.get(0), "profileInfo");
                String code = store.updateProfile(u, str(p, "email"), str(p, "firstName"), str(p, "middleInitial"),
                        str(p, "lastName"), bool(p, "receiveProfileChangesNotification", false));
                return new Store.Bean().with("id", u.id).with("resultCode", code);
            }
            default:
                return null;
        }
    }

    private static long rev(List<Object> params, int index) {
        return asLong(params.get(index), "lastKnownRevision");
    }

    private static int size(List<Object> params, int index) {
        long n = asLong(params.get(index), "portionSize");
        return (int) Math.max(1, Math.min(n, 10000));
    }

    private List<Object> submitTT(Store.User u, List<Object> records) throws RpcError {
        if (!u.canSubmitTT) {
            String exception = SERVICES_PACKAGE + "SyncService$NoEnterTimeTrackRightException";
            throw new RpcError(ERR_REMOTE, "The user may not enter time-track", trace(exception, "The user may not enter time-track"));
        }
        List<Object> results = new ArrayList<>();
        for (Object o : records) {
            Map<String, Object> r = map(o, "record");
            LocalDate date = date(r.get("date"), "date");
            long taskId = Values.lng(r, "taskId");
            String code = store.submitTT(u, date, taskId, (int) Values.lng(r, "spent"), str(r, "comment"));
            results.add(new Store.Bean().with("date", wire(date)).with("taskId", taskId).with("resultCode", code));
        }
        return results;
    }

    private List<Object> submitLeave(Store.User u, List<Object> records) {
        List<Object> results = new ArrayList<>();
        for (Object o : records) {
            Map<String, Object> r = map(o, "record");
            LocalDate date = date(r.get("date"), "date");
            String code = store.submitLeave(u, date, Values.lng(r, "typeId"), (int) Values.lng(r, "time"));
            results.add(new Store.Bean().with("date", wire(date)).with("resultCode", code));
        }
        return results;
    }

    private List<Object> submitOvertime(Store.User u, List<Object> records) {
        List<Object> results = new ArrayList<>();
        for (Object o : records) {
            Map<String, Object> r = map(o, "record");
            LocalDate date = date(r.get("date"), "date");
            String code = store.submitOvertime(u, date, (int) Values.lng(r, "time"));
            results.add(new Store.Bean().with("date", wire(date)).with("resultCode", code));
        }
        return results;
    }

    private static Store.TaskFields taskFields(Object o) {
        Map<String, Object> t = map(o, "task");
        Store.TaskFields f = new Store.TaskFields();
        f.id = Values.lng(t, "id");
        f.projectId = Values.lng(t, "projectId");
        f.billingTypeId = Values.lng(t, "billingTypeId", 0);
        f.name = str(t, "name");
        f.completed = optBool(t, "completed");
        f.estimatedTime = optInt(t, "estimatedTime");
        f.deadline = optDate(t, "deadlineDate");
        f.description = str(t, "description");
        f.statusId = optLong(t, "workflowStatusId");
        f.completionDate = optDate(t, "completionDate");
        return f;
    }

    private List<Object> createTasks(Store.User u, int version, List<Object> beans) {
        List<Object> results = new ArrayList<>();
        for (Object o : beans) {
            Store.TaskFields f = taskFields(o);
            Object created = store.createTask(u, f, version);
            results.add(createResult(f.id, created));
        }
        return results;
    }

    /** A create result: the new id, or on an error the old id again. */
    private static Store.Bean createResult(long oldId, Object created) {
        boolean ok = created instanceof Long;
        return new Store.Bean().with("oldId", oldId).with("newId", ok ? (Long) created : oldId)
                .with("resultCode", ok ? Store.OK : (String) created);
    }

    private List<Object> modifyTasks(Store.User u, int version, List<Object> beans) {
        List<Object> results = new ArrayList<>();
        for (Object o : beans) {
            Store.TaskFields f = taskFields(o);
            results.add(new Store.Bean().with("id", f.id).with("resultCode", store.modifyTask(u, f, version)));
        }
        return results;
    }

    private List<Object> modifyStatuses(Store.User u, Map<String, Object> param) {
        // the client sends {"javaClass":"java.util.Map","map":{"<taskId>":<statusId>}}
        Map<String, Object> pairs = param.containsKey("map") ? map(param.get("map"), "map") : param;
        List<Object> results = new ArrayList<>();
        for (Map.Entry<String, Object> e : pairs.entrySet()) {
            if ("javaClass".equals(e.getKey()) || e.getValue() == null) continue;
            long taskId = asLong(e.getKey(), "taskId");
            String code = store.modifyTaskStatus(u, taskId, asLong(e.getValue(), "workflowStatusId"));
            results.add(new Store.Bean().with("id", taskId).with("resultCode", code));
        }
        return results;
    }

    private List<Object> createComments(Store.User u, List<Object> beans) {
        List<Object> results = new ArrayList<>();
        for (Object o : beans) {
            Map<String, Object> c = map(o, "comment");
            long oldId = Values.lng(c, "id");
            Object created = store.createComment(u, oldId, Values.lng(c, "taskId"), str(c, "text"));
            results.add(createResult(oldId, created));
        }
        return results;
    }

    private List<Object> modifyComments(Store.User u, List<Object> beans) {
        List<Object> results = new ArrayList<>();
        for (Object o : beans) {
            Map<String, Object> c = map(o, "comment");
            long id = Values.lng(c, "id");
            String code = store.modifyComment(u, id, str(c, "text"), bool(c, "deleted", false));
            results.add(new Store.Bean().with("id", id).with("resultCode", code));
        }
        return results;
    }

    // ---- helpers ----

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    /** Lowercase hex of the MD5 of the text's UTF-8 bytes, as the app's crypto.MD5 gives it. */
    static String md5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
