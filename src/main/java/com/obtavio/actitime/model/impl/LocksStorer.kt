/*
 * Exposes the locks callable of SyncStorageStrategies as a (LocksBean) -> Unit function type.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LocksBean

internal class LocksStorer(strategies: SyncStorageStrategies): (LocksBean) -> Unit
   by strategies::locks
