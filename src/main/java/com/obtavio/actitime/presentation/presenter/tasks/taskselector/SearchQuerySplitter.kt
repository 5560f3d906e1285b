/*
 * Splits a query into lowercase runs of letters and digits and keeps every other non-space
 * character as its own token. For example, "Foo-bar 2x!" gives foo, -, bar, 2x, !.
 */
package com.obtavio.actitime.presentation.presenter.tasks.taskselector

class SearchQuerySplitter {
    fun splitToWords(query: String): List<String> {
        val text = query.trim()
        val max = text.length
        var index = 0
        val result = ArrayList<String>()
        while (index < max) {
            val c = text[index++]
            if(Character.isLetterOrDigit(c)) {
                // index has already moved past c, so the word starts one position back.
                val start = index - 1
                while (index < max && Character.isLetterOrDigit(text[index])) {
                    index++
                }
                result += text.substring(start, index).toLowerCase()
            }
            else if(!Character.isWhitespace(c)) {
                result += c.toString()
            }
        }
        return result
    }
}
