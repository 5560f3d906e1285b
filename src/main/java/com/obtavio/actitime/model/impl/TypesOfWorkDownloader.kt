/*
 * Calls Synchronizer.download with three things: the billing type update loader, a TypeOfWorkSaver
 * backed by SyncStorageStrategies, and the TYPES_OF_WORK revision type.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Server

internal class TypesOfWorkDownloader(private val server: Server) : () -> Unit {

    override fun invoke() {
        Synchronizer.download(BillingTypeUpdatesLoader(server),
                TypeOfWorkSaver(SyncStorageStrategies), Revision.Type.TYPES_OF_WORK)
    }
}
