// Stand-in for the two servers that the app talks to and that can't be had here: the posts feed
// (https://cdn.posts-feed.example/influencer/data/1/posts.json and the media it names, served from
// stubs/feed) and the dashboard API (cdn.example/influencer/dashboard/index.php?r=api/...: comments,
// their pages and reports). It listens on 127.0.0.1, port 80 for http and 443 for https (certificate
// stubs/standin.p12, for both hostnames); surefire's argLine points the hostnames here (stubs/hosts).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsServer
import org.conscrypt.Conscrypt
import org.json.simple.JSONValue
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StandInServer {

    /** Comments on one page of r=api/opinions. */
    const val PAGE_SIZE = 10

    /**
     * Each Robolectric sandbox loads its own copy of this class, so what the server keeps lives in
     * the JVM's system properties, in java.util types that every copy shares.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> shared(key: String, create: () -> T): T =
        System.getProperties().computeIfAbsent("standin.$key") { create() } as T

    /** Per post id, its comments in the order they came, each with n, 0, t and u. */
    val comments: MutableMap<String, MutableList<Map<String, Any>>>
        get() = shared("comments") { ConcurrentHashMap<String, MutableList<Map<String, Any>>>() }

    /** Each report as it came: mood, reporuser, uid, reasonid. */
    val reports: MutableList<Map<String, String>>
        get() = shared("reports") { Collections.synchronizedList(ArrayList<Map<String, String>>()) }

    /** Scheme, path and query of every request, in order, such as "https:/influencer/...". */
    val requests: MutableList<String>
        get() = shared("requests") { Collections.synchronizedList(ArrayList<String>()) }

    /** The data file that the feed serves. */
    var feed: String
        get() = System.getProperty("standin.feed", "stubs/feed/posts.json")
        set(value) { System.setProperty("standin.feed", value) }

    /** Starts both ports once per JVM. */
    fun start() {
        if (System.getProperties().putIfAbsent("standin.started", "true") != null) return
        val keyStore = KeyStore.getInstance("PKCS12")
        File("stubs/standin.p12").inputStream().use { keyStore.load(it, "changeit".toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, "changeit".toCharArray())
        // The JDK's own TLS fails once Robolectric has installed Conscrypt, so the server uses it too.
        val tls = SSLContext.getInstance("TLS", Conscrypt.newProvider())
        tls.init(keys.keyManagers, null, null)
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        https.httpsConfigurator = HttpsConfigurator(tls)
        for (server in listOf(HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0), https)) {
            server.createContext("/") { exchange -> exchange.use { handle(it) } }
            server.executor = Executors.newCachedThreadPool()
            server.start()
        }
    }

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        requests.add((if (exchange is HttpsExchange) "https:" else "http:") + uri)
        val (code, body) = when {
            uri.path == "/influencer/dashboard/index.php" -> api(query(uri.rawQuery))
            uri.path == "/influencer/data/1/posts.json" -> file(File(feed))
            uri.path.startsWith("/influencer/data/1/media/") -> file(File("stubs/feed/media", uri.path.substringAfterLast('/')))
            else -> 404 to ByteArray(0)
        }
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun query(raw: String?): Map<String, String> =
        (raw ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun file(file: File) = if (file.isFile) 200 to file.readBytes() else 404 to ByteArray(0)

    private fun api(q: Map<String, String>): Pair<Int, ByteArray> {
        fun has(vararg keys: String) = keys.all { !q[it].isNullOrEmpty() }
        val ok = "{\"result\":\"ok\"}"
        val answer = when (q["r"]) {
            "api/opinions" -> if (has("postid", "page")) opinions(q["postid"]!!, q["page"]!!.toIntOrNull()) else null
            "api/opinion" -> if (!has("uid", "postid", "nick", "comment")) null else {
                val comment = mapOf("n" to q["nick"]!!, "0" to q["comment"]!!, "t" to System.currentTimeMillis() / 1000.0, "u" to q["uid"]!!)
                comments.computeIfAbsent(q["postid"]!!) { Collections.synchronizedList(ArrayList()) }.add(comment)
                ok
            }
            "api/report" -> if (!has("mood", "reporuser", "uid", "reasonid")) null else {
                reports.add(q.filterKeys { it != "r" })
                ok
            }
            else -> null
        }
        return if (answer == null) 400 to "Bad request".toByteArray() else 200 to answer.toByteArray()
    }

    /**
     * Page 0 holds the newest comments; the older ones follow on pages N down to 1, page 1 the
     * oldest. Each page lists its comments oldest first; "[]" where the post has none.
     */
    private fun opinions(postId: String, page: Int?): String? {
        val newestFirst = comments[postId]?.toList()?.reversed() ?: return "[]"
        if (newestFirst.isEmpty()) return "[]"
        val pages = (newestFirst.size - 1) / PAGE_SIZE
        if (page == null || page < 0 || page > pages) return null
        val chunk = if (page == 0) 0 else pages - page + 1
        val items = newestFirst.drop(chunk * PAGE_SIZE).take(PAGE_SIZE).reversed()
        return JSONValue.toJSONString(mapOf("items" to items, "settings" to mapOf("pages" to pages)))
    }
}
