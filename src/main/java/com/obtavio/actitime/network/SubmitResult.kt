/*
 * Common shape for submit outcomes: each exposes one string result code.
 */
package com.obtavio.actitime.network

interface SubmitResult {
	val resultCode: String
}
