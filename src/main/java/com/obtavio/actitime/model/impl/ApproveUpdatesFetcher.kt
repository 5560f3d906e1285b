/*
 * A function object whose invoke passes both arguments to the bound server's getApproveUpdates and
 * returns its DataPortion unchanged.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.ApprovalBean
import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.Server

internal class ApproveUpdatesFetcher(server: Server): (Long, Int) -> DataPortion<ApprovalBean>
   by server::getApproveUpdates
