/*
 * Keeps one Cicerone per string key, pairing an ATRouter for screen commands with a
 * NavigatorHolder for the active navigator. Entries are created on first request and cached until
 * removeCicerone drops them, after which the same key yields a fresh pair.
 */
package com.obtavio.actitime.navigation

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import kotlin.ReplaceWith

object Navigation {
    private val containers = hashMapOf<String, Cicerone<ATRouter>>()

    fun getNavigatorHolder(ciceroneKey: String): NavigatorHolder = getCicerone(ciceroneKey).navigatorHolder!!
    fun getRouter(ciceroneKey: String): ATRouter = (getCicerone(ciceroneKey).router!!)

    /**
     * Lazy values are captured once, so after removeCicerone(MAIN_CICERONE) these still hold the
     * old instances while getRouter returns new ones.
     */
    val router: ATRouter by lazy { getRouter(MAIN_CICERONE) }
    val navigatorHolder by lazy { getNavigatorHolder(MAIN_CICERONE) }

    fun removeCicerone(containerTag: String) {
        containers.remove(containerTag)
    }

    private fun getCicerone(containerTag: String): Cicerone<ATRouter> {
        // Get-or-create: a missing key builds a Cicerone around a new ATRouter and stores it
        // before returning.
        return containers[containerTag] ?: Cicerone.create(ATRouter()).also { containers[containerTag] = it }
    }

    class ATRouter : Router() {

        /**
         * Adds no behavior beyond Router.sendResult.
         */
        override fun sendResult(resultCode: Int?, result: Any?): Boolean {
            return super.sendResult(resultCode, result)
        }

        @Deprecated("Do not use this method to prevent double clicks", ReplaceWith("Activity.finish() for activities or Activity.onBackPressed() for fragments"))
        override fun exit() {
            super.exit()
        }

        @Deprecated("Do not use this method to prevent double clicks", ReplaceWith("Activity.finish() for activities or Activity.onBackPressed() for fragments and sendResult(resultCode: Int, result: Any)"))
        override fun exitWithResult(resultCode: Int?, result: Any?) {
            super.exitWithResult(resultCode, result)
        }

        @Deprecated("Do not use this method to prevent double clicks", ReplaceWith("Activity.finish() for activities or Activity.onBackPressed() for fragments"))
        override fun exitWithMessage(message: String?) {
            super.exitWithMessage(message)
        }
    }
}
