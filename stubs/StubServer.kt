/*
 * Shared by the server stand-ins in stubs/: a JSON-over-HTTP server on 127.0.0.1 at a free port,
 * whose base URL goes into the system property the app's client reads.
 */
package com.minozo.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONObject

/** Each route gets the request's JSON body (empty for a GET) and answers JSON, or 404 for null. */
class StubServer(private val urlProperty: String, routes: Map<String, (JSONObject) -> JSONObject?>) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        routes.forEach { (path, answer) ->
            server.createContext(path) { exchange ->
                val body = exchange.requestBody.bufferedReader().readText()
                val reply = answer(if (body.isBlank()) JSONObject() else JSONObject(body))?.toString()?.toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(if (reply == null) 404 else 200, reply?.size?.toLong() ?: -1)
                exchange.responseBody.use { out -> reply?.let(out::write) }
            }
        }
    }

    fun start(): StubServer = apply {
        server.start()
        System.setProperty(urlProperty, "http://127.0.0.1:${server.address.port}")
    }

    /** The property keeps pointing here, so the app then finds no server. */
    fun stop() = server.stop(0)
}
