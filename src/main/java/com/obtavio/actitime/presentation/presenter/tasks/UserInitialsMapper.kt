/*
 * Joins the first characters of the first and last names; for example, "Ab" and "Cd" give "AC".
 */
package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.ServerInfo
import io.reactivex.functions.Function

object UserInitialsMapper : Function<ServerInfo, String> {

    override fun apply(serverInfo: ServerInfo): String {
        val firstName = serverInfo.userNameInfo?.firstName
        val initialFirstName = firstName?.firstOrNull()?.toString()
        val lastName = serverInfo.userNameInfo?.lastName
        val initialLastName = lastName?.firstOrNull()?.toString()
        // A null or empty name adds nothing, so one missing name yields a single letter.
        return (initialFirstName ?: "") + (initialLastName ?: "")
    }

}
