/*
 * Finds a server on the local network by sending a UDP probe and parsing its JSON reply, then
 * talks to it over HTTP. The singleton holds shared mutable state: request and upload build their
 * URLs from base and append token as the t parameter, so both fields must be set first. discover
 * only returns a Found and never assigns them. Discovery and postText turn failures into null or
 * false, while info, request and upload throw.
 */
package ru.ts18.phone

import java.io.IOException
import java.io.InputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

/** UDP-discovery и HTTP-запросы к серверу ТС18. */
object Api {
    const val DISCOVERY_PORT = 8081

    data class Found(val ip: String, val port: Int, val token: String)

    /**
     * Prefixed as-is to every request and upload path; empty until a caller sets it.
     */
    var base: String = ""
    var token: String = ""

    /** Адреса для поиска (свойство ts18.discovery, через запятую); пусто — broadcast-адреса. */
    var discoveryTargets: List<String> = System.getProperty("ts18.discovery")?.split(",") ?: emptyList()

    /** UDP discovery — 3 прохода по [discoveryTargets] либо по общему broadcast и broadcast-адресам подсетей. */
    fun discover(): Found? {
        // With no configured targets, tries the limited broadcast address plus each subnet's .255
        // address, with duplicates removed.
        val targets = discoveryTargets.ifEmpty { (listOf("255.255.255.255") + subnetBroadcasts()).distinct() }
        // Worst case with two targets: 3 × (2 × 600 + 250) = 4350 ms before returning null.
        for (attempt in 0 until 3) {
            for (t in targets) {
                tryDiscover(t, 600)?.let { return it }
            }
            // The interrupt is swallowed and the thread's interrupted flag stays cleared.
            try { Thread.sleep(250) } catch (_: InterruptedException) {}
        }
        return null
    }

    private fun tryDiscover(target: String, timeoutMs: Int): Found? = try {
        DatagramSocket().use { socket ->
            socket.broadcast = true
            socket.soTimeout = timeoutMs
            val msg = "TS18?".toByteArray()
            socket.send(DatagramPacket(msg, msg.size, InetAddress.getByName(target), DISCOVERY_PORT))
            val buf = ByteArray(512)
            val pkt = DatagramPacket(buf, buf.size)
            // Blocks up to timeoutMs and reads only the first reply; a timeout lands in the catch
            // and gives null. A reply longer than 512 bytes is truncated.
            socket.receive(pkt)
            val json = JSONObject(String(pkt.data, 0, pkt.length))
            // A missing ip or token throws JSONException, which also yields null; port falls back
            // to 8080.
            Found(json.getString("ip"), json.optInt("port", 8080), json.getString("token"))
        }
    } catch (e: Exception) {
        null
    }

    /** Адреса x.y.z.255 для всех не-loopback IPv4-адресов интерфейсов. */
    private fun subnetBroadcasts(): List<String> = try {
        Collections.list(NetworkInterface.getNetworkInterfaces())
            .flatMap { Collections.list(it.inetAddresses) }
            .filterIsInstance<Inet4Address>()
            .filter { !it.isLoopbackAddress }
            .mapNotNull {
                it.hostAddress?.split(".")?.takeIf { p -> p.size == 4 }?.let { p ->
                    "${p[0]}.${p[1]}.${p[2]}.255"
                }
            }
            .distinct()
    } catch (e: Exception) {
        emptyList()
    }

    @Throws(IOException::class, JSONException::class)
    fun info(ip: String, port: Int = 8080): JSONObject {
        val c = URL("http://$ip:$port/api/info").openConnection() as HttpURLConnection
        c.connectTimeout = 4000; c.readTimeout = 6000
        return c.inputStream.bufferedReader().use { JSONObject(it.readText()) }
    }

    /** Короткий запрос к серверу ТС18 → тело ответа. */
    @Throws(IOException::class)
    fun request(path: String, method: String = "GET"): String {
        // The path "/list?v=1" with token abc becomes base + "/list?v=1&t=abc"; the token is
        // appended without URL encoding.
        val c = URL("$base$path${if ('?' in path) "&" else "?"}t=$token")
            .openConnection() as HttpURLConnection
        c.requestMethod = method
        c.connectTimeout = 4000; c.readTimeout = 12000
        if (method == "POST") {
            c.doOutput = true
            // A fixed length of 0 and an immediate close send a POST with an empty body.
            c.setFixedLengthStreamingMode(0)
            c.outputStream.close()
        }
        // HttpURLConnection throws IOException here for status 400 and above, so callers never see
        // error bodies.
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    /** Заливка одного файла на сервер (том volume). */
    @Throws(IOException::class)
    fun upload(volume: Int, directory: String, name: String, stream: InputStream, length: Long): Boolean {
        val path = buildString {
            append("/upload?v=").append(volume)
            append("&n=").append(URLEncoder.encode(name, "UTF-8"))
            // The p parameter is left out for the root directory.
            if (directory.isNotEmpty()) append("&p=").append(URLEncoder.encode(directory, "UTF-8"))
            append("&t=").append(token)
        }
        val c = URL("$base$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.connectTimeout = 5000; c.readTimeout = 60000
        // length must equal the number of bytes the stream yields, or the transfer fails; the
        // stream is closed either way.
        c.setFixedLengthStreamingMode(length)
        c.outputStream.use { out -> stream.use { it.copyTo(out, 65536) } }
        // Unlike request, an error status gives false instead of throwing.
        return c.responseCode in 200..299
    }

    /** Прямой POST текста на произвольный URL. */
    fun postText(url: String, text: String): Boolean = try {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.connectTimeout = 8000; c.readTimeout = 20000
        c.setRequestProperty("Content-Type", "text/plain; charset=utf-8")
        val bytes = text.toByteArray(Charsets.UTF_8)
        c.setFixedLengthStreamingMode(bytes.size)
        c.outputStream.use { it.write(bytes) }
        c.responseCode in 200..299
    } catch (e: Exception) {
        false
    }
}
