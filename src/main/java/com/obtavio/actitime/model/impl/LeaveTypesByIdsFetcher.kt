/*
 * A function object that forwards an id list to the bound server's getLeaveTypesByIds and returns
 * its list.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LeaveTypeBean
import com.obtavio.actitime.network.Server

internal class LeaveTypesByIdsFetcher(server: Server): (List<Long>) -> List<LeaveTypeBean>
   by server::getLeaveTypesByIds
