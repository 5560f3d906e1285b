/*
 * Writes one Revision row through insertOrReplace for each listed type, using the value that
 * SyncConverters.revisionByType takes from the shared server revisions.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Revisions
import kotlin.jvm.internal.Ref

internal class RevisionsSaver(private val revisionTypesToUpdate: MutableList<Revision.Type>,
                              private val serverRevisions: Ref.ObjectRef<Revisions>) : Runnable {

    /**
     * The holder's element is read only when run executes, so it must be set before then; an empty
     * type list writes nothing.
     */
    override fun run() {
        revisionTypesToUpdate.forEach { type ->
            DB.instance.revisionDao.insertOrReplace(
                    Revision(type, SyncConverters.revisionByType(type, serverRevisions.element)))
        }
    }
}
