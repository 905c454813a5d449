/*
 * Turns a price given in rupees into a display string in the device's local currency. The currency
 * code comes from an IP geolocation lookup and the rupee rate from an exchange-rate feed; each
 * tries a second source when the first yields null. Network calls run on the IO dispatcher. The
 * rate is cached in shared preferences with its code and fetch time, so calls within a day skip
 * the feed. A missing code, missing rate or failed format ends in the plain rupee string.
 */
package com.quarora.app.core.util

import android.content.Context
import java.net.URL
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object CurrencyConverter {

    private const val PRIMARY_GEO_URL  = "https://ipwho.is/"
    private const val FALLBACK_GEO_URL = "https://ipapi.co/json/"
    /**
     * Both rate sources are asked for INR as base, so a parsed value is units of the target
     * currency per one rupee.
     */
    private const val PRIMARY_URL      = "https://open.er-api.com/v6/latest/INR"
    private const val FALLBACK_URL     = "https://cdn.jsdelivr.net/npm/@fawazahmed0/currency-api@latest/v1/currencies/inr.json"
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private const val CACHE_TTL_MS     = 24 * 60 * 60 * 1000L
    private const val CONNECT_TIMEOUT_MS = 5000
    private const val READ_TIMEOUT_MS    = 5000

    /**
     * Suspends while lookups run and always returns a string. The rupee form is returned when
     * geolocation fails, the currency is INR, or both rate sources fail.
     */
    suspend fun resolveLifetimeFallbackPrice(context: Context, baseAmount: Int): String {
        val currencyCode = withContext(Dispatchers.IO) {
            fetchCurrencyCode(PRIMARY_GEO_URL, ::parseIpWhoIs)
                ?: fetchCurrencyCode(FALLBACK_GEO_URL, ::parseIpApiCo)
        } ?: return flatFallback(baseAmount)

        // INR needs no conversion, so no rate lookup or cache write happens.
        if (currencyCode == "INR") return flatFallback(baseAmount)

        val prefs = context.getSharedPreferences("crystal_widget_prefs", Context.MODE_PRIVATE)
        val cachedRate = prefs.getString("cached_currency_rate", null)?.toDoubleOrNull()
        val cachedCode = prefs.getString("cached_currency_code", null)
        val cachedTime = prefs.getLong("cached_currency_time", 0L)
        val now = System.currentTimeMillis()
        // A cached rate is reused while it matches the currency and is younger than a day.
        if (cachedRate != null && cachedCode == currencyCode && (now - cachedTime) < CACHE_TTL_MS) {
            return formatConverted(cachedRate, currencyCode, baseAmount)
        }

        val fetchedRate = withContext(Dispatchers.IO) {
            fetchRate(PRIMARY_URL, currencyCode, ::parseOpenErApi)
                ?: fetchRate(FALLBACK_URL, currencyCode, ::parseFawazApi)
        }

        return if (fetchedRate != null) {
            // The cache stores the rate as text and stamps it with the time read before the fetch
            // began; apply writes asynchronously, without blocking the return.
            prefs.edit()
                .putString("cached_currency_rate", fetchedRate.toString())
                .putString("cached_currency_code", currencyCode)
                .putLong("cached_currency_time", now)
                .apply()
            formatConverted(fetchedRate, currencyCode, baseAmount)
        } else flatFallback(baseAmount)
    }

    /**
     * Any exception, such as a timeout, a non-HTTPS connection failing the cast or unparsable
     * JSON, becomes null so the caller's elvis moves on to the fallback source.
     */
    private fun fetchCurrencyCode(urlString: String, parser: (JSONObject) -> String?): String? = try {
        val connection = (URL(urlString).openConnection() as HttpsURLConnection).apply {
            connectTimeout = CONNECT_TIMEOUT_MS
            readTimeout    = READ_TIMEOUT_MS
        }
        val json = JSONObject(connection.inputStream.bufferedReader().readText())
        connection.disconnect()
        parser(json)
    } catch (e: Exception) {
        null
    }

    private fun fetchRate(urlString: String, currencyCode: String, parser: (JSONObject, String) -> Double?): Double? = try {
        val connection = (URL(urlString).openConnection() as HttpsURLConnection).apply {
            connectTimeout = CONNECT_TIMEOUT_MS
            readTimeout    = READ_TIMEOUT_MS
        }
        val json = JSONObject(connection.inputStream.bufferedReader().readText())
        connection.disconnect()
        parser(json, currencyCode)
    } catch (e: Exception) {
        null
    }

    private fun parseIpWhoIs(json: JSONObject): String? =
        json.optJSONObject("currency")?.optString("code")?.takeIf { it.isNotEmpty() }

    private fun parseIpApiCo(json: JSONObject): String? =
        json.optString("currency").takeIf { it.isNotEmpty() }

    private fun parseOpenErApi(json: JSONObject, currencyCode: String): Double? {
        val rates = json.optJSONObject("rates") ?: return null
        return if (rates.has(currencyCode)) rates.getDouble(currencyCode) else null
    }

    private fun parseFawazApi(json: JSONObject, currencyCode: String): Double? {
        val inrObj = json.optJSONObject("inr") ?: return null
        // This source keys currencies in lower case, so "USD" is looked up as "usd".
        val key = currencyCode.lowercase()
        return if (inrObj.has(key)) inrObj.getDouble(key) else null
    }

    /**
     * Multiplies the amount by the rate, then formats with the default locale's layout but the
     * target currency. For example, 499 at rate 0.012 gives 5.988, shown with that currency's
     * symbol and fraction digits. An unrecognised code makes Currency.getInstance throw, which
     * yields the rupee string instead.
     */
    private fun formatConverted(rate: Double, currencyCode: String, baseAmount: Int): String {
        val converted = baseAmount * rate
        return try {
            NumberFormat.getCurrencyInstance(Locale.getDefault()).apply {
                currency = Currency.getInstance(currencyCode)
            }.format(converted)
        } catch (e: Exception) {
            flatFallback(baseAmount)
        }
    }

    private fun flatFallback(baseAmount: Int) = "₹ $baseAmount"
}
