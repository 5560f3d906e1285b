/*
 * Exposes the approval callable of the given SyncStorageStrategies, bound once at construction, as
 * an (ApprovalBean) -> Unit function type.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.ApprovalBean

internal class ApprovalStorer(strategies: SyncStorageStrategies): (ApprovalBean) -> Unit
   by strategies::approval
