package com.obtavio.actitime.model

import android.app.Application
import android.os.Looper
import com.obtavio.actitime.crypto.MD5
import com.obtavio.actitime.database.DB
import com.obtavio.actitime.network.ServerImpl
import com.obtavio.actitime.nonui.TimeZones
import com.obtavio.actitime.standin.StandInServer
import com.obtavio.actitime.utils.StringUtils
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import java.nio.file.Files
import java.util.TimeZone

/**
 * What App.onCreate sets up outside test mode (App.kt itself is not in this area's build), a
 * stand-in server started in process, and ways to drive the model as the app does: Room refuses
 * the main thread, so model calls run on the io scheduler, and a sync is awaited until it is idle.
 */
object ModelTestSetup {
    val today: LocalDate get() = LocalDate.now()

    fun init(app: Application, data: String? = null): StandInServer {
        // The stand-in and the client agree on "today" in one zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        StringUtils.init(app)
        TimeZones.init(app)
        SettingsStore.init(app, "actitime")
        DB.init(app, "actitime.db") {}
        ServerImpl.init(app)
        return startServer(data)
    }

    /** A stand-in seeded from its shipped data, or from that data with [edit] applied. */
    fun startServer(data: String? = null, port: Int = 0): StandInServer {
        val file = data?.let { Files.createTempFile("standin", ".json").apply { Files.write(this, it.toByteArray()) } }
        return StandInServer.start("127.0.0.1", port, file)
    }

    fun shippedData(): String =
            StandInServer::class.java.classLoader!!.getResourceAsStream(StandInServer.DEFAULT_DATA)!!.reader().readText()

    /**
     * The shipped data with [days] (relative, as "today" or "today-1") added to the stand-in's working dates, for tests
     * that need a working day there on whatever weekday they run.
     */
    fun shippedDataWorkingOn(vararg days: String): String {
        val dates = "\"workingDates\": ["
        return shippedData().also { check(dates in it) }.replace(dates, dates + days.joinToString("") { "\"$it\", " })
    }

    fun <T : Any> bg(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    fun run(completable: Completable): Throwable? = completable.subscribeOn(Schedulers.io()).blockingGet()

    fun login(url: String, user: String = "manager", password: String = "manager-pw"): Throwable? =
            AuthModel.login(url, user, password).subscribeOn(Schedulers.io()).ignoreElements().blockingGet()

    /** Sync.start as the screens call it; returns the error the sync stored. */
    fun sync(): Exception? {
        Sync.start()
        // Sync runs on its one-thread scheduler: a task queued after it runs once it is done.
        Completable.complete().subscribeOn(Sync.syncScheduler).blockingAwait()
        shadowOf(Looper.getMainLooper()).idle()
        return Sync.lastSyncError
    }

    /** Another client of the same account, to look at (or change) what the server holds. */
    fun otherClient(server: StandInServer, user: String = "manager", password: String = "manager-pw") =
            ServerImpl(server.url(), user, MD5.calc(password))
}
