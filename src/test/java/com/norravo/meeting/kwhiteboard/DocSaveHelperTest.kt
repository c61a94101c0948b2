/*
 * Saves a marked whiteboard through DocSaveHelper as a PDF, as gallery pictures and as an upload
 * to a local HTTP server, and checks the refusal when saving is not allowed. save() starts each
 * save for all terminals and then waits for its completion callback. Boards.open runs first in
 * each test so that Boards.desc and Boards.activity are set.
 */
package com.norravo.meeting.kwhiteboard

import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_common.BusinessUtil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocSaveHelperTest {
    /** Whether the save came to its end. */
    private fun save(fileType: Int, shareType: Int): Boolean {
        // Polls up to 201 times, settling queued work and then sleeping 50 ms each time, so a save
        // gets about ten seconds to finish before false is returned.
        var done = false
        DocSaveHelper.saveDoc(Boards.desc, Boards.activity, DocSaveHelper.ALL_TERMID, fileType, shareType, "plan") { done = true }
        for (i in 0..200) {
            TestApp.idle()
            if (done) return true
            Thread.sleep(50)
        }
        return false
    }

    @Test
    fun savesAsPdfOrPicturesAndUploads() {
        Boards.stroke(Boards.open(), 100f)
        save(DocSaveHelper.FILE_TYPE_PDF, DocSaveHelper.SAVE_TYPE_NONE)
        // Read as ISO-8859-1 so that every byte maps to one character and the binary PDF content
        // reads without decoding errors. A page tree with /Count 1 holds one page.
        val pdf = File(BusinessUtil.getPDFCachePath(), "plan.pdf").readText(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("/Count 1 "))
        save(DocSaveHelper.FILE_TYPE_JPG, DocSaveHelper.SAVE_TYPE_NONE)
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast())

        var posted = ""
        // Port 0 lets the system pick a free port, which is read back from server.address to build
        // the host setting.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/save") {
            // Keeps the upload's multipart body so its fields can be checked after the server
            // stops.
            posted = it.requestBody.readBytes().toString(Charsets.ISO_8859_1)
            val answer = """{"status":1}""".toByteArray()
            it.sendResponseHeaders(200, answer.size.toLong())
            it.responseBody.use { out -> out.write(answer) }
        }
        server.createContext("/busy") {
            val answer = "<html>busy</html>".toByteArray()
            it.sendResponseHeaders(200, answer.size.toLong())
            it.responseBody.use { out -> out.write(answer) }
        }
        server.start()
        try {
            // an answer that is not the server's JSON ends the save as failed
            StandInServer.setMeetConfig("ccfg_cyhyfile_host", "http://127.0.0.1:${server.address.port}/busy")
            // save() still returns true here, because the callback runs even though the save
            // failed.
            assertTrue(save(DocSaveHelper.FILE_TYPE_PDF, DocSaveHelper.SAVE_TYPE_UPLOAD))
            StandInServer.setMeetConfig("ccfg_cyhyfile_host", "http://127.0.0.1:${server.address.port}/save")
            save(DocSaveHelper.FILE_TYPE_PDF, DocSaveHelper.SAVE_TYPE_UPLOAD)
        } finally {
            // Runs with no delay even when an assertion has failed, so the port is always
            // released.
            server.stop(0)
            StandInServer.setMeetConfig("ccfg_cyhyfile_host", "")
        }
        // The body must carry the meeting id as the confId field, and the PDF as plan.pdf of type
        // application/pdf with bytes starting with %PDF.
        assertTrue(posted.contains("name=\"confId\"\r\n\r\n${CRMeetingParameter.GetMeetingID()}\r\n"))
        assertTrue(posted.contains("filename=\"plan.pdf\"\r\nContent-Type: application/pdf\r\n\r\n%PDF"))
    }

    @Test
    fun refusedWithoutTheSaveOption() {
        Boards.open()
        // The save option is turned off and another member joins, and the save then only shows the
        // no-permission toast.
        MeetingOption.setConfig(false, MEET_OPTID_DEF.OPTID_WB_SAVE)
        StandInServer.remoteEnter(CRMeetingParameter.GetMeetingID(), "bob", true)
        TestApp.idle()
        save(DocSaveHelper.FILE_TYPE_PDF, DocSaveHelper.SAVE_TYPE_NONE)
        assertEquals("You have no permission", ShadowToast.getTextOfLatestToast())
    }
}
