/*
 * Room entity holding one user's server details, with the embedded name info flattened into the
 * same row and two capability flags computed in memory from the sync service version.
 */
package com.obtavio.actitime.entities

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import org.threeten.bp.LocalDate

/**
 * Columns of userNameInfo are stored in this table, and Room reads it back as null when all of
 * them are null.
 */
@Entity
data class ServerInfo(
        val userId: Long,
        val serverUUID: String,
        val trialExpirationDate: LocalDate?,
        val activeLicenseHash: String,
        val productIntegrated: Boolean,
        val canManageLicenses: Boolean,
        val packageType: String,
        val databaseInfo: String,
        val databaseDriver: String,
        val servletContainerInfo: String,
        val servletApiVersion: String,
        val usedLoginServiceVersion: Int,
        val usedSyncServiceVersion: Int,
        val serverVersion: String,
        val serverBuild: String,
        val contextName: String?,

        @Embedded
        val userNameInfo: UserNameInfo?
) {
    /**
     * Declared outside the constructor, so Room sets it after construction and the data class
     * equals, hashCode and copy ignore it.
     */
    @PrimaryKey
    var id: Long = 0

    // Feature support is derived from the sync service version in use
    @Ignore
    val supportsEnterTaskComments = usedSyncServiceVersion >= 5
    /**
     * Kept out of the table and recomputed on load: version 5 enables comments only, while version
     * 6 enables both flags.
     */
    @Ignore
    val supportsModifyWorkflowStatus = usedSyncServiceVersion >= 6
}
