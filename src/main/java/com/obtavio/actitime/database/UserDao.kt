/*
 * Room access to cached User rows: read all of them, bulk insert with replacement on key conflict,
 * and prune users that nothing references any more.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.User

@Dao
abstract class UserDao {

    @Query("select * from User")
    abstract fun getAll(): List<User>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entities: List<User>)

    /**
     * A user survives while any TaskComment names it as author or updater, or a ServerInfo row
     * points to it.
     */
    @Query("""delete from User
        where not exists (select * from TaskComment where TaskComment.userId = User.id or TaskComment.updatedUserId = User.id)
        and not exists (select * from ServerInfo where ServerInfo.userId = User.id)""")
    abstract fun deleteOutdated()
}
