package com.obtavio.actitime.ui.common

import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.widget.TextView

object CutTextUtil {

    fun getCutText(fullText: String, additionalText: String, textView: TextView,
                   availableWidth: Int, maxNumberOfLines: Int): String {
        // Return empty string if text is empty
        if (fullText == "") {
            // Empty text is returned unchanged without measuring.
            return fullText
        }

        // Create a static layout - it is not shown, but will help to calculate
        val staticLayout: StaticLayout
        // Measured with the view's paint and line spacing so the line breaks match the TextView.
        staticLayout = StaticLayout(fullText,
                textView.paint,
                availableWidth,
                Layout.Alignment.ALIGN_NORMAL, textView.lineSpacingMultiplier,
                0.0f,
                false) // Make sure lineHeightPadding is removed

        // Check if the text has more lines than the maximum we want to set
        var newText = ""
        if (staticLayout.lineCount <= maxNumberOfLines) {
            // We have less lines than the max number of lines - no need to cut text
            return fullText
        } else {
            // We want to cut text
            val lastLineNumber = maxNumberOfLines - 1
            // Calculate the end of the last line that fits into maxNumberOfLines
            val endIndex = staticLayout.getLineEnd(lastLineNumber) - 1
            // mainText ends one character before this, dropping the break character, and the
            // system line separator is put in its place.
            val startOfLastLine = staticLayout.getLineStart(lastLineNumber)
            // Extract last line text without its last character
            val lastLine = fullText.substring(startOfLastLine, endIndex)
            // The rest of the text
            val mainText = if (startOfLastLine > 0)
                fullText.substring(0, startOfLastLine - 1) + System.getProperty("line.separator") else ""

            // Cut the last Line with ellipsis so it will have only necessary amount
            // of width to display the text
            val ellipsizedlastLine = TextUtils.ellipsize(lastLine,
                    textView.paint,
                    availableWidth - textView.paint.measureText(" " + additionalText.trim()), // space + second text width
                    TextUtils.TruncateAt.END).toString()

            // Combine the main and cut text for the final text
            newText = mainText + ellipsizedlastLine + " " +
                    additionalText
        }
        return newText
    }

}
