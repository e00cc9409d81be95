/*
 * Robolectric tests of the player, files, car and log sections against the HeadUnitServer stub,
 * whose answers come from files that put() writes into its data folder before connecting. Helpers
 * chain starting the stub with connecting, and read or tap the TextView rows that loadVolumes and
 * openFolder add. Server-backed state is checked through await, while toasts and texts set
 * synchronously in a click handler are checked directly.
 */
package ru.ts18.phone

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TabsTest : AppTest() {

    /**
     * apply returns the activity, so calls can be chained after start().
     */
    private fun PhoneActivity.connected() = apply { startServer(); connect() }
    private fun PhoneActivity.items(id: Int) =
        requireViewById<ViewGroup>(id).let { g -> List(g.childCount) { (g.getChildAt(it) as TextView).text.toString() } }
    private fun PhoneActivity.tapItem(id: Int, label: String) =
        requireViewById<ViewGroup>(id).let { g -> (0 until g.childCount).map(g::getChildAt).first { (it as TextView).text == label }.performClick() }
    /**
     * The screen does not show the playing flag, so it is read from the stub directly.
     */
    private fun playing() = JSONObject(Api.request("/api/player")).getBoolean("playing")

    @Test fun playerShowsTracksAndFollowsCommands() {
        // One track per line as source|title|artist; the stub starts at the first one.
        put("tracks.txt", "usb|Первый|А\nbt|Второй|Б\nusb|Третий|В\n")
        val a = start().connected()
        a.click(R.id.btnTabPlayer)
        await { a.text(R.id.tvPlayerTitle) == "Первый" }
        assertEquals(a.getString(R.string.source_usb), a.text(R.id.tvPlayerSource))
        // Next moves the stub to the second track, whose source is bt.
        a.click(R.id.btnNext)
        await { a.text(R.id.tvPlayerTitle) == "Второй" }
        assertEquals(listOf(a.getString(R.string.source_bt), "Б"), listOf(a.text(R.id.tvPlayerSource), a.text(R.id.tvPlayerArtist)))
        a.click(R.id.btnPrev)
        await { a.text(R.id.tvPlayerTitle) == "Первый" }
        a.click(R.id.btnPlay)
        // Play toggles the stub's flag from false to true.
        await { playing() }
    }

    @Test fun playerWithoutTracksIsClosed() {
        val a = start().connected()
        a.click(R.id.btnTabPlayer)
        // Without tracks.txt the stub answers that the player is closed.
        await { a.shows(R.id.tvPlayerSource, R.string.player_closed) }
    }

    @Test fun filesBrowseVolumesAndFolders() {
        // Makes two volumes, a and b; a path given without text is created as a folder, so rock is
        // an empty folder inside b/music.
        put("a/x.txt", "x"); put("b/b.txt", "b"); put("b/music/rock")
        val a = start().connected()
        a.click(R.id.btnTabFiles)
        // Volume index 0 is the default, so opening the tab shows the root of a without a tap.
        await { a.items(R.id.volumeRow) == listOf("a", "b") && a.items(R.id.filesList) == listOf("x.txt") }
        a.tapItem(R.id.volumeRow, "b")
        // The stub sorts entries, putting b.txt before music, and the screen marks folders with a
        // trailing slash.
        await { a.items(R.id.filesList) == listOf("b.txt", "music/") }
        a.tapItem(R.id.filesList, "music/")
        await { a.text(R.id.tvPath) == "b:/music" && a.items(R.id.filesList) == listOf("rock/") }
        a.click(R.id.btnUp)
        // Up from music returns to the root, labelled b:/.
        await { a.text(R.id.tvPath) == "b:/" }
        a.click(R.id.btnUp)
        // At the root Up starts no request, so the label is checked without waiting.
        assertEquals("b:/", a.text(R.id.tvPath))
    }

    @Test fun uploadStoresThePickedFileInTheOpenFolderOrSaysFailed() {
        // b is the only volume, so it opens as volume 0.
        val music = put("b/music")
        val a = start().connected()
        a.click(R.id.btnTabFiles)
        await { a.items(R.id.filesList) == listOf("music/") }
        a.tapItem(R.id.filesList, "music/")
        await { a.text(R.id.tvPath) == "b:/music" }
        // 100000 bytes placed in the temp root, outside the stub's data folder.
        val picked = File(tmp.root, "song.mp3").apply { writeBytes(ByteArray(100_000) { it.toByte() }) }
        a.click(R.id.btnUpload)
        // Robolectric records the picker intent instead of opening it; receiveResult then delivers
        // the chosen file to onActivityResult.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // After a success the screen reloads the open folder, which now lists the upload.
        await { a.toasted(R.string.uploaded) && a.items(R.id.filesList) == listOf("song.mp3") }
        // The stored file must match the picked one byte for byte.
        assertEquals(picked.readBytes().toList(), File(music, "song.mp3").readBytes().toList())
        music.deleteRecursively()
        a.click(R.id.btnUpload)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // With b/music deleted, the stub cannot resolve the target folder and answers 404, and the
        // screen reports the upload as failed.
        await { a.toasted(R.string.upload_failed) }
    }

    @Test fun carShowsCoordinatesAndOpensMap() {
        // The stub reads latitude and longitude separated by whitespace.
        put("gps.txt", "55.75 37.62")
        val a = start().connected()
        a.click(R.id.btnTabCar)
        await { a.text(R.id.tvCoords) == "55.75,37.62" }
        a.click(R.id.btnOpenMap)
        assertEquals("geo:55.75,37.62?q=55.75,37.62", shadowOf(a).nextStartedActivity.dataString)
        // From here on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, so the second tap takes the no-maps branch.
        shadowOf(a.application).checkActivities(true)
        a.click(R.id.btnOpenMap)
        // Toasts from click handlers are shown synchronously, so no await is needed.
        assert(a.toasted(R.string.no_maps))
    }

    @Test fun carWithoutFixSaysNoGps() {
        val a = start().connected()
        a.click(R.id.btnTabCar)
        // Without gps.txt the stub answers {}, and the coordinates stay unset.
        await { a.shows(R.id.tvCoords, R.string.no_gps) }
        a.click(R.id.btnOpenMap)
        assert(a.toasted(R.string.no_gps))
    }

    @Test fun logsRefreshShareAndSend() {
        // serve also runs the UpdateServer stub, which the test expects to receive the log posted
        // to the default URL in the log field; the stub appends it to site/log.txt.
        serve("{}") { site ->
            val a = start().connected()
            a.click(R.id.btnTabLogs)
            a.click(R.id.btnLogRefresh)
            // The stub logs each served request as method and path, so the connect request appears
            // here.
            await { "GET /api/info" in a.text(R.id.tvLog) }
            val log = a.text(R.id.tvLog)
            a.click(R.id.btnLogShare)
            val chooser = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            assertEquals(log, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
            a.click(R.id.btnLogSend)
            await { a.toasted(R.string.log_sent) }
            assertEquals(log, File(site, "log.txt").readText())
        }
    }

    @Test fun logsFailuresAreReported() {
        val a = start().connected()
        a.type(R.id.etLogUrl, "")
        a.click(R.id.btnLogSend)
        assert(a.toasted(R.string.log_need_url))
        // No update server runs in this test, so posting fails.
        a.type(R.id.etLogUrl, "https://updates.example/log")
        a.click(R.id.btnLogSend)
        await { a.toasted(R.string.log_send_failed) }
        server!!.close()
        a.click(R.id.btnLogRefresh)
        // With the stub closed, the refresh fails and the log view shows the failure text.
        await { a.shows(R.id.tvLog, R.string.log_failed) }
    }
}
