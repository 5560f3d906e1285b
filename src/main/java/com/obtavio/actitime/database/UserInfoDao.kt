/*
 * Room access to the UserInfo row and to the queue of pending profile uploads. get and getFlowable
 * read the whole row, and getProfileInfo projects only the editable profile fields. The
 * no-argument enqueue adds a default item to the ProfileInfoUploadQueueItem table. getUploadQueue
 * lists such items until dequeue deletes them.
 */
package com.obtavio.actitime.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.obtavio.actitime.entities.ProfileInfo
import com.obtavio.actitime.entities.ProfileInfoUploadQueueItem
import com.obtavio.actitime.entities.UserInfo

import io.reactivex.Flowable

@Dao
abstract class UserInfoDao : UploadQueueItemDao<ProfileInfoUploadQueueItem> {

    @Query("select * from UserInfo")
    abstract fun get(): UserInfo

    /**
     * Room's Flowable emits nothing while the table is empty, and emits again on every change.
     */
    @Query("select * from UserInfo")
    abstract fun getFlowable(): Flowable<UserInfo>

    /**
     * Projects five columns into ProfileInfo, giving null when no UserInfo row exists.
     */
    @Query("""select email, firstName, middleInitial, lastName, receiveProfileChangesNotification from UserInfo""")
    abstract fun getProfileInfo(): ProfileInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrReplace(entity: UserInfo)

    @Query("select * from ProfileInfoUploadQueueItem")
    abstract override fun getUploadQueue(): List<ProfileInfoUploadQueueItem>

    @Insert
    abstract override fun enqueue(item: ProfileInfoUploadQueueItem)

    @Delete
    abstract override fun dequeue(item: ProfileInfoUploadQueueItem)

    fun enqueue() {
        // Builds the item with its default constructor arguments.
        enqueue(ProfileInfoUploadQueueItem())
    }
}
