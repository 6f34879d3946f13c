// Stand-in for the hosts the app calls: its own server (AppApi, under isg/), the Qiniu upload host (form
// upload at the root, files served back under qiniu/), the Imagga tagging API (imagga/v2/tags) and the
// Instagram login and profile pages (instagram/), on one HTTP server on 127.0.0.1.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

/**
 * The stand-in server in [mode] "tags" or "launcher", on [port] (0: any free one). Its catalogue is the
 * file named by the system property `stub.catalogue` (default stubs/server/catalogue.json).
 */
class StubServer(var mode: String, private val port: Int = 0) {

    /** The billing key: api/public_key hands out its public half, pay_result checks purchases with it. */
    val keyPair: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()

    /** "http://127.0.0.1:PORT/" once started. */
    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    private val cat = JsonParser().parse(File(System.getProperty("stub.catalogue", "stubs/server/catalogue.json")).readText()).asJsonObject
    private val api = AppApi(this, cat)
    private val tokens = ConcurrentHashMap<String, Long>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    fun start() {
        pool = Executors.newCachedThreadPool()
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { ex ->
                try {
                    handle(ex)
                } catch (e: Exception) {
                    send(ex, 500, "text/plain", e.toString())
                } finally {
                    ex.close()
                }
            }
            executor = pool
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
    }

    /** A Qiniu upload token (access key, sign, policy) this host accepts for an hour. */
    fun issueToken(): String {
        val deadline = System.currentTimeMillis() / 1000 + 3600
        val policy = Base64.getUrlEncoder().encodeToString("{\"scope\":\"uploads\",\"deadline\":$deadline}".toByteArray())
        // The middle part is a random id, unlike a real Qiniu upload token, whose middle part is
        // an HMAC-SHA1 sign of the encoded policy made with the secret key.
        return ("stub:" + UUID.randomUUID().toString().replace("-", "") + ":" + policy).also { tokens[it] = deadline }
    }

    /** The url of a square picture of one colour (hex "rrggbb"). */
    fun picture(color: String, size: Int) = "${url}img/$color.png?size=$size"

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes()
        when {
            path.startsWith("/isg/api/") ->
                send(ex, 200, JSON, api.call(path.removePrefix("/isg/api/"), params(ex, body), ex.remoteAddress.address.hostAddress))
            path == "/" && ex.requestMethod == "POST" -> upload(ex, body)
            path.startsWith("/qiniu/") -> files[path.removePrefix("/qiniu/")]
                ?.let { send(ex, 200, if (it[0] == 0x89.toByte()) "image/png" else "image/jpeg", it) } ?: send(ex, 404, "text/plain", "no such file")
            path == "/imagga/v2/tags" -> tagging(ex)
            path.startsWith("/img/") -> {
                val size = (params(ex, body)["size"]?.toIntOrNull() ?: 150).coerceIn(16, 1024)
                val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
                val graphics = image.createGraphics()
                graphics.color = java.awt.Color(path.removePrefix("/img/").removeSuffix(".png").toInt(16))
                graphics.fillRect(0, 0, size, size)
                send(ex, 200, "image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
            }
            path == "/instagram/accounts/login/" -> login(ex, params(ex, body))
            path.startsWith("/instagram/") -> {
                val account = account(path.removePrefix("/instagram/").trimEnd('/'))
                if (account == null) send(ex, 404, HTML, page("Page not found", "<p>Sorry, this page isn't available.</p>"))
                else send(ex, 200, HTML, profilePage(account))
            }
            else -> send(ex, 404, "text/plain", "not found")
        }
    }

