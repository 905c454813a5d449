/*
 * Holds a fixed in-memory list of quotes and picks one per calendar day by indexing the list with
 * the day of the year. Every call on the same day, in the device's default time zone, therefore
 * returns the same entry. The widget calls quoteOfTheDay each time it renders.
 */
package com.quarora.app.presentation.widgets.quotes

import java.util.Calendar

object QuoteRepository {
    /**
     * Order matters because an entry's position is the remainder of the day of the year on which
     * it appears. Inserting or removing entries therefore shifts which quote shows on every day.
     * Each entry is built from the quote text, its attribution and a list of topic labels.
     */
    val QUOTES = listOf(
        Quote("The only way to do great work is to love what you do.", "Steve Jobs", listOf("Motivation", "Leadership")),
        Quote("Life is what happens when you're busy making other plans.", "John Lennon", listOf("Life", "Wisdom")),
        Quote("The future belongs to those who believe in the beauty of their dreams.", "Eleanor Roosevelt", listOf("Motivation", "Growth")),
        Quote("It does not matter how slowly you go as long as you do not stop.", "Confucius", listOf("Perseverance", "Wisdom")),
        Quote("Success is not final, failure is not fatal: it is the courage to continue that counts.", "Winston Churchill", listOf("Perseverance", "Success")),
        Quote("The only impossible journey is the one you never begin.", "Tony Robbins", listOf("Motivation")),
        Quote("In the middle of difficulty lies opportunity.", "Albert Einstein", listOf("Wisdom", "Growth")),
        Quote("Believe you can and you're halfway there.", "Theodore Roosevelt", listOf("Motivation", "Leadership")),
        Quote("Your time is limited, so don't waste it living someone else's life.", "Steve Jobs", listOf("Life", "Wisdom")),
        Quote("The way to get started is to quit talking and begin doing.", "Walt Disney", listOf("Motivation", "Success")),
        Quote("Don't watch the clock; do what it does. Keep going.", "Sam Levenson", listOf("Perseverance")),
        Quote("Whether you think you can or you think you can't, you're right.", "Henry Ford", listOf("Motivation", "Growth")),
        Quote("The best way to predict the future is to create it.", "Peter Drucker", listOf("Leadership", "Success")),
        Quote("Act as if what you do makes a difference. It does.", "William James", listOf("Motivation", "Life")),
        Quote("Success usually comes to those who are too busy to be looking for it.", "Henry David Thoreau", listOf("Success", "Wisdom")),
        Quote("If you want to lift yourself up, lift up someone else.", "Booker T. Washington", listOf("Leadership", "Life")),
        Quote("The secret of getting ahead is getting started.", "Mark Twain", listOf("Motivation", "Growth")),
        Quote("It always seems impossible until it's done.", "Nelson Mandela", listOf("Perseverance", "Wisdom")),
        Quote("Do not wait to strike till the iron is hot, but make it hot by striking.", "William Butler Yeats", listOf("Motivation")),
        Quote("Everything you've ever wanted is on the other side of fear.", "George Addair", listOf("Growth", "Motivation")),
        Quote("Opportunities don't happen. You create them.", "Chris Grosser", listOf("Success", "Leadership")),
        Quote("Hardships often prepare ordinary people for an extraordinary destiny.", "C.S. Lewis", listOf("Perseverance", "Wisdom")),
        Quote("What you get by achieving your goals is not as important as what you become by achieving your goals.", "Zig Ziglar", listOf("Growth", "Life")),
        Quote("The only limit to our realization of tomorrow will be our doubts of today.", "Franklin D. Roosevelt", listOf("Motivation", "Leadership")),
        Quote("Quality is not an act, it is a habit.", "Aristotle", listOf("Wisdom", "Success")),
        Quote("You miss 100% of the shots you don't take.", "Wayne Gretzky", listOf("Motivation", "Growth")),
        Quote("Perseverance is not a long race; it is many short races one after another.", "Walter Elliot", listOf("Perseverance")),
        Quote("The mind is everything. What you think you become.", "Buddha", listOf("Wisdom", "Growth"))
    )

    /**
     * The index comes from DAY_OF_YEAR, which runs from 1 to 365, or to 366 in leap years. As a
     * result, the first entry only appears on days that are a multiple of the list size.
     */
    fun quoteOfTheDay(): Quote {
        val dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // With 28 entries, day 1 gives index 1, the second quote, and day 28 gives index 0. Day
        // 365 gives 365 % 28 = 1, the same as the following January 1st, so in non-leap years one
        // quote shows two days running. The list must stay non-empty, since a size of 0 would make
        // the remainder divide by zero.
        return QUOTES[dayOfYear % QUOTES.size]
    }
}
