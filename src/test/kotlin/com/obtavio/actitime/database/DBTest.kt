/*
 * Runs the Room database under Robolectric. One test writes a customer through its DAO, watches a
 * Flowable emit before and after the write, and asks TasksModel for an unknown task. The other
 * test builds a bare version 3 file and checks that DB.init migrates it to version 7, taking the
 * server UUID from shared preferences.
 */
package com.obtavio.actitime.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.obtavio.actitime.entities.Customer
import com.obtavio.actitime.entities.EntityStatus
import com.obtavio.actitime.model.TasksModel
import com.obtavio.actitime.ui.Screens.offMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DBTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun customerWrittenThroughDaoReadsBackAndItsFlowableEmitsAgain() {
        // The error callback rethrows, so any failure during init fails the test.
        DB.init(context, "dao-test.db") { throw it }
        val dao = DB.instance.customerDao
        val customer = Customer(7, EntityStatus.NORMAL, "Acme", null, false, "")
        val emissions = dao.customerByIdFlowable(7).test()
        // The first emission arrives before the insert and holds a null value, since id 7 is not
        // yet stored.
        emissions.awaitCount(1, {}, 5000)

        // Room refuses queries on the main thread, so the insert runs through offMain.
        offMain { dao.insertOrReplace(customer) }

        assertEquals(customer, offMain { dao.getById(7) })
        emissions.awaitCount(2, {}, 5000)
        assertNull(emissions.values()[0].value)
        assertEquals(customer, emissions.values()[1].value)
        emissions.dispose()

        // a task known neither by its id nor as a previous id is reported as missing
        val task = TasksModel.task(99).test()
        task.awaitCount(1, {}, 5000)
        assertNull(task.values()[0].value)
        task.dispose()
    }

    @Test
    fun emptyVersion3DatabaseMigratesToVersion7() {
        val name = "v3.db"
        context.getDatabasePath(name).parentFile!!.mkdirs()
        // An empty database stamped with version 3, so Room has to migrate it when it opens.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null).use { it.version = 3 }
        // The serverInfoDao assertion below expects this preference value to end up in the
        // migrated database.
        context.getSharedPreferences("actitime.shared_preferences", Context.MODE_PRIVATE).edit()
                .putString("lastSyncServerUUID", "server-1").commit()
        val errors = mutableListOf<Exception>()

        DB.init(context, name) { errors.add(it) }

        assertEquals(7, DB.instance.openHelper.writableDatabase.version)
        assertTrue(errors.isEmpty())
        assertEquals("server-1", offMain { DB.instance.serverInfoDao.get() }!!.serverUUID)
        assertEquals(0, offMain { DB.instance.customerDao.getByStatus(EntityStatus.NORMAL) }.size)
    }
}
