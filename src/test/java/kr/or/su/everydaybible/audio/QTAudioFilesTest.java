/*
 * Exercises downloading the day's QT audio from the home player bar and handling saved files in
 * the AA04 storage box, under Robolectric against a local ContentServer. The tests build
 * QTPlayService by hand from each intent the app starts and deliver the commands in order with
 * rising start ids. They advance the main looper in virtual time so the bar's clock moves. The
 * download tests wait on the count of shown toasts. To force failures they swap the server for a
 * one-shot raw socket or an empty content root, and always restart the normal server afterwards.
 */
package kr.or.su.everydaybible.audio;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.ContentServer;
import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.service.QTPlayService;
import kr.or.su.everydaybible.ui.AA04_QTAudioList;
import kr.or.su.everydaybible.ui.Main00;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloaded QT audio: the bar's download button and the storage box (AA04). */
public class QTAudioFilesTest extends AudioTestBase {

    @Test
    public void downloadButtonSavesTheDayWhichThenPlaysFromTheFile() throws Exception {
        // The served file's bytes are kept so the saved copy can be compared with them byte for
        // byte.
        File served = serveToday();
        Main00 main = home();
        main.findViewById(R.id.play_button).performClick();
        // Registered before the service is built, so the shadow player knows a one-minute length
        // for the stream URL when the service opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(0)), ONE_MINUTE);
        // Robolectric does not run started services by itself, so the service is built from the
        // intent the play tap started and gets its first command with start id 1.
        ServiceController<QTPlayService> service = Robolectric.buildService(QTPlayService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The download runs off the main thread, so the test polls for the completion toast
        // instead of checking the file at once.
        click(main, R.id.sound_download_button);
        until(() -> app.getString(R.string.qt_download_complete).equals(ShadowToast.getTextOfLatestToast()));
        // getFileStreamPath resolves the name in the app's private files directory, where the
        // day's file must land as fileName(0).
        File saved = app.getFileStreamPath(fileName(0));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));

