/*
 * Error type that carries a fixed message for missing server info.
 */
package com.obtavio.actitime.model

class ServerInfoNotFoundException : Exception("Server Info Not Found")
