// Stand-in for Google Drive (the files listing) and lh3.googleusercontent.com (the images), which
// can't be reached here. It serves a local folder: each sub-folder is a category, each image in it
// a wallpaper. Runs point the app at it with the system properties
// quarora.wallpaper.list_host and quarora.wallpaper.image_host (GoogleDriveWallpaperRepository).
// Start: main(port, folder).
package com.quarora.app.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

object WallpaperStandInServer {
    private val imageTypes = mapOf("jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif", "webp" to "image/webp")

    /** Ids are the hex of the path relative to [root], so they are stable and safe in a URL. */
    private fun idOf(root: File, f: File) = f.relativeTo(root).path.toByteArray().joinToString("") { "%02x".format(it) }
    private fun fileOf(root: File, id: String): File? = runCatching {
        File(root, String(id.chunked(2).map { it.toInt(16).toByte() }.toByteArray())).takeIf { it.exists() }
    }.getOrNull()

    fun start(port: Int, root: File): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/drive/v3/files") { ex -> try { list(ex, root) } finally { ex.close() } }
        server.createContext("/d/") { ex -> try { image(ex, root) } finally { ex.close() } }
        server.start()
        return server
    }

    private fun list(ex: HttpExchange, root: File) {
        val q = URLDecoder.decode(ex.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("q=") }?.removePrefix("q=").orEmpty(), "UTF-8")
        val parentId = q.substringAfter('\'').substringBefore('\'')
        // A category id lists its images; any other id is taken as the top folder.
        val dir = fileOf(root, parentId)?.takeIf { it.isDirectory && it != root }
        val entries = if (dir != null) {
            dir.listFiles().orEmpty().filter { it.extension.lowercase() in imageTypes }.sortedBy { it.name }
                .map { Triple(idOf(root, it), it.name, imageTypes.getValue(it.extension.lowercase())) }
        } else {
            root.listFiles().orEmpty().filter { it.isDirectory }.sortedBy { it.name }
                .map { Triple(idOf(root, it), it.name, "application/vnd.google-apps.folder") }
        }
        val body = entries.joinToString(",", "{\"files\":[", "]}") { (id, name, mime) ->
            "{\"id\":\"$id\",\"name\":\"${name.replace("\\", "\\\\").replace("\"", "\\\"")}\",\"mimeType\":\"$mime\"}"
        }
        send(ex, 200, "application/json", body.toByteArray())
    }

    /** /d/<id>=s0 is the file as it is; /d/<id>=w400 a copy 400 pixels wide. */
    private fun image(ex: HttpExchange, root: File) {
        val spec = ex.requestURI.path.removePrefix("/d/")
        val file = fileOf(root, spec.substringBefore('='))?.takeIf { it.isFile }
            ?: return send(ex, 404, "text/plain", "not found".toByteArray())
        val width = spec.substringAfter('=', "").removePrefix("w").toIntOrNull()
        val source = if (width != null) runCatching { ImageIO.read(file) }.getOrNull() else null
        if (width == null || source == null) {
            return send(ex, 200, imageTypes[file.extension.lowercase()] ?: "application/octet-stream", file.readBytes())
        }
        val height = (source.height * width / source.width.toDouble()).toInt().coerceAtLeast(1)
        val scaled = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        scaled.createGraphics().apply { drawImage(source, 0, 0, width, height, null); dispose() }
        val out = ByteArrayOutputStream().also { ImageIO.write(scaled, "png", it) }
        send(ex, 200, "image/png", out.toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.getOrNull(0)?.toInt() ?: 8091
        val root = File(args.getOrNull(1) ?: "wallpapers")
        start(port, root)
        println("Wallpaper stand-in on http://127.0.0.1:$port serving ${root.absolutePath}")
    }
}