        // pause and play again: now from the file
        click(main, R.id.sound_play_pause_button);
        // Each bar tap starts the service again; the pause intent is delivered by hand as start id
        // 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        click(main, R.id.sound_play_pause_button);
        // Taken before the play command is delivered; the size check below then expects exactly
        // one player made for the resumed playback.
        List<ShadowMediaPlayer> players = localPlayers();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // Just over one second of virtual time, so the clock reads 0:01.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, players.size());
        // The player's source is the local file, not url(0), which shows the saved download is
        // what plays.
        assertEquals(DataSource.toDataSource("local file"), players.get(0).getDataSource());
        assertEquals("0:01", text(main, R.id.sound_playtime_textview));
    }

    /**
     * Covers five outcomes in turn: busy, complete, already there, broken transfer and missing
     * file on the server. Each is counted by the running total of toasts.
     */
    @Test
    public void downloadToastsBusyAlreadyDownloadedAndFailed() throws Exception {
        byte[] mp3 = Files.readAllBytes(serveToday().toPath());
        Main00 main = home();
        main.findViewById(R.id.play_button).performClick();
        // Lets the play tap's posted work run so the bar and its download button are ready.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.sound_download_button).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the button takes taps again
        // This tap lands while the first download is still running, so it earns the busy toast and
        // not a second download.
        main.findViewById(R.id.sound_download_button).performClick();
        // The two toasts may show in either order, so both are checked with showedToast rather
        // than by position.
        until(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.qt_download_complete)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.qt_any_file_downloading)));

        // The file now exists, so a third tap gives the third toast: already downloaded.
        click(main, R.id.sound_download_button);
        until(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(app.getString(R.string.qt_this_file_is_downloaded_already), ShadowToast.getTextOfLatestToast());

        // the connection breaks off in the middle of the file
        assertTrue(app.getFileStreamPath(fileName(0)).delete());
        // The head announces 3000 bytes and chunked coding, then sends a single chunk of 0x10 = 16
        // bytes ("ID3 and no more." is 16 characters). The socket then closes with no closing zero
        // chunk, so the transfer ends early and the fourth toast must be the failure.
        downloadAnswered(main, "HTTP/1.1 200 OK\r\nContent-Length: 3000\r\nTransfer-Encoding: chunked\r\n\r\n"
                + "10\r\nID3 and no more.\r\n", new byte[0], 4);
        assertEquals(app.getString(R.string.qt_download_fail), ShadowToast.getTextOfLatestToast());

        // the broken-off part is fetched again; so is a file sent without Content-Length
        click(main, R.id.sound_download_button);
        // With the real server back, the fifth toast is completion. This shows the partial file
        // left by the break was not taken as already downloaded.
        until(() -> ShadowToast.shownToastCount() == 5);
        assertEquals(app.getString(R.string.qt_download_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getFileStreamPath(fileName(0)).delete());
        // With no Content-Length, the end of the body is known only when the connection closes.
        // The sixth toast must still be completion, with every byte intact.
        downloadAnswered(main, "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n", mp3, 6);
        assertEquals(app.getString(R.string.qt_download_complete), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(mp3, Files.readAllBytes(app.getFileStreamPath(fileName(0)).toPath()));

        // the server lacks the day's file: its 404 page is no reason to say "already downloaded"
        app.getFileStreamPath(fileName(0)).delete();
        // The server is restarted on an empty temporary directory as content root, so the day's
        // file cannot be found there.
        ContentServer.stop();
        String root = System.getProperty("content.root");
        System.setProperty("content.root", Files.createTempDirectory("empty").toString());
        try {
            ContentServer.start();
            click(main, R.id.sound_download_button);
            until(() -> ShadowToast.shownToastCount() == 7);
        } finally {
            ContentServer.stop();
            if (root == null) System.clearProperty("content.root"); else System.setProperty("content.root", root);
            ContentServer.start();
        }
        assertEquals(app.getString(R.string.qt_download_fail), ShadowToast.getTextOfLatestToast());
        // A failed fetch leaves no file behind that a later tap could take as downloaded.
        assertFalse(app.getFileStreamPath(fileName(0)).exists());
    }

    /** Taps download while one raw reply (head, then body), sent after the request, stands in for the audio server. */
    private static void downloadAnswered(Main00 main, String head, byte[] body, int toasts) throws Exception {
        ContentServer.stop();
        try (ServerSocket server = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                    InputStream in = s.getInputStream(); // the request, up to its blank line
                    // Counts CR and LF bytes in a row; any other byte resets the count to 0. The
                    // headers end at "\r\n\r\n", where n reaches 4. The loop also stops at end of
                    // stream.
                    for (int c, n = 0; n < 4 && (c = in.read()) != -1; ) n = c == '\r' || c == '\n' ? n + 1 : 0;
                    // The reply is written only after the request is read, so the client is
                    // already waiting on the response when the head arrives.
                    out.write(head.getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                } catch (Exception ignored) {
                }
            }).start();
            // The tap happens while the thread waits in accept; the outcome is read from the
            // toasts, so errors in the thread are dropped.
            click(main, R.id.sound_download_button);
            until(() -> ShadowToast.shownToastCount() == toasts);
        } finally {
            // Restarted in finally so a failed wait does not leave later steps without the usual
            // server.
            ContentServer.start();
        }
    }

    @Test
    public void storageBoxListsPlaysMovesThroughAndRemovesDownloadedFiles() throws Exception {
        // The same bytes are saved under the names for day offsets 0 and 1, so the box has two
        // entries that differ only in their day.
        File anyServed = anyServedMp3();
        for (int offset = 0; offset <= 1; offset++) {
            Files.copy(anyServed.toPath(), app.getFileStreamPath(fileName(offset)).toPath());
        }
        AA04_QTAudioList box = track(Robolectric.buildActivity(AA04_QTAudioList.class).setup()).get();
        LinearLayout list = box.findViewById(R.id.ba0x_biblelistLL);
        // The list fills after setup, so the test polls until both rows are present.
        until(() -> list.getChildCount() == 2);
        int[] rows = new int[2];
        for (int i = 0; i < 2; i++) {
            String date = ((TextView) list.getChildAt(i).findViewById(R.id.aa04_dateTV)).getText().toString();
            // The row order is not assumed. rows[i] records which day row i shows, and the next
            // assertion rejects any row text that matches neither day.
            rows[i] = date.equals(rowText(0)) ? 0 : 1;
            assertEquals(rowText(rows[i]), date);
        }
        // Both rows must be different days, so next and previous below have somewhere to go.
        assertTrue(rows[0] != rows[1]);

        // a tap plays that file
        list.getChildAt(0).performClick();
        // Taken before the command is delivered; exactly one player must exist after a second of
        // playback.
        List<ShadowMediaPlayer> players = localPlayers();
        Robolectric.buildService(QTPlayService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, players.size());
        assertBar(box, rows[0]);
        assertEquals("0:01", text(box, R.id.sound_playtime_textview));

        // next and previous follow the list
        click(box, R.id.sound_next_button);
        // From the box, next starts PLAY with the other row's file name rather than a URL,
        // following the list's order.
        assertEquals(List.of("PLAY " + fileName(rows[1])), started(app));
        assertBar(box, rows[1]);
        click(box, R.id.sound_prev_button);
        assertEquals(List.of("PLAY " + fileName(rows[0])), started(app));

        // a long press offers removal, and plays nothing on release
        holdAndLift(list.getChildAt(1));
        // Releasing after a long press must start no service at all.
        assertEquals(List.of(), started(app));
        // Entry 0 of the long-press dialog removes the entry; the list then shrinks and the file
        // is gone from storage.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> list.getChildCount() == 1);
        assertFalse(app.getFileStreamPath(fileName(rows[1])).exists());
        assertEquals(rowText(rows[0]), ((TextView) list.getChildAt(0).findViewById(R.id.aa04_dateTV)).getText().toString());
    }
}
