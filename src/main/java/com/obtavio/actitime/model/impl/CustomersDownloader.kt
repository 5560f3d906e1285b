/*
 * Calls Synchronizer.download with three things: a loader that takes customer update portions from
 * the server, a saver that writes into SyncStorageStrategies, and the CUSTOMERS revision type.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Server

internal class CustomersDownloader(private val server: Server) : () -> Unit {
    override fun invoke() {
        Synchronizer.download(CustomerUpdatesLoader(server),
                CustomerUpdateSaver(SyncStorageStrategies), Revision.Type.CUSTOMERS)
    }

}