    /** Qiniu form upload: fields token, key (optional) and file; replies the key and the Qiniu etag. */
    private fun upload(ex: HttpExchange, body: ByteArray) {
        ex.responseHeaders.add("X-Reqid", UUID.randomUUID().toString())
        val boundary = ex.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
        val parts = String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)
            name?.let { it to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1) }
        }.toMap()
        val token = parts["token"]?.let { String(it) }
        val file = parts["file"]
        when {
            // A token passes here only if this same server issued it and its deadline has not yet
            // passed, going by the map lookup; unlike Qiniu, no sign is verified and the policy's
            // scope is never read.
            token == null || (tokens[token] ?: 0L) < System.currentTimeMillis() / 1000 ->
                send(ex, 401, JSON, "{\"error\":\"bad token\"}")
            file == null || file.isEmpty() -> send(ex, 400, JSON, "{\"error\":\"file is empty\"}")
            else -> {
                val hash = etag(file)
                val key = parts["key"]?.let { String(it, Charsets.UTF_8) } ?: hash
                files[key] = file
                send(ex, 200, JSON, Gson().toJson(mapOf("hash" to hash, "key" to key)))
            }
        }
    }

    /** Imagga tags: Basic auth of the configured key and secret, tags from the picture's colours, light and shape. */
    private fun tagging(ex: HttpExchange) {
        val config = cat["config"].asJsonObject
        val auth = ex.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Basic ").trim()
        val user = try { String(Base64.getMimeDecoder().decode(auth)) } catch (e: IllegalArgumentException) { "" }
        if (user != config["imagega_api_key"].asString + ":" + config["imagega_api_secret"].asString) {
            return send(ex, 401, JSON, error("Authentication failed"))
        }
        val image = try {
            // Only an image_url in the query string is read, since the body passed in is empty, so
            // an image_url sent in a form body is ignored; Imagga's tagging endpoint also accepts
            // an uploaded image, which this stub does not handle.
            ImageIO.read(ByteArrayInputStream(URL(params(ex, ByteArray(0))["image_url"]).readBytes()))
        } catch (e: Exception) {
            null
        } ?: return send(ex, 400, JSON, error("Could not read the image"))

        val names = mapOf("black" to 0x000000, "white" to 0xffffff, "gray" to 0x808080, "red" to 0xd02020,
            "orange" to 0xf08020, "yellow" to 0xf0e040, "green" to 0x30a040, "blue" to 0x2060d0,
            "purple" to 0x8040b0, "pink" to 0xf080b0, "brown" to 0x805030)
        val counts = mutableMapOf<String, Int>()
        var light = 0L
        val step = maxOf(1, Math.sqrt(image.width.toDouble() * image.height / 10000).toInt())
        var samples = 0
        for (y in 0 until image.height step step) for (x in 0 until image.width step step) {
            val rgb = image.getRGB(x, y)
            val r = rgb shr 16 and 255
            val g = rgb shr 8 and 255
            val b = rgb and 255
            light += (299 * r + 587 * g + 114 * b) / 1000
            samples++
            val name = names.minByOrNull { (_, c) ->
                val dr = r - (c shr 16 and 255)
                val dg = g - (c shr 8 and 255)
                val db = b - (c and 255)
                dr * dr + dg * dg + db * db
            }!!.key
            counts[name] = (counts[name] ?: 0) + 1
        }
        // A colour is kept when it is nearest for at least 5% of the sampled pixels (with 40
        // samples, 2 or more), and its confidence is that share in percent; Imagga instead derives
        // its tags and confidences from recognising what the picture shows.
        val tags = counts.filter { it.value * 20 >= samples }.map { it.key to 100.0 * it.value / samples }.toMutableList()
        val mean = light.toDouble() / samples
        if (mean >= 160) tags += "bright" to (mean - 128) / 1.27
        if (mean < 96) tags += "dark" to (128 - mean) / 1.28
        tags += when {
            image.width * 10 > image.height * 11 -> "landscape"
            image.height * 10 > image.width * 11 -> "portrait"
            else -> "square"
        } to 100.0
        val result = tags.sortedByDescending { it.second }.map {
            mapOf("confidence" to Math.round(it.second * 100) / 100.0, "tag" to mapOf("en" to it.first))
        }
        send(ex, 200, JSON, Gson().toJson(mapOf("result" to mapOf("tags" to result), "status" to mapOf("text" to "", "type" to "success"))))
    }

    /** Instagram login: the form, and on a known username and its password the way to the profile page. */
    private fun login(ex: HttpExchange, p: Map<String, String>) {
        val account = p["username"]?.let { account(it) }
        if (account != null && account["password"].asString == p["password"]) {
            ex.responseHeaders.add("Location", "/instagram/" + account["username"].asString + "/")
            return send(ex, 302, HTML, "")
        }
        val error = if (p.containsKey("username")) "<p id=\"error\">Sorry, your username or password was incorrect.</p>" else ""
        send(ex, 200, HTML, page("Login • Instagram", "<h1>Instagram</h1>$error" +
                "<form method=\"post\" action=\"/instagram/accounts/login/\">" +
                "<input name=\"username\" placeholder=\"Username\"><input name=\"password\" type=\"password\" placeholder=\"Password\">" +
                "<button type=\"submit\">Log In</button></form>"))
    }

    /** The profile page: what a visitor sees, and the profile with its posts as JSON for the app's server. */
    private fun profilePage(account: JsonObject): String {
        val name = account["username"].asString
        val posts = account["posts"].asJsonArray.map { it.asJsonObject }.map {
            mapOf("shortcode" to it["shortcode"].asString, "thumbnail_resources" to listOf(150, 640).map { size ->
                mapOf("src" to picture(it["color"].asString, size)) })
        }
        val profile = mapOf("id" to account["id"].asString, "username" to name,
            "profile_pic_url_hd" to picture(account["color"].asString, 320),
            "followed_by" to account["followed_by"].asInt, "follow" to account["follow"].asInt, "posts" to posts)
        return page("@$name • Instagram photos", "<img src=\"${profile["profile_pic_url_hd"]}\" width=\"80\"><h1>$name</h1>" +
                "<p>${profile["followed_by"]} followers · ${profile["follow"]} following</p>" +
                account["posts"].asJsonArray.joinToString("") { "<img src=\"${picture(it.asJsonObject["color"].asString, 150)}\">" } +
                "<script type=\"application/json\" id=\"profile\">${Gson().toJson(profile)}</script>")
    }

    private fun account(username: String) =
        cat["instagram"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["username"].asString == username }

    private fun page(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
                "<title>$title</title></head><body>$body</body></html>"

    private fun error(text: String) = Gson().toJson(mapOf("status" to mapOf("text" to text, "type" to "error")))

    /** Query, JSON body and form body fields together. */
    private fun params(ex: HttpExchange, body: ByteArray): Map<String, String> {
        val fields = mutableMapOf<String, String>()
        val form = { s: String? ->
            s.orEmpty().split("&").filter { it.isNotEmpty() }.forEach {
                fields[URLDecoder.decode(it.substringBefore("="), "UTF-8")] = URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
        }
        form(ex.requestURI.rawQuery)
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        if (type.contains("json")) JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject.entrySet()
            .forEach { (k, v) -> if (!v.isJsonNull) fields[k] = v.asString }
        if (type.contains("x-www-form-urlencoded")) form(String(body, Charsets.UTF_8))
        return fields
    }

    private fun send(ex: HttpExchange, code: Int, type: String, text: String) = send(ex, code, type, text.toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** Qiniu's etag: SHA-1 of the data (of each 4 MB block's SHA-1 when larger), URL-safe Base64 with a prefix byte. */
    private fun etag(data: ByteArray): String {
        val blocks = data.toList().chunked(4 shl 20).map { MessageDigest.getInstance("SHA-1").digest(it.toByteArray()) }
        val digest = if (blocks.size == 1) byteArrayOf(0x16) + blocks[0]
        else byteArrayOf(0x96.toByte()) + MessageDigest.getInstance("SHA-1").digest(blocks.reduce { a, b -> a + b })
        return Base64.getUrlEncoder().encodeToString(digest)
    }

    companion object {
        private const val JSON = "application/json"
        private const val HTML = "text/html; charset=utf-8"

        /** AES/CBC/PKCS5Padding of [text], Base64; key and IV are the UTF-8 bytes of the strings, zero-padded or cut to 16. */
        fun encrypt(text: String, key: String, iv: String): String {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray().copyOf(16), "AES"), IvParameterSpec(iv.toByteArray().copyOf(16)))
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
        }
    }
}

/** Runs the stand-in alone: `main(mode, port)`, mode "tags" (default) or "launcher". */
fun main(args: Array<String>) {
    val server = StubServer(args.getOrElse(0) { "tags" }, args.getOrNull(1)?.toInt() ?: 0)
    server.start()
    println("Stub server (${server.mode}) at ${server.url}: -Dapp.server=${server.url}isg/ " +
            "-Dupload.host=${server.url.removeSuffix("/")} -Dtagging.host=${server.url}imagga " +
            "-Dlogin.page=${server.url}instagram/accounts/login/")
}
