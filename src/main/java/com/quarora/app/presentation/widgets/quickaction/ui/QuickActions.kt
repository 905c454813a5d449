/*
 * Holds the string identifiers that name each Quick Action; callers pass one to quickAction, as
 * SearchPillContent does with WEB_SEARCH. Every value is its constant's name in lower case, and
 * all values are distinct, so one id maps to exactly one action.
 */
package com.quarora.app.presentation.widgets.quickaction.ui

/**
 * Stable identifiers for every Quick Action.
 */
object QuickActions {
    // Top search bar
    const val WEB_SEARCH = "web_search"

    /**
     * Ids for device functions and system screens carry no prefix, unlike the app_ and ai_ ids
     * below.
     */
    const val WIFI = "wifi"
    const val BLUETOOTH = "bluetooth"
    const val INTERNET = "internet"
    const val CALENDAR_EVENT = "calendar_event"
    const val MESSAGES = "messages"
    const val AI_CHATGPT = "ai_chatgpt"
    const val CAMERA = "camera"
    const val BROWSER = "browser"
    const val DIALER = "dialer"
    const val SETTINGS = "settings"
    const val CONTACTS = "contacts"

    /**
     * Each app-launch id is app_ followed by the app's name in lower snake case.
     */
    const val APP_GMAIL = "app_gmail"
    const val APP_MAPS = "app_maps"
    const val APP_PAYTM = "app_paytm"
    const val APP_AMAZON = "app_amazon"
    const val APP_MYNTRA = "app_myntra"
    const val APP_FLIPKART = "app_flipkart"
    const val APP_ZOMATO = "app_zomato"
    const val APP_X = "app_x"
    const val APP_REDDIT = "app_reddit"
    const val APP_DISCORD = "app_discord"
    const val APP_SWIGGY = "app_swiggy"
    const val APP_SPOTIFY = "app_spotify"
    const val APP_INSTAGRAM = "app_instagram"
    const val APP_WHATSAPP = "app_whatsapp"

    /**
     * The clock and calculator ids have no prefix, like the device ids above.
     */
    const val ALARM = "alarm"
    const val TIMER = "timer"
    const val CALCULATOR = "calculator"

    const val APP_GOOGLE_PAY = "app_google_pay"
    const val APP_SNAPCHAT = "app_snapchat"
    const val APP_TELEGRAM = "app_telegram"
    const val APP_MEESHO = "app_meesho"
    const val APP_VLC = "app_vlc"
    const val APP_YOUTUBE = "app_youtube"
    const val APP_YAHOO_MAIL = "app_yahoo_mail"
    const val APP_THREADS = "app_threads"
    const val APP_TIKTOK = "app_tiktok"
    const val APP_FACEBOOK = "app_facebook"
    const val APP_PINTEREST = "app_pinterest"
    const val APP_PAYPAL = "app_paypal"
    const val APP_PROTON_MAIL = "app_proton_mail"
    const val APP_EBAY = "app_ebay"
    /**
     * The three ChatGPT ids differ only by suffix, and each must stay a distinct exact string or
     * two actions would share one id.
     */
    const val AI_CHATGPT_AI = "ai_chatgpt_ai"
    const val AI_CHATGPT_VOICE = "ai_chatgpt_voice"
    const val AI_GROK = "ai_grok"
    const val AI_GEMINI = "ai_gemini"
    const val AI_CLAUDE = "ai_claude"
    const val AI_PERPLEXITY = "ai_perplexity"
    const val AI_OPENCODE = "ai_opencode"
    const val AI_DEEPSEEK = "ai_deepseek"
    const val AI_ANTIGRAVITY = "ai_antigravity"
    
    // Food delivery
    const val APP_KFC = "app_kfc"
    const val APP_MCDONALDS = "app_mcdonalds"
    const val APP_DOMINOS = "app_dominos"
}
