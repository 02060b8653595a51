/*
 * Tests FramesActivity's grid of 26 frames and the downloading of frames not yet on disk, from the
 * grid and from the editor's frames dialog. A local FrameServer serves stubs/frames, and the
 * http.proxyHost and http.proxyPort system properties send plain-HTTP connections through it.
 * downloadThrough points the port for one step at a closed port or a truncating proxy to make the
 * download fail, then restores it. Tests compare the file on disk with served and wait on the
 * progress dialog with idleUntil.
 */
package com.Velmero.Photo.frames.HD_Photoframes.app;

import static com.Velmero.Photo.frames.HD_Photoframes.app.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import frameserver.FrameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /**
     * Shared by the whole class: started once before the tests and stopped after them.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startFrameServer() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress. The proxy properties
        // are process-wide, so stopFrameServer clears them.
        server = FrameServer.start(0, Paths.get("stubs", "frames"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopFrameServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static FramesActivity openFrames() {
        return Robolectric.buildActivity(FramesActivity.class).setup().get();
    }

    private static void tap(FramesActivity frames, int position) {
        GridView grid = frames.findViewById(R.id.gridview);
        // performItemClick with a null view drives the grid's item listener for that position as a
        // tap would.
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
    }

    /**
     * The defaults -1 and false make a missing "pos" or "isFrames" extra fail the check.
     */
    private static Intent editorOpened(FramesActivity frames, int pos) {
        Intent intent = shadowOf(frames).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pos, intent.getIntExtra("pos", -1));
        assertTrue(intent.getBooleanExtra("isFrames", false));
        return intent;
    }

    /**
     * A proxy that answers each request with 1024 bytes of a 2048-byte chunk and then drops the
     * connection, as a download cut off midway.
     */
    private static ServerSocket truncatingProxy() throws IOException {
        // The thread answers one connection at a time until the socket is closed, when accept
        // throws and the catch ends it.
        ServerSocket proxy = new ServerSocket(0);
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket client = proxy.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        while (!request.readLine().isEmpty()) {
                            // The request is read whole before the answer.
                        }
                        OutputStream out = client.getOutputStream();
                        // The chunk size 800 is hexadecimal for 2048, but only 1024 zero bytes
                        // follow before the client socket closes, so the reader hits the end of
                        // the stream mid-chunk.
                        out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n800\r\n".getBytes());
                        out.write(new byte[1024]);
                        out.flush();
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
        return proxy;
    }

    /** Runs the download that start begins through the proxy on that port, then goes back to the frame server. */
    private static void downloadThrough(int proxyPort, Runnable start) throws InterruptedException {
        // start must show the progress dialog at once, or an older dialog would be awaited;
        // finally restores the server's port even if waiting fails.
        ShadowToast.reset();
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        try {
            start.run();
            Dialog progress = ShadowDialog.getLatestDialog();
            idleUntil(() -> !progress.isShowing());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    /**
     * The port is released on return, so nothing listens there and connections to it fail.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            return closed.getLocalPort();
        }
    }

    private static byte[] served(int pos) throws Exception {
        return Files.readAllBytes(Paths.get("stubs", "frames", "cnpf" + pos + ".png"));
    }

    @Test
    public void theGridShows26FramesEachDownloadedOneInItsSecondVariant() throws Exception {
        // Only frame 9 is on disk, so position 9 shows j2 while 0, 7, 8 and 25 show their first
        // variant.
        downloadedFrame(9, true);
        FramesActivity frames = openFrames();
        GridView grid = frames.findViewById(R.id.gridview);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(26, adapter.getCount());
        int[] expected = {R.drawable.a1, R.drawable.h1, R.drawable.i1, R.drawable.j2, R.drawable.z1};
        int[] positions = {0, 7, 8, 9, 25};
        for (int i = 0; i < positions.length; i++) {
            ImageView cell = adapter.getView(positions[i], null, grid).findViewById(R.id.picture);
            assertTrue(shows(cell, expected[i]));
        }
    }

    @Test
    public void bundledAndDownloadedFramesOpenTheEditorAndBackReturnsToFrames() throws Exception {
        FramesActivity frames = openFrames();
        // Position 4 opens the editor on R.drawable.e, and back from the editor returns to
        // FramesActivity.
        tap(frames, 4);
        Intent intent = editorOpened(frames, 4);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shows((ImageView) editor.findViewById(R.id.fg), R.drawable.e));
        editor.onBackPressed();
        assertEquals(FramesActivity.class.getName(), nextStarted(editor));

        File frame = downloadedFrame(15, true);
        tap(frames, 15);
        editor = Robolectric.buildActivity(MainActivity.class, editorOpened(frames, 15)).setup().get();
        assertTrue(showsFile((ImageView) editor.findViewById(R.id.fg), frame));

        // Back from the grid itself goes home.
        frames.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted(frames));
    }

    @Test
    public void aMissingFrameIsDownloadedOrTheFailureIsSaid() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FramesActivity frames = openFrames();
        // With storage granted, tapping missing frame 20 shows the progress dialog; once it
        // closes, the file must equal the served bytes and the editor opens at 20.
        tap(frames, 20);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Downloading...", shadowOf(progress).getTitle());
        idleUntil(() -> !progress.isShowing());
        assertArrayEquals(served(20), Files.readAllBytes(downloadedFrame(20, false).toPath()));
        editorOpened(frames, 20);

        // A refused connection for frame 21 and a cut-off transfer for frame 22 must both toast,
        // leave no partial file and start no editor.
        downloadThrough(closedPort(), () -> tap(frames, 21));
        assertEquals("Connect to internet & apply this theme", ShadowToast.getTextOfLatestToast());
        assertFalse(downloadedFrame(21, false).exists());
        assertNull(shadowOf(frames).getNextStartedActivity());

        try (ServerSocket proxy = truncatingProxy()) {
            downloadThrough(proxy.getLocalPort(), () -> tap(frames, 22));
        }
        assertEquals("Connect to internet & apply this theme", ShadowToast.getTextOfLatestToast());
        assertFalse(downloadedFrame(22, false).exists());
        assertNull(shadowOf(frames).getNextStartedActivity());
    }

    @Test
    public void theStoragePermissionIsAskedForAgainUntilGranted() throws Exception {
        FramesActivity frames = openFrames();
        // Without the permission the tap asks with code 654; after denial the alert's positive
        // button asks again, and once granted the download runs off the click, so idleUntil waits
        // for the editor to start.
        tap(frames, 10);
        ShadowActivity.PermissionsRequest request = shadowOf(frames).getLastRequestedPermission();
        assertEquals(654, request.requestCode);
        answerPermissions(frames, false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(request, shadowOf(frames).getLastRequestedPermission());
        answerPermissions(frames, true);
        idleUntil(() -> shadowOf(frames).peekNextStartedActivity() != null);
        editorOpened(frames, 10);
        assertArrayEquals(served(10), Files.readAllBytes(downloadedFrame(10, false).toPath()));
    }

    @Test
    public void offlineTheFrameIsNotFetched() throws Exception {
        // With every network marked disconnected, the tap must stop at the toast before any
        // permission request or progress dialog.
        for (NetworkInfo network : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        FramesActivity frames = openFrames();
        tap(frames, 11);
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(frames).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theEditorDownloadsAFrameFromItsFramesDialog() throws Exception {
        MainActivity editor = openEditor(0, false, solid(Color.GRAY, 100, 100));
        editor.findViewById(R.id.loadframes).performClick();
        Dialog frames = ShadowDialog.getLatestDialog();
        // image13 downloads frame 12: the dialog closes, a progress dialog runs, and the saved
        // file must match the served bytes and appear on R.id.fg.
        frames.findViewById(R.id.image13).performClick();
        assertFalse(frames.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
        File frame = downloadedFrame(12, false);
        assertArrayEquals(served(12), Files.readAllBytes(frame.toPath()));
        assertTrue(showsFile((ImageView) editor.findViewById(R.id.fg), frame));

        try (ServerSocket proxy = truncatingProxy()) {
            int[] thumbs = {R.id.image14, R.id.image15};
            // image14 goes through the closed port and image15 through the truncating proxy; each
            // must toast, leave frame 13 + i absent and keep frame 12 on R.id.fg.
            int[] ports = {closedPort(), proxy.getLocalPort()};
            for (int i = 0; i < 2; i++) {
                int thumb = thumbs[i];
                downloadThrough(ports[i], () -> {
                    editor.findViewById(R.id.loadframes).performClick();
                    ShadowDialog.getLatestDialog().findViewById(thumb).performClick();
                });
                assertEquals("Connect to internet & apply this theme", ShadowToast.getTextOfLatestToast());
                assertFalse(downloadedFrame(13 + i, false).exists());
                assertTrue(showsFile((ImageView) editor.findViewById(R.id.fg), frame));
            }
        }
    }
}
