package com.obtavio.actitime.model.impl

import com.obtavio.actitime.network.DataPortion

/**
 * Does nothing with a downloaded portion.
 */
internal object DownloadPortionNoOp : (DataPortion<*>) -> Unit {
    /**
     * Ignores the portion, so it fills a handler slot with no effect.
     */
    override fun invoke(portion: DataPortion<*>) {
    }
}
