/*
 * Lets the user reach a server by discovery or by a typed address, then control its player, browse
 * and upload files, show the car position on a map, and fetch, share or send its log; at start it
 * also offers a newer build. connect() and discover() both end in connected(), which stores the
 * base URL and token on Api before the section buttons make their requests through call(). Each
 * request runs on a new thread and hands its result back through runOnUiThread, so views change
 * only on the main thread. The fields volume and folder hold the browser position that openFolder,
 * Up and uploads share, and log holds the text that share and send use.
 */
package ru.ts18.phone

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject
import ru.ts18.phone.databinding.ActivityPhoneBinding

/** Главный экран: подключение к серверу ТС18, плеер, файлы, машина, логи и проверка обновления. */
class PhoneActivity : Activity() {

    private lateinit var b: ActivityPhoneBinding
    /**
     * Lazy because a field initializer runs before the activity has its context; the first use, in
     * onCreate, comes after that.
     */
    private val prefs by lazy { getSharedPreferences("phone", MODE_PRIVATE) }

    /**
     * Names from the last /api/volumes answer; volume indexes into this list and is also sent to
     * the server as v.
     */
    private var volumes = listOf<String>()
    private var volume = 0
    /**
     * Path inside the current volume, with '/' between segments and no leading slash, and "" for
     * the root, e.g. "music/rock".
     */
    private var folder = ""
    /**
     * The "lat,lon" text of the last fix, or null when the last answer lacked either key; openMap
     * refuses to start without it.
     */
    private var coords: String? = null
    /**
     * Last log text fetched successfully; share and send use it rather than the view, which may
     * show a placeholder.
     */
    private var log = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityPhoneBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.tvStatus.setText(R.string.not_connected)
        // Only a stored address fills the field, but a stored empty string still counts and is
        // shown as saved.
        prefs.getString("ip", null)?.let { b.etIp.setText(it); b.tvSaved.text = getString(R.string.saved, it) }
        b.etLogUrl.setText(Updater.LOG_URL)

        // Switching to the player or files tab also refetches, so each visit shows fresh server
        // state.
        b.btnTabPlayer.setOnClickListener { showTab(b.playerSection); player("") }
        b.btnTabFiles.setOnClickListener { showTab(b.filesSection); loadVolumes() }
        b.btnTabCar.setOnClickListener { showTab(b.carSection); loadCoords() }
        b.btnTabLogs.setOnClickListener { showTab(b.logsSection) }
        // No request is made here, because no server is connected yet at creation.
        showTab(b.playerSection)

        b.btnDiscover.setOnClickListener { discover() }
        b.btnConnect.setOnClickListener { connect() }
        b.btnRemember.setOnClickListener {
            val ip = b.etIp.text.toString().trim()
            // The trimmed text is stored even when it is empty.
            prefs.edit().putString("ip", ip).apply()
            b.tvSaved.text = getString(R.string.saved, ip)
        }

        b.btnPrev.setOnClickListener { player("/prev") }
        b.btnPlay.setOnClickListener { player("/play") }
        b.btnNext.setOnClickListener { player("/next") }

        // Up drops the last segment: "music/rock" becomes "music", and "music" becomes "" through
        // the empty fallback; at the root nothing happens.
        b.btnUp.setOnClickListener { if (folder.isNotEmpty()) openFolder(folder.substringBeforeLast('/', "")) }
        b.btnUpload.setOnClickListener {
            // Accepts any MIME type, limited to items that can be opened as a stream; the answer
            // arrives in onActivityResult tagged with PICK_FILE.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE)
        }

        b.btnOpenMap.setOnClickListener { openMap() }

