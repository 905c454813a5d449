/*
 * Keeps two fixed pools of party-game text, truths and dares, and returns one entry from either
 * pool at random. Each pick is independent, so the same prompt can come up twice in a row.
 */
package com.quarora.app.presentation.widgets.game

import kotlin.random.Random

object TruthAndDarePrompts {
    val TRUTHS = listOf(
        "What is your biggest fear?",
        "What is the last lie you told?",
        "What is your secret talent?",
        "What is your biggest regret?",
        "Who is your secret crush?",
        "What is the most embarrassing thing you've ever done?",
        "Have you ever lied to your best friend?",
        "What is the most childish thing you still do?",
        "If you could be invisible for a day, what would you do?",
        "What is the worst gift you have ever received?",
        "What is your worst habit?",
        "What is something you've never told anyone?"
    )

    val DARES = listOf(
        "Do 10 pushups right now!",
        "Sing the chorus of your favorite song.",
        "Talk in an accent for the next 3 rounds.",
        "Show the last text message you sent.",
        "Do a funny dance for 30 seconds.",
        "Try to touch your nose with your tongue.",
        "Mimic your favorite movie character.",
        "Spin around 10 times and walk straight.",
        "Do your best evil laugh.",
        "Say the alphabet backwards.",
        "Make a funny face and hold it for 30s.",
        "Balance a book on your head for 1 minute."
    )

    /**
     * Random.nextInt(size) returns an index from 0 to size minus 1, so with 12 entries any index
     * from 0 to 11 can be picked. An empty list would make nextInt throw.
     */
    fun getRandomTruth(): String = TRUTHS[Random.nextInt(TRUTHS.size)]
    fun getRandomDare(): String = DARES[Random.nextInt(DARES.size)]
}
