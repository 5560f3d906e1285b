/*
 * Forwards a login result and its five extra arguments to strategies.serverInfo as one function
 * call, in the same order and without checking or changing them.
 */
package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.LoginResult

internal class ServerInfoSaver(private val strategies: SyncStorageStrategies) :
        (LoginResult, Int, Int, String?, String?, String?) -> Unit {
    override fun invoke(
            loginResult: LoginResult,
            intArg1: Int,
            intArg2: Int,
            stringArg1: String?,
            stringArg2: String?,
            stringArg3: String?) {
        strategies.serverInfo(loginResult, intArg1, intArg2, stringArg1, stringArg2, stringArg3)
    }

}
