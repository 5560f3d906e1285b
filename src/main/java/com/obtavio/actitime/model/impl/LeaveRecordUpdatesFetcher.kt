/*
 * A function object that forwards both arguments to getLeaveRecordUpdates on the server bound at
 * construction and returns its DataPortion.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.LeaveRecordBean
import com.obtavio.actitime.network.Server

internal class LeaveRecordUpdatesFetcher(server: Server) : (Long, Int) -> DataPortion<LeaveRecordBean>
      by server::getLeaveRecordUpdates
