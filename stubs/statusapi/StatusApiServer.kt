// Stand-in for the radio status API (GET /api/status and /api/history on radio-status.example,
// station-api.example and radio.example), which can't be had here. An HTTPS server on 127.0.0.1:443
// answers each request with status.json or history.json, read at that request from the folder named by
// the system property status.folder; a missing file answers 404. Runs reach it by settings:
// -Djdk.net.hosts.file=stubs/hosts maps the three hosts to 127.0.0.1, and -Djavax.net.ssl.trustStore
// trusts the self-signed key that the build makes with keytool (its path in status.keystore).
package statusapi

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StatusApiServer {
    private const val RUNNING = "status.api.running"

    /**
     * Serves [folder] from now on, starting the server once per process. The folder and the running
     * flag are system properties, so every class loader of the process shares the one server.
     */
    @JvmStatic
    fun serve(folder: File) {
        System.setProperty("status.folder", folder.absolutePath)
        synchronized(System.getProperties()) {
            if (System.getProperty(RUNNING) != null) return
            start()
            System.setProperty(RUNNING, "true")
        }
    }

    private fun start() {
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("JKS")
        File(System.getProperty("status.keystore")).inputStream().use { keyStore.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, password) }.keyManagers
        val ssl = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.createContext("/api/") { exchange ->
            val name = exchange.requestURI.path.removePrefix("/api/")
            val file = File(System.getProperty("status.folder"), "$name.json")
            val body = if (exchange.requestMethod == "GET" && name in setOf("status", "history") && file.isFile) file.readBytes() else null
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }
}
