/*
 * Writes one revision row for each requested type, in list order, taking its value from the
 * downloaded revisions through the converter; insert-or-replace means rerunning overwrites rows
 * rather than adding duplicates, and an empty list writes nothing.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.Revision
import com.obtavio.actitime.network.Revisions

internal class InitialDownloadRevisionsSaver(private val revisionTypesToUpdate: List<Revision.Type>, private val revisions: Revisions) : Runnable {
  override fun run() {
    for (type in revisionTypesToUpdate) {
      DB.instance.revisionDao.insertOrReplace(Revision(type, SyncConverters.revisionByType(type, revisions)))
    }
  }
}
