package com.obtavio.actitime.network

class RemoteServerException(
    url: String,
    val errorCode: Int?,
    val description: String?,
    /** When present, it becomes the cause as an [Unmarshalled] exception. */
    val remoteStackTrace: String?
) : CommunicationException(url, if(remoteStackTrace != null) Unmarshalled(remoteStackTrace) else null) {

  class Unmarshalled(
      message: String
  ) : Exception(message) {

    init {
      // Emptied so the cause carries only the remote trace text, not a local stack.
      stackTrace=arrayOf()
    }
  }

  /**
   * With neither part set this reads "null null".
   */
  override val message: String?
    get() = "${errorCode} ${description}"
}
