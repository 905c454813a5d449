/*
 * Turns the current hour and minute into a spoken-style sentence made of a prefix, colored time
 * words and a suffix naming the part of the day. invoke reads the Calendar and converts the
 * 24-hour value to a 12-hour one. It looks up word strings in the tables, splits multiword minutes
 * apart and gives each word a color slot from 0 to 2. For example, 14:05 yields "It is " + [Two,
 * Oh, Five] + " in the afternoon."
 */
package com.quarora.app.domain.usecase

import com.quarora.app.domain.model.LiteraryTime
import com.quarora.app.domain.repository.TimeRepository
import java.util.Calendar

class GetLiteraryTimeUseCase(
    private val repository: TimeRepository,
) {
    operator fun invoke(): LiteraryTime {
        val cal    = repository.getCurrentCalendar()
        val hour24 = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)

        // Maps 0 and 12 to 12, so midnight and noon both read as Twelve; for example, 13 % 12
        // gives 1.
        val hour12 = (hour24 % 12).let { if (it == 0) 12 else it }
        val period = period(hour24)
        // Only an exact hour gains "exactly"; 09:00 gives "It is exactly " + [Nine] + " in the
        // morning."
        val prefix = if (minute == 0) "exactly " else ""

        val words = buildTimeWordStrings(hour12, minute).assignColors()

        return LiteraryTime(
            prefix = "It is $prefix",
            timeWords = words,
            suffix = " in $period.",
        )
    }

    // ── WORD ASSEMBLY ────────────────────────────────────────────────────────

    private fun buildTimeWordStrings(hour12: Int, minute: Int): List<String> {
        val hourStr   = hourWord(hour12)
        val minuteStr = if (minute == 0) null else minuteWords(minute)

        return if (minuteStr == null) {
            listOf(hourStr)
        } else {
            // Splitting gives each minute word its own entry and its own color, so the list holds
            // one to three words.
            listOf(hourStr) + minuteStr.split(" ")
        }
    }

    // ── COLOR ASSIGNMENT ─────────────────────────────────────────────────────

    private fun List<String>.assignColors(): List<LiteraryTime.TimeWord> = mapIndexed { index, word ->
        val colorIndex = when (size) {
            1    -> 0
            2    -> if (index == 0) 0 else 2
            else -> index.coerceAtMost(2)
        }
        LiteraryTime.TimeWord(text = word, colorIndex = colorIndex)
    }

    // ── WORD TABLES ──────────────────────────────────────────────────────────

    private fun hourWord(hour: Int): String = when (hour) {
        1    -> "One";    2  -> "Two";    3  -> "Three"
        4    -> "Four";   5  -> "Five";   6  -> "Six"
        7    -> "Seven";  8  -> "Eight";  9  -> "Nine"
        10   -> "Ten";    11 -> "Eleven"; else -> "Twelve"
    }

    /**
     * Minutes 1 to 9 read as "Oh" plus a digit. Minute 0 never reaches here, and the else branch
     * covers 59.
     */
    private fun minuteWords(minute: Int): String = when (minute) {
        1    -> "Oh One"      ; 2  -> "Oh Two"   ; 3  -> "Oh Three"
        4    -> "Oh Four"     ; 5  -> "Oh Five"  ; 6  -> "Oh Six"
        7    -> "Oh Seven"    ; 8  -> "Oh Eight" ; 9  -> "Oh Nine"
        10   -> "Ten"
        11   -> "Eleven"      ; 12 -> "Twelve"
        13   -> "Thirteen"    ; 14 -> "Fourteen" ; 15 -> "Fifteen"
        16   -> "Sixteen"     ; 17 -> "Seventeen"; 18 -> "Eighteen"
        19   -> "Nineteen"
        20   -> "Twenty"
        21   -> "Twenty One"  ; 22 -> "Twenty Two"  ; 23 -> "Twenty Three"
        24   -> "Twenty Four" ; 25 -> "Twenty Five" ; 26 -> "Twenty Six"
        27   -> "Twenty Seven"; 28 -> "Twenty Eight"; 29 -> "Twenty Nine"
        30   -> "Thirty"
        31   -> "Thirty One"  ; 32 -> "Thirty Two"  ; 33 -> "Thirty Three"
        34   -> "Thirty Four" ; 35 -> "Thirty Five" ; 36 -> "Thirty Six"
        37   -> "Thirty Seven"; 38 -> "Thirty Eight"; 39 -> "Thirty Nine"
        40   -> "Forty"
        41   -> "Forty One"   ; 42 -> "Forty Two"   ; 43 -> "Forty Three"
        44   -> "Forty Four"  ; 45 -> "Forty Five"  ; 46 -> "Forty Six"
        47   -> "Forty Seven" ; 48 -> "Forty Eight" ; 49 -> "Forty Nine"
        50   -> "Fifty"
        51   -> "Fifty One"   ; 52 -> "Fifty Two"   ; 53 -> "Fifty Three"
        54   -> "Fifty Four"  ; 55 -> "Fifty Five"  ; 56 -> "Fifty Six"
        57   -> "Fifty Seven" ; 58 -> "Fifty Eight" ; else -> "Fifty Nine"
    }

    /**
     * Upper bounds are exclusive: 0–11 is morning, 12–16 afternoon, 17–20 evening and 21–23 night.
     */
    private fun period(hour24: Int): String = when {
        hour24 < 12 -> "the morning"
        hour24 < 17 -> "the afternoon"
        hour24 < 21 -> "the evening"
        else        -> "the night"
    }
}
