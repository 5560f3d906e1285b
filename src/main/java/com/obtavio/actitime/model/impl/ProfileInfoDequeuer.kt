/*
 * Removes each given profile info item from the database upload queue, one DAO call per item in
 * list order; an empty list does nothing.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.database.DB
import com.obtavio.actitime.entities.ProfileInfoUploadQueueItem

internal class ProfileInfoDequeuer(
	private val queue: List<ProfileInfoUploadQueueItem>
) : Runnable {
	override fun run() {
		for (item in queue)
			DB.instance.userInfoDao.dequeue(item)
	}
}
