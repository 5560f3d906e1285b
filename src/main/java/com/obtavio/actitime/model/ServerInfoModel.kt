/*
 * Exposes the stored server-info stream, fetched once when the object is first accessed.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.ServerInfo
import io.reactivex.Flowable

object ServerInfoModel {

    val serverInfo: Flowable<ServerInfo> = DB.instance.serverInfoDao.getFlowable()
}
