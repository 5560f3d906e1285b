/*
 * Signals a redirect for the given URL as a CommunicationException with no cause.
 */
package com.obtavio.actitime.network

class RedirectException(
    url: String
) : CommunicationException(url, null) {
}
