package com.obtavio.actitime.presentation.presenter.tasks

import com.obtavio.actitime.entities.ServerInfo
import io.reactivex.functions.Function

object UserInitialsMapper : Function<ServerInfo, String> {

    override fun apply(serverInfo: ServerInfo): String {
        val firstName = serverInfo.userNameInfo?.firstName
        val initialFirstName = if (firstName != null) firstName[0].toString() else null
        val lastName = serverInfo.userNameInfo?.lastName
        val initialLastName = if (lastName != null) lastName[0].toString() else null
        // Takes the first character of each name part. Example: first and last names starting with
        // A and B give "AB".
        return (initialFirstName ?: "") + (initialLastName ?: "")
    }

}
