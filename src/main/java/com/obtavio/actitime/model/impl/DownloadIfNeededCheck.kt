package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Revision
import kotlin.jvm.internal.Lambda

// Runs the download only when the given revision is newer than the stored one
@Suppress("ObjectPropertyName", "ClassName")
internal object DownloadIfNeededCheck : Lambda<Unit>(3), Function3<Long?, Revision.Type, Function0<Unit>, Unit> {
    override fun invoke(serverRevision: Long?, revisionType: Revision.Type, download: Function0<Unit>) {
        // A null revision never downloads, and an equal one is skipped too. For example, stored 5
        // with server 5 does nothing, while server 6 downloads.
        if (serverRevision != null && serverRevision > DB.instance.revisionDao.getValueForType(revisionType)) download()
    }
}