        b.btnLogRefresh.setOnClickListener {
            // A failed fetch is reported in the log view instead of the status line, and the log
            // field keeps its previous value.
            call("/api/log", onFail = { b.tvLog.setText(R.string.log_failed) }) {
                log = it
                // An empty log shows a placeholder while the log field stays empty.
                b.tvLog.text = it.ifEmpty { getString(R.string.log_empty) }
            }
        }
        b.btnLogShare.setOnClickListener {
            // Shares the field, which is empty until a refresh succeeds.
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, log)
            startActivity(Intent.createChooser(send, getString(R.string.log_share)))
        }
        b.btnLogSend.setOnClickListener { sendLog() }

        checkUpdate()
    }

    private fun showTab(section: View) {
        for (s in listOf(b.playerSection, b.filesSection, b.carSection, b.logsSection)) {
            // The match is by identity; GONE rather than INVISIBLE, so hidden sections take no
            // space.
            s.visibility = if (s === section) View.VISIBLE else View.GONE
        }
    }

    private fun toast(text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    /** Запрос к серверу в фоне; ответ разбирается в UI-потоке, при ошибке — onFail. */
    private fun call(
        path: String,
        method: String = "GET",
        onFail: () -> Unit = { b.tvStatus.setText(R.string.not_connected) },
        onOk: (String) -> Unit,
    ) {
        Thread {
            // Any exception from the request becomes a null body.
            val body = try { Api.request(path, method) } catch (e: Exception) { null }
            // onFail runs when there is no body or when onOk throws, for example on a reply that
            // is not valid JSON; any view changes onOk made before throwing stay. With the default
            // onFail a malformed reply shows as not connected.
            runOnUiThread { if (body == null || runCatching { onOk(body) }.isFailure) onFail() }
        }.start()
    }

    // ---- подключение ----

    private fun connected(ip: String, port: Int, token: String) {
        Api.base = "http://$ip:$port"
        Api.token = token
        b.tvStatus.setText(R.string.connected)
    }

    private fun discover() {
        // Set before the thread starts, so it shows at once and is later replaced by the result.
        b.tvStatus.setText(R.string.searching)
        Thread {
            val found = Api.discover()
            runOnUiThread {
                // A null result means nothing answered; a found server also fills the address
                // field with its ip.
                if (found == null) b.tvStatus.setText(R.string.not_found)
                else { b.etIp.setText(found.ip); connected(found.ip, found.port, found.token) }
            }
        }.start()
    }

    private fun connect() {
        val ip = b.etIp.text.toString().trim()
        // An empty field fails at once, without starting a thread.
        if (ip.isEmpty()) { b.tvStatus.setText(R.string.not_connected); return }
        Thread {
            // Any exception from the info request counts as no answer.
            val info = try { Api.info(ip) } catch (e: Exception) { null }
            runOnUiThread {
                // The typed ip forms the base URL. From the answer only port and token are taken,
                // with 8080 for a missing port and an empty token for a missing one.
                if (info == null) b.tvStatus.setText(R.string.not_connected)
                else connected(ip, info.optInt("port", 8080), info.optString("token"))
            }
        }.start()
    }

    // ---- плеер ----

    /** command: "" — только состояние, иначе "/prev", "/play" или "/next". */
    private fun player(command: String) = call("/api/player$command", if (command.isEmpty()) "GET" else "POST") {
        // Runs on the main thread with the reply; the request was a GET for the empty command and
        // otherwise a POST to a path such as /api/player/next.
        val js = JSONObject(it)
        val open = js.optBoolean("open")
        b.tvPlayerSource.text = getString(when {
            !open -> R.string.player_closed
            // While open, any source other than "bt", including a missing one, is shown as USB.
            js.optString("source") == "bt" -> R.string.source_bt
            else -> R.string.source_usb
        })
        // A closed player clears title and artist.
        b.tvPlayerTitle.text = if (open) js.optString("title") else ""
        b.tvPlayerArtist.text = if (open) js.optString("artist") else ""
    }

    // ---- файлы ----

    private fun loadVolumes() = call("/api/volumes") {
        val arr = JSONArray(it)
        // Buttons are rebuilt from scratch on every load; each one keeps its index i and opens
        // that volume's root.
        volumes = List(arr.length()) { i -> arr.getString(i) }
        b.volumeRow.removeAllViews()
        volumes.forEachIndexed { i, name ->
            b.volumeRow.addView(Button(this).apply {
                text = name
                setOnClickListener { volume = i; openFolder("") }
            })
        }
        // If the kept index no longer exists, for example 2 after the list shrank to two names,
        // browsing restarts at the first volume's root; an empty list also resets to 0 and "",
        // since 0 >= 0. Otherwise the same folder reopens.
        if (volume >= volumes.size) { volume = 0; folder = "" }
        // With no volumes no folder request is made, and the old file list stays.
        if (volumes.isNotEmpty()) openFolder(folder)
    }

    private fun openFolder(path: String) {
        // Set before the request, so folder changes even when the request fails, and Up and
        // uploads use the new value.
        folder = path
        // The path is URL-encoded as one value, so "music/rock" is sent as "music%2Frock".
        call("/api/files?v=$volume&p=" + URLEncoder.encode(path, "UTF-8")) {
            val arr = JSONArray(it)
            // Shows the volume and the path, e.g. "b:/music", or "b:/" at the root; getOrElse
            // gives "" if the index is past the list.
            b.tvPath.text = "${volumes.getOrElse(volume) { "" }}:/$path"
            b.filesList.removeAllViews()
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                val name = item.getString("name")
                b.filesList.addView(TextView(this).apply {
                    setTextColor(getColor(R.color.text))
                    setPadding(0, 12, 0, 12)
                    if (item.optBoolean("dir")) {
                        text = "$name/"
                        // Child paths are built from the captured path: from the root, "music"
                        // stays "music"; from "music", "rock" gives "music/rock". Only folders get
                        // a trailing slash and a click handler.
                        setOnClickListener { openFolder(if (path.isEmpty()) name else "$path/$name") }
                    } else text = name
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores other request codes, a cancelled pick and a result without a URI.
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || uri == null) return
        // Volume and folder are copied on the main thread, so the file goes to the folder that was
        // open when the pick returned.
        val v = volume
        val dir = folder
        Thread {
            val ok = try {
                // Falls back to the URI's last segment or "file", and is replaced by the display
                // name when the provider returns a row.
                var name = uri.lastPathSegment ?: "file"
                contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst()) name = it.getString(0)
                }
                // A null descriptor throws on !!, and that or any other exception becomes a failed
                // upload.
                contentResolver.openAssetFileDescriptor(uri, "r")!!.use {
                    Api.upload(v, dir, name, it.createInputStream(), it.length)
                }
            } catch (e: Exception) { false }
            runOnUiThread {
                toast(if (ok) R.string.uploaded else R.string.upload_failed)
                // Reloads the folder that is open now, which may differ from the upload target.
                openFolder(folder)
            }
        }.start()
    }

    // ---- машина ----

    private fun loadCoords() = call("/api/gps") {
        val js = JSONObject(it)
        // Both keys must be present: {"lat":55.75,"lon":37.62} gives "55.75,37.62".
        coords = if (js.has("lat") && js.has("lon")) "${js.getDouble("lat")},${js.getDouble("lon")}" else null
        b.tvCoords.text = coords ?: getString(R.string.no_gps)
    }

    private fun openMap() {
        // Without coordinates, only a toast is shown.
        val c = coords ?: return toast(R.string.no_gps)
        try {
            // With "55.75,37.62" this opens "geo:55.75,37.62?q=55.75,37.62"; when no app handles
            // it, the catch shows a toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$c?q=$c")))
        } catch (e: ActivityNotFoundException) {
            toast(R.string.no_maps)
        }
    }

    // ---- логи ----

    private fun sendLog() {
        val url = b.etLogUrl.text.toString().trim()
        // An empty URL stops here with a toast.
        if (url.isEmpty()) return toast(R.string.log_need_url)
        // The log is read on the main thread before the sending thread starts.
        val text = log
        Thread {
            val ok = Api.postText(url, text)
            runOnUiThread { toast(if (ok) R.string.log_sent else R.string.log_send_failed) }
        }.start()
    }

    // ---- обновление ----

    private fun checkUpdate() = Updater.check("phone") { info ->
        if (info != null && info.versionCode > Updater.currentVersion(this)) runOnUiThread {
            // Reached only for info newer than the installed version code; runOnUiThread puts the
            // dialog on the main thread whichever thread runs the callback.
            AlertDialog.Builder(this)
                .setTitle(R.string.update_title)
                .setMessage("${info.versionName}\n\n${info.notes}")
                .setPositiveButton(R.string.update_now) { _, _ ->
                    Updater.downloadAndInstall(this, info) { runOnUiThread { toast(R.string.update_failed) } }
                    // Shown right after the download is started; the failure callback may toast
                    // later, on the main thread.
                    toast(R.string.download_started)
                }
                .setNegativeButton(R.string.update_later, null)
                .show()
        }
    }

    private companion object {
        /**
         * Request code that onActivityResult checks to recognise the file pick.
         */
        const val PICK_FILE = 1
    }
}
