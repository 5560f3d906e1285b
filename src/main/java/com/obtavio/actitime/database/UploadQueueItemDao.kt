/*
 * Contract for DAOs that keep a queue of items awaiting upload.
 */
package com.obtavio.actitime.database

interface UploadQueueItemDao<T> {

    fun getUploadQueue() : List<T>
    fun enqueue(item: T)
    fun dequeue(item: T)
}
