/*
 * Tests the update offer made when the activity starts, with the UpdateServer stub serving a
 * version.json built by phone(code). Accepting the offer must download the APK into the cache and
 * start an install view. A failed download must toast and leave no file, and an old code or a
 * missing phone section must show no dialog.
 */
package ru.ts18.phone

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class UpdateTest : AppTest() {

    /**
     * phone(2) gives versionCode 2, versionName "1.2" and the notes that the dialog shows.
     */
    private fun phone(code: Int) =
        """{"phone":{"versionCode":$code,"versionName":"1.$code","url":"https://updates.example/app.apk","notes":"Новое"}}"""

    @Test fun newerVersionIsOfferedDownloadedAndInstalled() = serve(phone(2)) { site ->
        val apk = File(site, "app.apk").apply { writeBytes(ByteArray(70_000) { (it * 7).toByte() }) }
        val a = start()
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message is versionName, a blank line and the notes, as checkUpdate builds it.
        assertEquals("1.2\n\nНовое", shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { a.toasted(R.string.download_started) }
        var started: Intent? = null
        // Polled, since the install view starts some time after the click.
        await { started = shadowOf(a.application).nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("content://ru.ts18.phone.updates/updates/update.apk", started!!.dataString)
        assertEquals("application/vnd.android.package-archive", started!!.type)
        // The cached file equals the served APK byte for byte.
        assertEquals(apk.readBytes().toList(), File(a.cacheDir, "updates/update.apk").readBytes().toList())
    }

    @Test fun failedDownloadIsReportedAndLeavesNoFile() = serve(phone(2)) {
        val a = start()
        // No app.apk is served here, so the download fails; a partial file is placed at the target
        // first, to check that it gets removed.
        val apk = File(a.cacheDir, "updates/update.apk").apply { parentFile!!.mkdirs(); writeText("недокачан") }
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { a.toasted(R.string.update_failed) }
        assertFalse(apk.exists())
    }

    @Test fun noDialogWhenNotNewerOrWithoutSection() {
        for (json in listOf(phone(1), phone(9).replace("\"phone\"", "\"car\""))) serve(json) {
            start()
            // Absence cannot be awaited, so the looper is idled 50 times with 20 ms pauses before
            // the check.
            repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
            // serve creates "site" with newFolder, which fails on an existing folder, so the
            // folder is deleted before the next round.
            tmp.root.resolve("site").deleteRecursively()
        }
    }
}
