/*
 * Shares database general settings as one stream that replays the latest value to each new
 * subscriber.
 */
package com.obtavio.actitime.model

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.GeneralSettings
import io.reactivex.Flowable

object GeneralSettingsModel {
    val generalSettings: Flowable<GeneralSettings> = DB.instance.generalSettingsDao.getFlowable().replay(1).autoConnect()
}
