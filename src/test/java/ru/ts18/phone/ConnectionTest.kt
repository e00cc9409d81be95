/*
 * Robolectric tests of the screen's start state and of connecting, using AppTest helpers and the
 * HeadUnitServer stub on 127.0.0.1. Tests start the stub only when they need an answer, so the
 * others check what happens when nothing listens. The activity finishes its requests on background
 * threads, so checks after a click go through await, which idles the main looper until the
 * condition holds.
 */
package ru.ts18.phone

import android.view.View
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test

class ConnectionTest : AppTest() {

    @Test fun startShowsPlayerAloneAndEachTabItsSection() {
        val a = start()
        val sections = listOf(R.id.playerSection, R.id.filesSection, R.id.carSection, R.id.logsSection)
        fun visible() = sections.filter { a.requireViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(R.id.playerSection), visible())
        assertEquals(a.getString(R.string.not_connected), a.text(R.id.tvStatus))
        assertEquals(a.getString(R.string.tab_files), a.text(R.id.btnTabFiles))
        val tabs = listOf(R.id.btnTabPlayer, R.id.btnTabFiles, R.id.btnTabCar, R.id.btnTabLogs)
        // Reversed so that the first click leaves the already visible player section, and every
        // step changes what is shown.
        for ((tab, section) in tabs.zip(sections).reversed()) {
            a.click(tab)
            assertEquals(listOf(section), visible())
        }
    }

    @Test fun discoverFindsTheServer() {
        val s = startServer()
        val a = start()
        a.click(R.id.btnDiscover)
        // Read straight after the click, because discover sets this text before starting its
        // thread.
        assertEquals(a.getString(R.string.searching), a.text(R.id.tvStatus))
        await { a.shows(R.id.tvStatus, R.string.connected) }
        assertEquals("127.0.0.1", a.text(R.id.etIp))
        // The stub's discovery reply carries its loopback address, HTTP port and token, which end
        // up in the field and in Api.
        assertEquals("http://127.0.0.1:8080" to s.token, Api.base to Api.token)
    }

    @Test fun discoverWithNothingAnsweringSaysNotFound() {
        val a = start()
        a.click(R.id.btnDiscover)
        // With no stub running, nothing answers the discovery and the status turns to not found.
        await { a.shows(R.id.tvStatus, R.string.not_found) }
    }

    @Test fun connectTakesPortAndTokenFromInfo() {
        put("usb1"); put("usb2")
        startServer()
        start().connect()
        // The stub lists the data folder's subfolders in sorted order; this request succeeds only
        // with the token taken from /api/info.
        assertEquals("[\"usb1\",\"usb2\"]", JSONArray(Api.request("/api/volumes")).toString())
        val wrong = URL("${Api.base}/api/volumes?t=wrong").openConnection() as HttpURLConnection
        // The same path with a wrong t parameter is refused with 403.
        assertEquals(403, wrong.responseCode)
    }

    @Test fun connectFailsOnEmptyFieldAndNoAnswer() {
        val s = startServer()
        val a = start()
        a.connect()
        a.type(R.id.etIp, " ")
        // A blank field is trimmed to empty, so the status changes at once without a thread and
        // needs no await.
        a.click(R.id.btnConnect)
        assertEquals(a.getString(R.string.not_connected), a.text(R.id.tvStatus))
        a.connect()
        s.close()
        a.click(R.id.btnConnect)
        // After the stub is closed, the info request fails and the status falls back to not
        // connected.
        await { a.shows(R.id.tvStatus, R.string.not_connected) }
    }

    @Test fun rememberedAddressComesBackOnNextStart() {
        val a = start()
        a.type(R.id.etIp, "127.0.0.1")
        a.click(R.id.btnRemember)
        assertEquals(a.getString(R.string.saved, "127.0.0.1"), a.text(R.id.tvSaved))
        // A second activity reads the same shared preferences in its onCreate.
        val next = start()
        assertEquals("127.0.0.1", next.text(R.id.etIp))
        assertEquals(a.text(R.id.tvSaved), next.text(R.id.tvSaved))
    }
}
