package ru.ts18.phone

import android.os.Looper
import android.view.View
import android.widget.TextView
import headunit.HeadUnitServer
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import updates.UpdateServer

/** Общее для тестов: заглушка магнитолы на папке данных, запуск PhoneActivity, ожидание фоновых потоков. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule val tmp = TemporaryFolder()
    val data: File by lazy { tmp.newFolder("data") }
    var server: HeadUnitServer? = null

    /** Файл (или папка, если text == null) в папке данных заглушки. */
    fun put(path: String, text: String? = null) = File(data, path).apply {
        if (text == null) mkdirs() else { parentFile!!.mkdirs(); writeText(text) }
    }

    @After fun stopServer() { server?.close() }

    fun startServer() = HeadUnitServer(data, 8080).also { server = it }

    /** Заглушка сервера обновлений на папке с этим version.json (ключ — из сборки). */
    fun serve(versionJson: String, test: (File) -> Unit) {
        val site = tmp.newFolder("site").apply { File(this, "version.json").writeText(versionJson) }
        UpdateServer(site, File(System.getProperty("javax.net.ssl.trustStore")), "changeit".toCharArray()).use { test(site) }
    }

    fun start(): PhoneActivity = Robolectric.buildActivity(PhoneActivity::class.java).setup().get()

    fun PhoneActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()
    fun PhoneActivity.type(id: Int, s: String) = requireViewById<TextView>(id).setText(s)
    fun PhoneActivity.click(id: Int) = requireViewById<View>(id).performClick()
    fun PhoneActivity.shows(id: Int, stringId: Int) = text(id) == getString(stringId)
    fun PhoneActivity.toasted(stringId: Int) = ShadowToast.getTextOfLatestToast() == getString(stringId)

    /** Крутит главный поток, пока не выполнится условие (не дольше 10 с). */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "условие не выполнилось" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Подключение к заглушке кнопкой Connect. */
    fun PhoneActivity.connect() {
        type(R.id.etIp, "127.0.0.1")
        click(R.id.btnConnect)
        await { shows(R.id.tvStatus, R.string.connected) }
    }
}
