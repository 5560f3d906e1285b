package com.obtavio.actitime.network

import com.squareup.moshi.JsonClass

/**
 * Moshi finds TaskCommentsResultBeanJsonAdapter by this name; keep both names aligned.
 */
@JsonClass(generateAdapter = true)
data class TaskCommentsResultBean(
    val comments: DataPortion<TaskCommentBean>,
    val users: List<UserBean>
)
