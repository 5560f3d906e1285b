package com.obtavio.actitime.model.impl

/**
 * Stores each of the given beans with the given storage strategy.
 */
internal class UnknownBeansRunnable(
	private val beans: List<Any?>,
	private val storageStrategy: (Any?) -> Unit
) : Runnable {
	override fun run() {
		// Beans may be null; each reaches the strategy unchanged, in list order.
		beans.forEach { storageStrategy(it) }
	}
}
