/*
 * Tells DiffUtil that two entities are the same item when their ids match, and that they are
 * unchanged when they are equal as whole objects.
 */
package com.obtavio.actitime.ui.common

import android.support.v7.util.DiffUtil
import com.obtavio.actitime.entities.IdEntity

class IdEntityItemCallback<T : IdEntity> : DiffUtil.ItemCallback<T>() {
	override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
		return oldItem.id == newItem.id
	}

	override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
		return oldItem == newItem
	}
}
