/*
 * A function object that forwards an id list to the bound server's getTasksByIds and returns its
 * list.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.Server
import com.obtavio.actitime.network.TaskBean

internal class TasksByIdsFetcher(server: Server): (List<Long>) -> List<TaskBean>
   by server::getTasksByIds
