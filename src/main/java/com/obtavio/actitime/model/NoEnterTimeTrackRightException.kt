/*
 * Sync failure type that extends SyncException and adds nothing.
 */
package com.obtavio.actitime.model

class NoEnterTimeTrackRightException: SyncException()
