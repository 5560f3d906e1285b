// Stand-in for the real time-tracking server: its data, kept in memory and seeded from the data
// file (standin-data.json beside it, or a file given at start). Every accepted change raises the
// revision of its kind; downloads hand out changes in revision order.
package com.obtavio.actitime.standin;

import static com.obtavio.actitime.standin.Values.asLong;
import static com.obtavio.actitime.standin.Values.bool;
import static com.obtavio.actitime.standin.Values.date;
import static com.obtavio.actitime.standin.Values.integer;
import static com.obtavio.actitime.standin.Values.listOrEmpty;
import static com.obtavio.actitime.standin.Values.lng;
import static com.obtavio.actitime.standin.Values.map;
import static com.obtavio.actitime.standin.Values.optBool;
import static com.obtavio.actitime.standin.Values.optDate;
import static com.obtavio.actitime.standin.Values.optDouble;
import static com.obtavio.actitime.standin.Values.optInt;
import static com.obtavio.actitime.standin.Values.optLong;
import static com.obtavio.actitime.standin.Values.optMillis;
import static com.obtavio.actitime.standin.Values.str;
import static com.obtavio.actitime.standin.Values.wire;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

    /** A JSON object in the making; null values are left out, as the client's Moshi does. */
    static final class Bean extends LinkedHashMap<String, Object> {
        Bean with(String key, Object value) {
            if (value != null) put(key, value);
            return this;
        }
    }

    /** The kinds of data the client keeps a revision for. */
    enum Kind {
        GENERAL_SETTINGS, USER_INFO, ASSIGNMENTS, CUSTOMERS, PROJECTS, BILLING_TYPES, TASKS, TT_RECORDS,
        LEAVE_TYPES, LEAVE_RECORDS, INVERTED_DAYS, APPROVES, LOCKS, OVERTIME, WORKFLOW_STATUSES, TASK_COMMENTS
    }

    static final String OK = "ok";
    static final int NAME_MAX = 255;
    static final int DESCRIPTION_MAX = 1000;
    static final int COMMENT_MAX = 4000;

    // ---- records ----

    abstract static class Revisioned {
        long rev;
    }

    static final class Customer extends Revisioned {
        long id;
        String name;
        String description;
        Long created;
        boolean deleted;
        boolean archived;
    }

    static final class Project extends Revisioned {
        long id;
        long customerId;
        String name;
        String description;
        Long created;
        boolean deleted;
        boolean archived;
    }

    static final class BillingType extends Revisioned {
        long id;
        String name;
        boolean deleted;
        boolean archived;
        Double rate;
        int position;
        boolean isDefault;
    }

    static final class LeaveType extends Revisioned {
        long id;
        String name;
        boolean deleted;
        boolean archived;
        Integer iconId;
        int position;
        boolean planned;
    }

    static final class WorkflowStatus extends Revisioned {
        long id;
        String name;
        int colorId;
        boolean completed;
        int position;
    }

    static final class Task extends Revisioned {
        long id;
        long projectId;
        long billingTypeId;
        String name;
        String description;
        Long created;
        boolean deleted;
        long statusId;
        Integer estimatedTime;
        LocalDate deadline;
        LocalDate completionDate;
    }

    static final class License {
        String name;
        String hash;
        /** active, violation, none or invalid */
        String state;
        LocalDate trialExpirationDate;
    }

    static final class User {
        long id;
        String username;
        /** null: the account has no password set */
        String password;
        String firstName;
        String middleName;
        String middleInitial;
        String lastName;
        String email;
        /** active, disabled or notActivated */
        String state;
        String license;
        int loginFailures;
        Integer workdayDuration;
        boolean canAccessAllProjects;
        boolean canManageCustomers;
        boolean canManageProjects;
        boolean canManageTasks;
        boolean canSubmitTT;
        boolean canManageLicenses;
        Integer overtimeLevel;
        Boolean enabledInAP;
        LocalDate hireDate;
        Boolean requiresTTApproval;
        boolean receiveProfileChangesNotification;
    }

    static final class Assignment extends Revisioned {
        long userId;
        long projectId;
        boolean assigned;
    }

    static final class TTRecord extends Revisioned {
        long userId;
        LocalDate date;
        long taskId;
        int spent;
        String comment;
        boolean deleted;
    }

    static final class LeaveRecord extends Revisioned {
        long userId;
        LocalDate date;
        long typeId;
        int time;
        boolean deleted;
    }

    static final class OvertimeRecord extends Revisioned {
        long userId;
        LocalDate date;
        int time;
        boolean deleted;
    }

    static final class Approval extends Revisioned {
        long userId;
        LocalDate date;
        int status;
    }

    static final class DayLock extends Revisioned {
        LocalDate date;
        boolean locked;
    }

    static final class Comment extends Revisioned {
        long id;
        long taskId;
        long userId;
        long created;
        Long updated;
        Long updatedUserId;
        String text;
        boolean deleted;
    }

    // ---- state ----

    final String serverUuid;
    final String serverVersion;
    final String serverBuild;
    final boolean productIntegrated;
    final Map<String, Object> serverInfo;
    final List<String> loginServices;
    final List<String> syncServices;
    final int maxLoginFailures;
    final boolean mailConfigured;
    final String defaultLicense;

    final Map<String, Object> generalSettings;
    final Set<DayOfWeek> workingDays = new HashSet<>();
    final Map<LocalDate, Boolean> invertedDays = new TreeMap<>();

    final Map<String, License> licenses = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, WorkflowStatus> statuses = new LinkedHashMap<>();
    final Map<Long, BillingType> billingTypes = new LinkedHashMap<>();
    final Map<Long, LeaveType> leaveTypes = new LinkedHashMap<>();
    final Map<Long, Customer> customers = new LinkedHashMap<>();
    final Map<Long, Project> projects = new LinkedHashMap<>();
    final Map<Long, Task> tasks = new LinkedHashMap<>();
    final Map<String, Assignment> assignments = new LinkedHashMap<>();
    final Map<String, TTRecord> ttRecords = new LinkedHashMap<>();
    final Map<String, LeaveRecord> leaveRecords = new LinkedHashMap<>();
    final Map<String, OvertimeRecord> overtimeRecords = new LinkedHashMap<>();
    final Map<String, Approval> approvals = new LinkedHashMap<>();
    final Map<LocalDate, DayLock> dayLocks = new TreeMap<>();
    LocalDate lockTillDate;
    long lockTillRev;
    final Map<Long, Comment> comments = new LinkedHashMap<>();

    private final EnumMap<Kind, Long> kindRevisions = new EnumMap<>(Kind.class);
    private long revision;
    private long nextTaskId;
    private long nextCommentId;

    // ---- seeding ----

    Store(Map<String, Object> data) {
        Map<String, Object> server = map(data.get("server"), "server");
        serverUuid = str(server, "uuid");
        serverVersion = str(server, "version");
        serverBuild = str(server, "build");
        productIntegrated = bool(server, "productIntegrated", false);
        serverInfo = map(server.get("info"), "server.info");
        loginServices = strings(server, "loginServices");
        syncServices = strings(server, "syncServices");
        maxLoginFailures = integer(server, "maxLoginFailures", 5);
        mailConfigured = bool(server, "mailConfigured", true);
        defaultLicense = str(server, "license");

        for (Object o : listOrEmpty(data, "licenses")) {
            Map<String, Object> m = map(o, "license");
            License l = new License();
            l.name = str(m, "name");
            l.hash = str(m, "hash");
            l.state = str(m, "state", "active");
            l.trialExpirationDate = optDate(m, "trialExpirationDate");
            licenses.put(l.name, l);
        }
        if (!licenses.containsKey(defaultLicense)) throw new IllegalArgumentException("server.license names no licence");

        // whole numbers go out as integers (the JSON reader gives doubles)
        generalSettings = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map(data.get("generalSettings"), "generalSettings").entrySet()) {
            Object v = e.getValue();
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
            generalSettings.put(e.getKey(), v);
        }
        touch(Kind.GENERAL_SETTINGS);

        Map<String, Object> schedule = map(data.get("workSchedule"), "workSchedule");
        for (Object d : listOrEmpty(schedule, "workingDays")) {
            workingDays.add(DayOfWeek.valueOf(Values.asString(d, "workingDays").toUpperCase(Locale.ROOT)));
        }
        for (Object d : listOrEmpty(schedule, "nonWorkingDates")) invertedDays.put(date(d, "nonWorkingDates"), false);
        for (Object d : listOrEmpty(schedule, "workingDates")) invertedDays.put(date(d, "workingDates"), true);
        touch(Kind.INVERTED_DAYS);

        for (Object o : listOrEmpty(data, "users")) {
            Map<String, Object> m = map(o, "user");
            User u = new User();
            u.id = lng(m, "id");
            u.username = str(m, "username");
            u.password = str(m, "password");
            u.firstName = str(m, "firstName", "");
            u.middleName = str(m, "middleName", "");
            u.middleInitial = str(m, "middleInitial", "");
            u.lastName = str(m, "lastName", "");
            u.email = str(m, "email");
            u.state = str(m, "state", "active");
            u.license = str(m, "license", defaultLicense);
            if (!licenses.containsKey(u.license)) throw new IllegalArgumentException("user " + u.username + ": unknown licence");
            u.loginFailures = integer(m, "loginFailures", 0);
            u.workdayDuration = optInt(m, "workdayDuration");
            u.canAccessAllProjects = bool(m, "canAccessAllProjects", false);
            u.canManageCustomers = bool(m, "canManageCustomers", false);
            u.canManageProjects = bool(m, "canManageProjects", false);
            u.canManageTasks = bool(m, "canManageTasks", false);
            u.canSubmitTT = bool(m, "canSubmitTT", true);
            u.canManageLicenses = bool(m, "canManageLicenses", false);
            u.overtimeLevel = optInt(m, "overtimeLevel");
            u.enabledInAP = optBool(m, "enabledInAP");
            u.hireDate = optDate(m, "hireDate");
            u.requiresTTApproval = optBool(m, "requiresTTApproval");
            u.receiveProfileChangesNotification = bool(m, "receiveProfileChangesNotification", false);
            users.put(u.id, u);
        }
        touch(Kind.USER_INFO);

        for (Object o : listOrEmpty(data, "workflowStatuses")) {
            Map<String, Object> m = map(o, "workflowStatus");
            WorkflowStatus s = new WorkflowStatus();
            s.id = lng(m, "id");
            s.name = str(m, "name");
            s.colorId = integer(m, "colorId", 0);
            s.completed = bool(m, "completed", false);
            s.position = integer(m, "position", statuses.size());
            put(statuses, s.id, s, Kind.WORKFLOW_STATUSES);
        }
        if (openStatus() == null || completedStatus() == null) {
            throw new IllegalArgumentException("workflowStatuses need an open and a completed status");
        }
        for (Object o : listOrEmpty(data, "billingTypes")) {
            Map<String, Object> m = map(o, "billingType");
            BillingType b = new BillingType();
            b.id = lng(m, "id");
            b.name = str(m, "name");
            b.deleted = bool(m, "deleted", false);
            b.archived = bool(m, "archived", false);
            b.rate = optDouble(m, "rate");
            b.position = integer(m, "position", billingTypes.size());
            b.isDefault = bool(m, "default", false);
            put(billingTypes, b.id, b, Kind.BILLING_TYPES);
        }
        for (Object o : listOrEmpty(data, "leaveTypes")) {
            Map<String, Object> m = map(o, "leaveType");
            LeaveType t = new LeaveType();
            t.id = lng(m, "id");
            t.name = str(m, "name");
            t.deleted = bool(m, "deleted", false);
            t.archived = bool(m, "archived", false);
            t.iconId = optInt(m, "iconId");
            t.position = integer(m, "position", leaveTypes.size());
            t.planned = bool(m, "planned", false);
            put(leaveTypes, t.id, t, Kind.LEAVE_TYPES);
        }
        for (Object o : listOrEmpty(data, "customers")) {
            Map<String, Object> m = map(o, "customer");
            Customer c = new Customer();
            c.id = lng(m, "id");
            c.name = str(m, "name");
            c.description = str(m, "description");
            c.created = optMillis(m, "created");
            c.deleted = bool(m, "deleted", false);
            c.archived = bool(m, "archived", false);
            put(customers, c.id, c, Kind.CUSTOMERS);
        }
        for (Object o : listOrEmpty(data, "projects")) {
            Map<String, Object> m = map(o, "project");
            Project p = new Project();
            p.id = lng(m, "id");
            p.customerId = lng(m, "customerId", 0);
            p.name = str(m, "name");
            p.description = str(m, "description");
            p.created = optMillis(m, "created");
            p.deleted = bool(m, "deleted", false);
            p.archived = bool(m, "archived", false);
            put(projects, p.id, p, Kind.PROJECTS);
        }
        for (Object o : listOrEmpty(data, "users")) {
            Map<String, Object> m = map(o, "user");
            long userId = lng(m, "id");
            for (Object p : listOrEmpty(m, "assignedProjects")) {
                setAssignment(userId, asLong(p, "assignedProjects"), true);
            }
        }
        for (Object o : listOrEmpty(data, "tasks")) {
            Map<String, Object> m = map(o, "task");
            Task t = new Task();
            t.id = lng(m, "id");
            t.projectId = lng(m, "projectId");
            t.billingTypeId = lng(m, "billingTypeId", 0);
            t.name = str(m, "name");
            t.description = str(m, "description");
            t.created = optMillis(m, "created");
            t.deleted = bool(m, "deleted", false);
            Long statusId = optLong(m, "workflowStatusId");
            t.statusId = statusId != null ? statusId : openStatus().id;
            if (!statuses.containsKey(t.statusId)) throw new IllegalArgumentException("task " + t.id + ": unknown status");
            t.estimatedTime = optInt(m, "estimatedTime");
            t.deadline = optDate(m, "deadlineDate");
            t.completionDate = optDate(m, "completionDate");
            if (isCompleted(t) && t.completionDate == null) t.completionDate = LocalDate.now();
            put(tasks, t.id, t, Kind.TASKS);
        }
        nextTaskId = tasks.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
        for (Object o : listOrEmpty(data, "ttRecords")) {
            Map<String, Object> m = map(o, "ttRecord");
            TTRecord r = new TTRecord();
            r.userId = lng(m, "userId");
            r.date = date(m.get("date"), "date");
            r.taskId = lng(m, "taskId");
            r.spent = integer(m, "spent", 0);
            r.comment = str(m, "comment");
            put(ttRecords, r.userId + "|" + r.date + "|" + r.taskId, r, Kind.TT_RECORDS);
        }
        for (Object o : listOrEmpty(data, "leaveRecords")) {
            Map<String, Object> m = map(o, "leaveRecord");
            LeaveRecord r = new LeaveRecord();
            r.userId = lng(m, "userId");
            r.date = date(m.get("date"), "date");
            r.typeId = lng(m, "typeId");
            r.time = integer(m, "time", 0);
            put(leaveRecords, r.userId + "|" + r.date, r, Kind.LEAVE_RECORDS);
        }
        for (Object o : listOrEmpty(data, "overtimeRecords")) {
            Map<String, Object> m = map(o, "overtimeRecord");
            OvertimeRecord r = new OvertimeRecord();
            r.userId = lng(m, "userId");
            r.date = date(m.get("date"), "date");
            r.time = integer(m, "time", 0);
            put(overtimeRecords, r.userId + "|" + r.date, r, Kind.OVERTIME);
        }
        for (Object o : listOrEmpty(data, "approvals")) {
            Map<String, Object> m = map(o, "approval");
            Approval a = new Approval();
            a.userId = lng(m, "userId");
            a.date = date(m.get("date"), "date");
            a.status = integer(m, "status", 0);
            put(approvals, a.userId + "|" + a.date, a, Kind.APPROVES);
        }
        Map<String, Object> locks = map(data.get("locks"), "locks");
        lockTillDate = optDate(locks, "lockTillDate");
        lockTillRev = touch(Kind.LOCKS);
        for (Object d : listOrEmpty(locks, "lockedDates")) {
            DayLock l = new DayLock();
            l.date = date(d, "lockedDates");
            l.locked = true;
            put(dayLocks, l.date, l, Kind.LOCKS);
        }
        for (Object o : listOrEmpty(data, "taskComments")) {
            Map<String, Object> m = map(o, "taskComment");
            Comment c = new Comment();
            c.id = lng(m, "id");
            c.taskId = lng(m, "taskId");
            c.userId = lng(m, "userId");
            Long created = optMillis(m, "created");
            c.created = created != null ? created : Values.now();
            c.updated = optMillis(m, "updated");
            c.updatedUserId = optLong(m, "updatedUserId");
            c.text = str(m, "text", "");
            if (!users.containsKey(c.userId)) throw new IllegalArgumentException("comment " + c.id + ": unknown author");
            put(comments, c.id, c, Kind.TASK_COMMENTS);
        }
        nextCommentId = comments.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
    }

    private static List<String> strings(Map<String, Object> m, String key) {
        List<String> result = new ArrayList<>();
        for (Object o : listOrEmpty(m, key)) result.add(Values.asString(o, key));
        return result;
    }

    // ---- revisions ----

    /** Takes the next revision for a change of this kind. */
    private long touch(Kind kind) {
        revision++;
        kindRevisions.put(kind, revision);
        return revision;
    }

    private <K, V extends Revisioned> void put(Map<K, V> map, K key, V value, Kind kind) {
        value.rev = touch(kind);
        map.put(key, value);
    }

    private void changed(Revisioned value, Kind kind) {
        value.rev = touch(kind);
    }

    long revision(Kind kind) {
        Long r = kindRevisions.get(kind);
        return r == null ? 0 : r;
    }

    Bean revisions(int version) {
        Bean b = new Bean()
                .with("generalSettingsRevision", revision(Kind.GENERAL_SETTINGS))
                .with("userInfoRevision", revision(Kind.USER_INFO))
                .with("assignmentsRevision", revision(Kind.ASSIGNMENTS))
                .with("customersRevision", revision(Kind.CUSTOMERS))
                .with("projectsRevision", revision(Kind.PROJECTS))
                .with("billingTypesRevision", revision(Kind.BILLING_TYPES))
                .with("tasksRevision", revision(Kind.TASKS))
                .with("ttRecordsRevision", revision(Kind.TT_RECORDS))
                .with("leaveTypesRevision", revision(Kind.LEAVE_TYPES))
                .with("leaveRecordsRevision", revision(Kind.LEAVE_RECORDS))
                .with("invertedDaysRevision", revision(Kind.INVERTED_DAYS));
        if (version >= 3) {
            b.with("approvesRevision", revision(Kind.APPROVES))
                    .with("locksRevision", revision(Kind.LOCKS))
                    .with("overtimeRevision", revision(Kind.OVERTIME));
        }
        if (version >= 4) {
            b.with("workflowStatusesRevision", revision(Kind.WORKFLOW_STATUSES))
                    .with("taskCommentsRevision", revision(Kind.TASK_COMMENTS));
        }
        return b;
    }

    /**
     * One portion: the candidates changed after lastKnownRevision, in revision order, at most
     * portionSize of them. latestRevision is the last one's revision, or the kind's current revision
     * on the last portion.
     */
    <T extends Revisioned> Bean portion(Collection<T> all, Predicate<T> include, long lastKnownRevision, int portionSize,
                                        Kind kind, Function<T, Object> toBean) {
        List<T> changed = all.stream()
                .filter(t -> t.rev > lastKnownRevision && include.test(t))
                .sorted(Comparator.comparingLong(t -> t.rev))
                .collect(Collectors.toList());
        int size = Math.max(portionSize, 1);
        boolean last = changed.size() <= size;
        List<T> taken = last ? changed : changed.subList(0, size);
        long latest = last ? Math.max(revision(kind), lastKnownRevision) : taken.get(taken.size() - 1).rev;
        List<Object> objects = new ArrayList<>();
        for (T t : taken) objects.add(toBean.apply(t));
        return new Bean().with("lastPortion", last).with("latestRevision", latest).with("objects", objects);
    }

    // ---- lookups ----

    User userByName(String username) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(username)) return u;
        }
        return null;
    }

    WorkflowStatus openStatus() {
        return statuses.values().stream().filter(s -> !s.completed).min(Comparator.comparingInt(s -> s.position)).orElse(null);
    }

    WorkflowStatus completedStatus() {
        return statuses.values().stream().filter(s -> s.completed).min(Comparator.comparingInt(s -> s.position)).orElse(null);
    }

    boolean isCompleted(Task t) {
        WorkflowStatus s = statuses.get(t.statusId);
        return s != null && s.completed;
    }

    boolean assigned(User u, long projectId) {
        Assignment a = assignments.get(u.id + "|" + projectId);
        return a != null && a.assigned;
    }

    boolean canSee(User u, Project p) {
        return p != null && (u.canAccessAllProjects || assigned(u, p.id));
    }

    boolean canSee(User u, Task t) {
        return t != null && canSee(u, projects.get(t.projectId));
    }

    boolean available(User u, Task t) {
        return t != null && !t.deleted && canSee(u, t) && !projects.get(t.projectId).deleted;
    }

    private void setAssignment(long userId, long projectId, boolean assigned) {
        String key = userId + "|" + projectId;
        Assignment a = assignments.get(key);
        if (a == null) {
            a = new Assignment();
            a.userId = userId;
            a.projectId = projectId;
            assignments.put(key, a);
        }
        a.assigned = assigned;
        changed(a, Kind.ASSIGNMENTS);
    }

    // ---- beans ----

    Bean customerBean(Customer c) {
        return new Bean().with("id", c.id).with("name", c.name).with("creationTimestamp", c.created)
                .with("deleted", c.deleted).with("unavailable", false).with("archived", c.archived)
                .with("description", c.description);
    }

    Bean projectBean(Project p, User u) {
        return new Bean().with("id", p.id).with("customerId", p.customerId).with("name", p.name)
                .with("creationTimestamp", p.created).with("deleted", p.deleted).with("unavailable", !canSee(u, p))
                .with("archived", p.archived).with("description", p.description);
    }

    Bean billingTypeBean(BillingType b) {
        return new Bean().with("id", b.id).with("name", b.name).with("deleted", b.deleted).with("archived", b.archived)
                .with("rate", b.rate).with("position", b.position).with("default", b.isDefault);
    }

    Bean leaveTypeBean(LeaveType t, int version) {
        // Icon ids before version 7 were a different set: the client then uses its default icon.
        return new Bean().with("id", t.id).with("name", t.name).with("deleted", t.deleted).with("archived", t.archived)
                .with("iconId", version >= 7 ? t.iconId : null).with("position", t.position).with("planned", t.planned);
    }

    Bean taskBean(Task t, User u, int version) {
        return new Bean().with("id", t.id).with("projectId", t.projectId).with("billingTypeId", t.billingTypeId)
                .with("name", t.name).with("creationTimestamp", t.created).with("deleted", t.deleted)
                .with("unavailable", !canSee(u, t)).with("completed", isCompleted(t))
                .with("estimatedTime", t.estimatedTime).with("deadlineDate", wire(t.deadline))
                .with("description", t.description)
                .with("workflowStatusId", version >= 4 ? t.statusId : null)
                .with("completionDate", wire(t.completionDate));
    }

    Bean statusBean(WorkflowStatus s) {
        return new Bean().with("id", s.id).with("name", s.name).with("colorId", s.colorId)
                .with("completed", s.completed).with("position", s.position);
    }

    static Bean ttBean(TTRecord r) {
        return new Bean().with("date", wire(r.date)).with("taskId", r.taskId)
                .with("spent", r.deleted ? 0 : r.spent).with("comment", r.deleted ? null : r.comment);
    }

    static Bean leaveBean(LeaveRecord r) {
        return new Bean().with("date", wire(r.date)).with("typeId", r.typeId).with("time", r.deleted ? 0 : r.time);
    }

    static Bean overtimeBean(OvertimeRecord r) {
        return new Bean().with("date", wire(r.date)).with("time", r.deleted ? -1 : r.time);
    }

    static Bean commentBean(Comment c) {
        return new Bean().with("id", c.id).with("taskId", c.taskId).with("userId", c.userId)
                .with("creationTimestamp", c.created).with("updatedTimestamp", c.updated)
                .with("updatedUserId", c.updatedUserId).with("text", c.text).with("deleted", c.deleted);
    }

    Bean userInfoBean(User u) {
        return new Bean().with("workdayDuration", workdayDuration(u))
                .with("canAccessAllProjects", u.canAccessAllProjects).with("canManageCustomers", u.canManageCustomers)
                .with("canManageProjects", u.canManageProjects).with("canManageTasks", u.canManageTasks)
                .with("canSubmitTT", u.canSubmitTT).with("email", u.email).with("firstName", u.firstName)
                .with("middleInitial", u.middleInitial).with("lastName", u.lastName)
                .with("receiveProfileChangesNotification", u.receiveProfileChangesNotification)
                .with("overtimeLevel", u.overtimeLevel).with("enabledInAP", u.enabledInAP)
                .with("hireDate", wire(u.hireDate)).with("requiresTTApproval", u.requiresTTApproval);
    }

    int workdayDuration(User u) {
        if (u.workdayDuration != null) return u.workdayDuration;
        Object d = generalSettings.get("defaultWorkdayDuration");
        return d instanceof Number ? ((Number) d).intValue() : 480;
    }

    // ---- downloads ----

    Bean activeCustomers(long rev, int n) {
        return portion(customers.values(), c -> !c.deleted, rev, n, Kind.CUSTOMERS, this::customerBean);
    }

    Bean customerUpdates(long rev, int n) {
        return portion(customers.values(), c -> true, rev, n, Kind.CUSTOMERS, this::customerBean);
    }

    Bean activeProjects(User u, long rev, int n) {
        return portion(projects.values(), p -> !p.deleted && canSee(u, p), rev, n, Kind.PROJECTS, p -> projectBean(p, u));
    }

    Bean projectUpdates(User u, long rev, int n) {
        return portion(projects.values(), p -> canSee(u, p), rev, n, Kind.PROJECTS, p -> projectBean(p, u));
    }

    Bean activeBillingTypes(long rev, int n) {
        return portion(billingTypes.values(), b -> !b.deleted, rev, n, Kind.BILLING_TYPES, this::billingTypeBean);
    }

    Bean billingTypeUpdates(long rev, int n) {
        return portion(billingTypes.values(), b -> true, rev, n, Kind.BILLING_TYPES, this::billingTypeBean);
    }

    Bean activeLeaveTypes(int version, long rev, int n) {
        return portion(leaveTypes.values(), t -> !t.deleted, rev, n, Kind.LEAVE_TYPES, t -> leaveTypeBean(t, version));
    }

    Bean leaveTypeUpdates(int version, long rev, int n) {
        return portion(leaveTypes.values(), t -> true, rev, n, Kind.LEAVE_TYPES, t -> leaveTypeBean(t, version));
    }

    private boolean inCompletionPeriod(Task t, LocalDate earliestCompletionDate) {
        return !isCompleted(t) || t.completionDate == null || !t.completionDate.isBefore(earliestCompletionDate);
    }

    Bean tasks(User u, int version, LocalDate earliestCompletionDate, long rev, int n) {
        return portion(tasks.values(), t -> available(u, t) && inCompletionPeriod(t, earliestCompletionDate),
                rev, n, Kind.TASKS, t -> taskBean(t, u, version));
    }

    Bean projectTasks(User u, int version, long projectId, LocalDate earliestCompletionDate, long rev, int n) {
        return portion(tasks.values(), t -> t.projectId == projectId && available(u, t)
                && inCompletionPeriod(t, earliestCompletionDate), rev, n, Kind.TASKS, t -> taskBean(t, u, version));
    }

    Bean taskUpdates(User u, int version, long rev, int n) {
        return portion(tasks.values(), t -> canSee(u, t), rev, n, Kind.TASKS, t -> taskBean(t, u, version));
    }

    List<Object> customersByIds(List<Long> ids) {
        List<Object> result = new ArrayList<>();
        for (Long id : ids) if (customers.containsKey(id)) result.add(customerBean(customers.get(id)));
        return result;
    }

    List<Object> projectsByIds(User u, List<Long> ids) {
        List<Object> result = new ArrayList<>();
        for (Long id : ids) if (projects.containsKey(id)) result.add(projectBean(projects.get(id), u));
        return result;
    }

    List<Object> billingTypesByIds(List<Long> ids) {
        List<Object> result = new ArrayList<>();
        for (Long id : ids) if (billingTypes.containsKey(id)) result.add(billingTypeBean(billingTypes.get(id)));
        return result;
    }

    List<Object> leaveTypesByIds(int version, List<Long> ids) {
        List<Object> result = new ArrayList<>();
        for (Long id : ids) if (leaveTypes.containsKey(id)) result.add(leaveTypeBean(leaveTypes.get(id), version));
        return result;
    }

    List<Object> tasksByIds(User u, int version, List<Long> ids) {
        List<Object> result = new ArrayList<>();
        for (Long id : ids) if (tasks.containsKey(id)) result.add(taskBean(tasks.get(id), u, version));
        return result;
    }

    List<Object> unavailableTaskIds(User u, List<Long> ids) {
        List<Object> result = new ArrayList<>();
        for (Long id : ids) if (!available(u, tasks.get(id))) result.add(id);
        return result;
    }

    Bean ttRecords(User u, LocalDate oldest, long rev, int n) {
        return portion(ttRecords.values(), r -> r.userId == u.id && !r.deleted && !r.date.isBefore(oldest),
                rev, n, Kind.TT_RECORDS, Store::ttBean);
    }

    Bean ttRecordUpdates(User u, long rev, int n) {
        return portion(ttRecords.values(), r -> r.userId == u.id, rev, n, Kind.TT_RECORDS, Store::ttBean);
    }

    Bean leaveRecords(User u, LocalDate oldest, long rev, int n) {
        return portion(leaveRecords.values(), r -> r.userId == u.id && !r.deleted && !r.date.isBefore(oldest),
                rev, n, Kind.LEAVE_RECORDS, Store::leaveBean);
    }

    Bean leaveRecordUpdates(User u, long rev, int n) {
        return portion(leaveRecords.values(), r -> r.userId == u.id, rev, n, Kind.LEAVE_RECORDS, Store::leaveBean);
    }

    Bean overtime(User u, LocalDate oldest, long rev, int n) {
        return portion(overtimeRecords.values(), r -> r.userId == u.id && !r.deleted && !r.date.isBefore(oldest),
                rev, n, Kind.OVERTIME, Store::overtimeBean);
    }

    Bean overtimeUpdates(User u, long rev, int n) {
        return portion(overtimeRecords.values(), r -> r.userId == u.id, rev, n, Kind.OVERTIME, Store::overtimeBean);
    }

    Bean approveUpdates(User u, long rev, int n) {
        return portion(approvals.values(), a -> a.userId == u.id, rev, n, Kind.APPROVES,
                a -> new Bean().with("date", wire(a.date)).with("status", a.status));
    }

    Bean assignmentUpdates(User u, long rev, int n) {
        return portion(assignments.values(), a -> a.userId == u.id, rev, n, Kind.ASSIGNMENTS,
                a -> new Bean().with("projectId", a.projectId).with("assigned", a.assigned));
    }

    /**
     * Lock changes travel as one object: the current lock-till date and the day locks changed since
     * the given revision (true = locked, false = unlocked).
     */
    Bean lockUpdates(long rev, int n) {
        List<DayLock> changed = dayLocks.values().stream().filter(l -> l.rev > rev)
                .sorted(Comparator.comparingLong(l -> l.rev)).collect(Collectors.toList());
        int size = Math.max(n, 1);
        boolean last = changed.size() <= size;
        List<DayLock> taken = last ? changed : changed.subList(0, size);
        List<Object> objects = new ArrayList<>();
        if (!taken.isEmpty() || lockTillRev > rev) {
            Map<String, Object> days = new LinkedHashMap<>();
            for (DayLock l : taken) days.put(wire(l.date), l.locked);
            Bean locks = new Bean().with("javaClass", "java.util.HashMap").with("map", days);
            objects.add(new Bean().with("lockTillDate", wire(lockTillDate)).with("locks", locks));
        }
        long latest = last ? Math.max(revision(Kind.LOCKS), rev) : taken.get(taken.size() - 1).rev;
        return new Bean().with("lastPortion", last).with("latestRevision", latest).with("objects", objects);
    }

    List<Object> userSchedule(User u, LocalDate from, LocalDate to) {
        if (to.isBefore(from) || from.plusDays(20000).isBefore(to)) throw new Values.BadParams("bad date range");
        List<Object> result = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            Boolean inverted = invertedDays.get(d);
            boolean working = inverted != null ? inverted : workingDays.contains(d.getDayOfWeek());
            result.add(working ? workdayDuration(u) : 0);
        }
        return result;
    }

    Bean workflowStatuses() {
        List<Object> objects = statuses.values().stream().sorted(Comparator.comparingInt(s -> s.position))
                .map(this::statusBean).collect(Collectors.toList());
        return new Bean().with("objects", objects).with("currentRevision", revision(Kind.WORKFLOW_STATUSES));
    }

    Bean taskComments(User u, Predicate<Comment> include, long rev, int n) {
        Bean portion = portion(comments.values(), c -> canSee(u, tasks.get(c.taskId)) && include.test(c),
                rev, n, Kind.TASK_COMMENTS, Store::commentBean);
        Set<Long> userIds = new LinkedHashSet<>();
        for (Object o : (List<?>) portion.get("objects")) {
            Bean c = (Bean) o;
            userIds.add((Long) c.get("userId"));
            if (c.get("updatedUserId") != null) userIds.add((Long) c.get("updatedUserId"));
        }
        List<Object> userBeans = new ArrayList<>();
        for (Long id : userIds) {
            User author = users.get(id);
            if (author != null) {
                userBeans.add(new Bean().with("id", author.id).with("firstName", author.firstName).with("lastName", author.lastName));
            }
        }
        return new Bean().with("comments", portion).with("users", userBeans);
    }

    // ---- uploads ----

    private boolean locked(User u, LocalDate date) {
        if (Boolean.TRUE.equals(generalSettings.get("ttLocksEnabled"))) {
            if (lockTillDate != null && !date.isAfter(lockTillDate)) return true;
            DayLock l = dayLocks.get(date);
            if (l != null && l.locked) return true;
        }
        if (Boolean.TRUE.equals(generalSettings.get("ttApprovalsEnabled")) && Boolean.TRUE.equals(u.requiresTTApproval)) {
            // a day ready for approval or approved can't be changed
            Approval a = approvals.get(u.id + "|" + date);
            return a != null && (a.status == 1 || a.status == 2);
        }
        return false;
    }

    private String dayCheck(User u, LocalDate date) {
        if (u.hireDate != null && date.isBefore(u.hireDate)) return "error_before_hire_date";
        if (locked(u, date)) return "error_day_is_locked";
        return null;
    }

    String submitTT(User u, LocalDate date, long taskId, int spent, String comment) {
        Task task = tasks.get(taskId);
        if (task == null || task.deleted) return "error_task_does_not_exist";
        if (!canSee(u, task)) return "error_access_denied";
        String dayError = dayCheck(u, date);
        if (dayError != null) return dayError;
        if (spent < 0) return "error_unsupported_operation";
        String key = u.id + "|" + date + "|" + taskId;
        TTRecord existing = ttRecords.get(key);
        boolean deletion = spent == 0 && (comment == null || comment.isEmpty());
        if (deletion) {
            if (existing != null && !existing.deleted) {
                existing.deleted = true;
                changed(existing, Kind.TT_RECORDS);
            }
            return OK;
        }
        Project project = projects.get(task.projectId);
        if (project.archived) return "error_project_archived";
        Customer customer = customers.get(project.customerId);
        if (customer != null && customer.archived) return "error_customer_archived";
        if (date.isAfter(LocalDate.now()) && !Boolean.TRUE.equals(generalSettings.get("futureWorkingTimeTrackingEnabled"))) {
            return "error_future_tracking_disabled";
        }
        if (isCompleted(task) && task.completionDate != null && date.isAfter(task.completionDate)) return "error_task_completed";
        Object max = generalSettings.get("maximumMinutesPerDay");
        if (max instanceof Number) {
            int dayTotal = spent;
            for (TTRecord r : ttRecords.values()) {
                if (r.userId == u.id && r.date.equals(date) && r.taskId != taskId && !r.deleted) dayTotal += r.spent;
            }
            if (dayTotal > ((Number) max).intValue()) return "error_day_maximum_exceeded";
        }
        if (existing == null) {
            existing = new TTRecord();
            existing.userId = u.id;
            existing.date = date;
            existing.taskId = taskId;
            ttRecords.put(key, existing);
        } else if (!existing.deleted && existing.spent == spent && eq(existing.comment, comment)) {
            return OK;
        }
        existing.spent = spent;
        existing.comment = comment;
        existing.deleted = false;
        changed(existing, Kind.TT_RECORDS);
        return OK;
    }

    String submitLeave(User u, LocalDate date, long typeId, int time) {
        String dayError = dayCheck(u, date);
        if (dayError != null) return dayError;
        String key = u.id + "|" + date;
        LeaveRecord existing = leaveRecords.get(key);
        if (typeId == 0 && time == 0) {
            if (existing != null && !existing.deleted) {
                existing.deleted = true;
                changed(existing, Kind.LEAVE_RECORDS);
            }
            return OK;
        }
        if (!Boolean.TRUE.equals(generalSettings.get("leaveTrackingEnabled"))) return "error_unsupported_operation";
        LeaveType type = leaveTypes.get(typeId);
        if (type == null || type.deleted) return "error_leave_type_does_not_exist";
        if (type.archived) return "error_leave_type_archived";
        if (date.isAfter(LocalDate.now()) && !type.planned) return "error_leave_type_non_planned";
        // with the product integrated, the absence planner keeps the future leave of the users enabled in it
        if (date.isAfter(LocalDate.now()) && productIntegrated && Boolean.TRUE.equals(u.enabledInAP)) return "error_leave_tracking_to_future_disabled";
        if (time < 0) return "error_unsupported_operation";
        if (existing == null) {
            existing = new LeaveRecord();
            existing.userId = u.id;
            existing.date = date;
            leaveRecords.put(key, existing);
        } else if (!existing.deleted && existing.typeId == typeId && existing.time == time) {
            return OK;
        }
        existing.typeId = typeId;
        existing.time = time;
        existing.deleted = false;
        changed(existing, Kind.LEAVE_RECORDS);
        return OK;
    }

    String submitOvertime(User u, LocalDate date, int time) {
        if (!Boolean.TRUE.equals(generalSettings.get("overtimeEnabled"))) return "error_unsupported_operation";
        // only users whose overtime is entered by hand (level 3) submit it
        if (u.overtimeLevel == null || u.overtimeLevel != 3) return "error_access_denied";
        String dayError = dayCheck(u, date);
        if (dayError != null) return dayError;
        String key = u.id + "|" + date;
        OvertimeRecord existing = overtimeRecords.get(key);
        if (time < 0) {
            if (existing != null && !existing.deleted) {
                existing.deleted = true;
                changed(existing, Kind.OVERTIME);
            }
            return OK;
        }
        if (existing == null) {
            existing = new OvertimeRecord();
            existing.userId = u.id;
            existing.date = date;
            overtimeRecords.put(key, existing);
        } else if (!existing.deleted && existing.time == time) {
            return OK;
        }
        existing.time = time;
        existing.deleted = false;
        changed(existing, Kind.OVERTIME);
        return OK;
    }

    /** The editable fields of a task as uploaded. */
    static final class TaskFields {
        long id;
        long projectId;
        long billingTypeId;
        String name;
        Boolean completed;
        Integer estimatedTime;
        LocalDate deadline;
        String description;
        Long statusId;
        LocalDate completionDate;
    }

    private String checkTaskFields(User u, TaskFields f, Task self, int version) {
        if (!u.canManageTasks) return "error_no_task_management_right";
        Project project = projects.get(f.projectId);
        if (project == null || project.deleted) return "error_project_does_not_exist";
        if (!canSee(u, project)) return "error_access_denied";
        if (project.archived) return "error_project_archived";
        Customer customer = customers.get(project.customerId);
        if (customer != null && customer.archived) return "error_customer_archived";
        if (f.billingTypeId != 0) {
            BillingType type = billingTypes.get(f.billingTypeId);
            if (type == null || type.deleted) return "error_billing_type_does_not_exist";
            if (type.archived && (self == null || self.billingTypeId != f.billingTypeId)) return "error_billing_type_archived";
        }
        if (f.name == null || f.name.trim().isEmpty()) return "error_empty_name";
        if (f.name.length() > NAME_MAX) return "error_too_long_name";
        if (f.description != null && f.description.length() > DESCRIPTION_MAX) return "error_too_long_description";
        for (Task t : tasks.values()) {
            if (t != self && !t.deleted && t.projectId == f.projectId && t.name != null
                    && t.name.trim().equalsIgnoreCase(f.name.trim())) {
                return "error_duplicate_name";
            }
        }
        if (version >= 4 && f.statusId != null && f.statusId != 0 && !statuses.containsKey(f.statusId)) {
            return "error_workflow_status_does_not_exist";
        }
        return null;
    }

    /** The status the upload asks for: its workflow status from version 4 on, else its completed flag. */
    private long wantedStatus(TaskFields f, Task self, int version) {
        if (version >= 4 && f.statusId != null && f.statusId != 0) return f.statusId;
        long current = self != null ? self.statusId : openStatus().id;
        if (f.completed == null) return current;
        boolean currentCompleted = statuses.get(current).completed;
        if (f.completed == currentCompleted) return current;
        return f.completed ? completedStatus().id : openStatus().id;
    }

    private void setStatus(Task t, long statusId, LocalDate completionDate) {
        boolean wasCompleted = isCompleted(t);
        t.statusId = statusId;
        boolean completed = isCompleted(t);
        if (completed && (!wasCompleted || t.completionDate == null)) {
            t.completionDate = completionDate != null ? completionDate : LocalDate.now();
        } else if (!completed) {
            t.completionDate = null;
        }
    }

    /** Creates the task; answers its new id, or the error code (as a String). */
    Object createTask(User u, TaskFields f, int version) {
        if (f.id >= 0) return "error_unsupported_operation";
        String error = checkTaskFields(u, f, null, version);
        if (error != null) return error;
        Task t = new Task();
        t.id = nextTaskId++;
        t.created = Values.now();
        applyTaskFields(t, f);
        t.statusId = openStatus().id;
        setStatus(t, wantedStatus(f, null, version), f.completionDate);
        put(tasks, t.id, t, Kind.TASKS);
        return t.id;
    }

    String modifyTask(User u, TaskFields f, int version) {
        Task t = tasks.get(f.id);
        if (t == null || t.deleted) return "error_task_does_not_exist";
        if (!canSee(u, t)) return "error_access_denied";
        String error = checkTaskFields(u, f, t, version);
        if (error != null) return error;
        applyTaskFields(t, f);
        // from version 6 on statuses change through modifyWorkflowStatusesOfTasks only (the client
        // sends completions after the day's records)
        if (version < 6) setStatus(t, wantedStatus(f, t, version), f.completionDate);
        changed(t, Kind.TASKS);
        return OK;
    }

    private static void applyTaskFields(Task t, TaskFields f) {
        t.projectId = f.projectId;
        t.billingTypeId = f.billingTypeId;
        t.name = f.name.trim();
        t.estimatedTime = f.estimatedTime;
        t.deadline = f.deadline;
        t.description = f.description;
    }

    String modifyTaskStatus(User u, long taskId, long statusId) {
        Task t = tasks.get(taskId);
        if (t == null || t.deleted) return "error_task_does_not_exist";
        if (!canSee(u, t)) return "error_access_denied";
        if (!statuses.containsKey(statusId)) return "error_workflow_status_does_not_exist";
        if (t.statusId == statusId) return OK;
        setStatus(t, statusId, null);
        changed(t, Kind.TASKS);
        return OK;
    }

    /** Creates the comment; answers its new id, or the error code (as a String). */
    Object createComment(User u, long oldId, long taskId, String text) {
        if (oldId >= 0) return "error_unsupported_operation";
        Task task = tasks.get(taskId);
        if (task == null || task.deleted) return "error_task_does_not_exist";
        if (!canSee(u, task)) return "error_access_denied";
        if (text == null || text.trim().isEmpty()) return "error_unsupported_operation";
        if (text.length() > COMMENT_MAX) return "error_too_long_description";
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.taskId = taskId;
        c.userId = u.id;
        c.created = Values.now();
        c.text = text;
        put(comments, c.id, c, Kind.TASK_COMMENTS);
        return c.id;
    }

    String modifyComment(User u, long id, String text, boolean deleted) {
        Comment c = comments.get(id);
        if (c == null || c.deleted) return "error_task_comment_does_not_exist";
        if (c.userId != u.id) return "error_access_denied";
        if (deleted) {
            c.deleted = true;
        } else {
            if (text == null || text.trim().isEmpty()) return "error_unsupported_operation";
            if (text.length() > COMMENT_MAX) return "error_too_long_description";
            c.text = text;
            c.updated = Values.now();
            c.updatedUserId = u.id;
        }
        changed(c, Kind.TASK_COMMENTS);
        return OK;
    }

    String updateProfile(User u, String email, String firstName, String middleInitial, String lastName, boolean notify) {
        if (email == null || firstName == null || middleInitial == null || lastName == null) return "error_unsupported_operation";
        u.email = email;
        u.firstName = firstName;
        u.middleInitial = middleInitial;
        u.lastName = lastName;
        u.receiveProfileChangesNotification = notify;
        touch(Kind.USER_INFO);
        return OK;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
