/*
 * Converts TaskCommentsResultBean to and from JSON with Moshi, handing each field to an adapter
 * for DataPortion<TaskCommentBean> or List<UserBean>. fromJson collects both keys in any order,
 * skips unknown ones and builds the result after the object closes. toJson writes comments first,
 * then users. Both fields are required and neither may be null.
 */
package com.obtavio.actitime.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TaskCommentsResultBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TaskCommentsResultBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("comments", "users")
    /**
     * Types.newParameterizedType keeps the element type that a plain class lookup would lose to
     * erasure, so Moshi resolves a DataPortion adapter whose elements are TaskCommentBean.
     */
    private val dataPortionOfTaskCommentBeanAdapter: JsonAdapter<DataPortion<TaskCommentBean>> = moshi.adapter<DataPortion<TaskCommentBean>>(Types.newParameterizedType(DataPortion::class.java, TaskCommentBean::class.java)).nonNull()
    private val listOfUserBeanAdapter: JsonAdapter<List<UserBean>> = moshi.adapter<List<UserBean>>(Types.newParameterizedType(List::class.java, UserBean::class.java)).nonNull()
    override fun toString() = "GeneratedJsonAdapter(TaskCommentsResultBean)"

    override fun fromJson(reader: JsonReader): TaskCommentsResultBean {
        var comments: DataPortion<TaskCommentBean>? = null
        var users: List<UserBean>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> comments = dataPortionOfTaskCommentBeanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'comments' was null at ${reader.path}")
                1 -> users = listOfUserBeanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'users' was null at ${reader.path}")
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty users array is accepted as an empty list; only an absent key fails here, so an
        // object holding comments alone throws the users message.
        return TaskCommentsResultBean(
                comments = comments ?: throw JsonDataException("Required property 'comments' missing at ${reader.path}"),
                users = users ?: throw JsonDataException("Required property 'users' missing at ${reader.path}")
                )
    }

    override fun toJson(writer: JsonWriter, value: TaskCommentsResultBean?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("comments")
        dataPortionOfTaskCommentBeanAdapter.toJson(writer, value.comments)
        writer.name("users")
        listOfUserBeanAdapter.toJson(writer, value.users)
        writer.endObject()
    }
}
