/*
 * Fetches a JSON update manifest on a worker thread, picks the section named by a caller-supplied
 * key and turns it into an Info holding a version code and an APK link. A caller can compare that
 * code with currentVersion and pass the Info to downloadAndInstall. That method streams the APK
 * into the cache and hands it to the system installer through a FileProvider content URI. Both
 * network methods report back on their own background thread.
 */
package ru.ts18.phone

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Проверка наличия обновления по version.json, скачивание APK и запуск его установки.
 */
object Updater {

    const val BASE = "https://updates.example"
    const val LOG_URL = "$BASE/log?k=YOUR_LOG_KEY"

    data class Info(val versionCode: Int, val versionName: String, val url: String, val notes: String)

    /**
     * Falls back to 0 when package info can't be read, which is below every Info that check
     * accepts.
     */
    fun currentVersion(context: Context): Int = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (_: Exception) { 0 }

    /** Асинхронно читает секцию [key] из version.json и отдаёт результат ([Info] либо null, если секции нет, данные неполные или произошла ошибка). */
    fun check(key: String, onResult: (Info?) -> Unit) {
        Thread {
            val result = try {
                val conn = URL("$BASE/version.json").openConnection() as HttpURLConnection
                conn.connectTimeout = 5_000; conn.readTimeout = 8_000
                val text = conn.inputStream.bufferedReader().use { it.readText() }
                val js = JSONObject(text).optJSONObject(key)
                // A section is kept only with a positive versionCode and a non-empty url, so
                // {"versionCode":0} or a missing url yields null.
                if (js == null) null
                else Info(
                    versionCode = js.optInt("versionCode", 0),
                    versionName = js.optString("versionName", ""),
                    url = js.optString("url", ""),
                    notes = js.optString("notes", ""),
                ).takeIf { it.versionCode > 0 && it.url.isNotEmpty() }
            } catch (_: Exception) { null }
            // Runs on the worker thread, so UI callers must switch threads themselves.
            onResult(result)
        }.start()
    }

    /** Скачивает APK в кэш и запускает системное окно установки; при ошибке удаляет недокачанный файл и вызывает [onFail] (в фоновом потоке). */
    fun downloadAndInstall(context: Context, info: Info, onFail: () -> Unit) {
        Thread {
            val dir = File(context.cacheDir, "updates").apply { mkdirs() }
            // The fixed name means each download overwrites the previous APK.
            val out = File(dir, "update.apk")
            try {
                val source = URL(info.url)
                if (!source.protocol.equals("https", ignoreCase = true)) return@Thread
                val conn = source.openConnection() as HttpURLConnection
                conn.connectTimeout = 8_000; conn.readTimeout = 120_000
                conn.inputStream.use { input -> out.outputStream().use { input.copyTo(it, 64 * 1024) } }

                // getUriForFile throws unless a provider with this authority covers the updates
                // cache folder, and that lands in the catch below.
                val uri: Uri = FileProvider.getUriForFile(context, "${context.packageName}.updates", out)
                // The read grant lets the installer open the content URI, and NEW_TASK allows
                // starting from a non-Activity context.
                val install = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(install)
            } catch (_: Exception) { out.delete(); onFail() }
        }.start()
    }
}
