/*
 * Loads a raw text resource, cuts it into SQL statements at each semicolon followed by line
 * breaks, and runs them in order inside one transaction.
 */
package com.obtavio.actitime.database

import android.arch.persistence.db.SupportSQLiteDatabase
import android.content.Context
import java.io.InputStream

class SqlReader {
    /**
     * A semicolon splits only when one or more line breaks follow it, so "A;\r\nB;\n" gives "A",
     * "B" and a trailing empty string, while a semicolon in the middle of a line stays inside its
     * statement.
     */
    private val SQL_STATEMENTS_DELIMITER_REGEXP = ";(\\s?[\\r\\n])+"

    //regular text only
    fun executeScript(resId: Int, db: SupportSQLiteDatabase, context: Context) {
        val statements = context.resources.openRawResource(resId).use { getSqlStatements(it) }

        db.beginTransaction()
        try {
            statements.forEach {
                db.execSQL(it)
            }
            db.setTransactionSuccessful()
        }
        finally {
            db.endTransaction()
        }
    }

    private fun getSqlStatements(batchSql: InputStream): Array<String> {
        val text = getText(batchSql)
        val statements = text.split(Regex(SQL_STATEMENTS_DELIMITER_REGEXP))
        // Only trailing empty pieces are dropped, so a script ending in ";\n" runs no blank
        // statement; a script with no text returns an empty array.
        val nonEmptySql = statements.indexOfLast {
            it.isNotEmpty()
        }
        return if (nonEmptySql == -1) {
            emptyList()
        } else {
            statements.take(nonEmptySql + 1)
        }.toTypedArray()
    }

    private fun getText(inputStream: InputStream): String {
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        return String(buffer, Charsets.UTF_8)
    }
}
