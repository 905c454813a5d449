/*
 * Holds a time phrase split into a prefix, coloured words and a suffix.
 */
package com.quarora.app.domain.model

data class LiteraryTime(
    val prefix: String,
    val timeWords: List<TimeWord>,
    val suffix: String
) {
    data class TimeWord(
        val text: String,
        val colorIndex: Int
    )

    /**
     * Words are joined by single spaces, while the prefix and suffix attach with no added space.
     */
    val fullSentence: String
        get() = prefix + timeWords.joinToString(" ") { it.text } + suffix
}
