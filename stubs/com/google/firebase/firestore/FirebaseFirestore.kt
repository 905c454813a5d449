// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), the remote database
// AppTelemetry writes its users/{deviceId} document to. No Firestore server can be reached here,
// so documents are kept on this machine instead: each one is a JSON file
// <app files dir>/firestore/<collection>/<document>.json (or, where no FirebaseApp was set up, as
// in a JVM test host, under java.io.tmpdir/firestore), which a run or a test can read back through
// DocumentReference.file. Only the members AppTelemetry calls exist: getInstance(), collection(),
// document(), set().
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class FirebaseFirestore private constructor(private val root: File) {

    fun collection(collectionPath: String): CollectionReference = CollectionReference(File(root, collectionPath))

    companion object {
        /** The store of the default FirebaseApp, under that app's files dir. */
        @JvmStatic
        fun getInstance(): FirebaseFirestore {
            val dir = runCatching { FirebaseApp.getInstance().applicationContext.filesDir }.getOrNull()
                ?: File(System.getProperty("java.io.tmpdir") ?: ".")
            return FirebaseFirestore(File(dir, "firestore"))
        }
    }
}

class CollectionReference internal constructor(private val dir: File) {
    fun document(documentPath: String): DocumentReference = DocumentReference(File(dir, "$documentPath.json"))
}

class DocumentReference internal constructor(val file: File) {

    /** Writes [data] as the document; with [SetOptions.merge] the fields already stored and not in [data] stay. */
    fun set(data: Any, options: SetOptions): Task<Void> = try {
        synchronized(DocumentReference::class.java) {
            val doc = if (options.merge && file.exists()) JSONObject(file.readText()) else JSONObject()
            (data as Map<*, *>).forEach { (key, value) -> doc.put(key.toString(), toJson(value)) }
            file.parentFile?.mkdirs()
            file.writeText(doc.toString(2))
        }
        Tasks.forResult(null)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    private fun toJson(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Timestamp -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(value.toDate())
        is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), toJson(v)) } }
        is Iterable<*> -> JSONArray().apply { value.forEach { put(toJson(it)) } }
        else -> value
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}
