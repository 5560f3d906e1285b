/*
 * Provides the user info stream and updates its profile part. userInfo shares one DAO Flowable
 * among subscribers and replays the latest value. setProfileInfo rewrites the stored profile
 * inside a transaction and then calls the DAO's enqueue.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.ProfileInfo
import com.obtavio.actitime.entities.UserInfo
import io.reactivex.Completable
import io.reactivex.Flowable

object UserInfoModel {
    /**
     * replay(1).autoConnect() connects on the first subscriber and gives each later subscriber the
     * last UserInfo. Using dao before its declaration works because dao is a getter.
     */
    val userInfo: Flowable<UserInfo> =
        dao.getFlowable().replay(1).autoConnect()

    /**
     * This is resolved from DB.instance on every access rather than stored.
     */
    private val dao get() = DB.instance.userInfoDao

    fun setProfileInfo(email: String, firstName: String,
                       middleInitial: String,
                       lastName: String): Completable = Completable.fromAction {
        DB.instance.runInTransaction {
            val info = dao.get()
            val profileInfo = info.profileInfo
            val newInfo = ProfileInfo(email, firstName, middleInitial,
                                      lastName,
                                      profileInfo?.receiveProfileChangesNotification ?: false)
            dao.insertOrReplace(info.copy(profileInfo = newInfo))
            dao.enqueue()
        }
    }
}
