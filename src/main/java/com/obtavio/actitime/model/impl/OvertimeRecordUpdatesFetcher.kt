/*
 * A function object that forwards both arguments to the bound server's getOvertimeUpdates, a name
 * that differs from this class's.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion
import com.obtavio.actitime.network.OvertimeRecordBean
import com.obtavio.actitime.network.Server

internal class OvertimeRecordUpdatesFetcher(server: Server): (Long, Int) -> DataPortion<OvertimeRecordBean>
   by server::getOvertimeUpdates
