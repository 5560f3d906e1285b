/*
 * A function object that forwards both arguments to the bound server's getLockUpdates and returns
 * its DataPortion.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.LocksBean
import com.obtavio.actitime.network.Server

internal class LockUpdatesFetcher(server: Server): (Long, Int) -> DataPortion<LocksBean>
   by server::getLockUpdates
