/*
 * Tests sharing a riddle from the riddle and favourites screens: the storage permission prompt,
 * the picture download and its save under the Riddles and Brain Teasers folder, the dialog
 * choosing picture or text, and the fall-back to a text-only share. Pictures come from StubServer
 * over HTTP, or in one test from two local sockets reached through the http.proxyPort system
 * property, which is set back to StubServer.PORT afterwards. Shares are read from the chooser the
 * screen started last, and picture shares must point at the app's FileProvider authority.
 */
package com.cyvonix.riddles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Store link a picture share's text must end with.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.cyvonix.riddles";

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches its roots statically, but every test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is made accessible before the static map is cleared through
        // a null receiver.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // Row 1 is Name the Object, 8 Animals, 12 Favorites.
    private static void open(ActivityController<FirstReadActivity> list, int row) {
        ListView rows = list.get().findViewById(R.id.listview_read);
        // getItemIdAtPosition supplies the adapter's id, so the item listener gets the same
        // arguments as from a tap.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getItemIdAtPosition(row));
    }

    private static ReadActivity category(ActivityController<FirstReadActivity> list, int row) {
        open(list, row);
        return Flow.next(list.get(), ReadActivity.class).get();
    }

    private static String question(ViewPager pager) {
        // Question views are tagged viewq plus the page index.
        return ((TextView) pager.findViewWithTag("viewq" + pager.getCurrentItem())).getText().toString();
    }

    private static void grantStorage() {
        // Granting WRITE_EXTERNAL_STORAGE to the application lets share go on without the
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The shown picture dialog; other screens' dialogs (ads, consent) may come after it.
    private static Dialog shownPictureDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A shown dialog holding btnshareimg is the picture dialog; null means none is open
            // yet.
            if (dialog.isShowing() && dialog.findViewById(R.id.btnshareimg) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog pictureDialog() throws InterruptedException {
        // Waits for the download to end in a shown picture dialog, then checks that its image view
        // holds a decoded bitmap.
        assertTrue(Flow.waitUntil(() -> shownPictureDialog() != null));
        Dialog dialog = shownPictureDialog();
        ImageView picture = dialog.findViewById(R.id.imgselectedgallery);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        return dialog;
    }

    private static File saved(String name) {
        // Pictures are saved in this folder on external storage; in these tests the name is
        // animals_ plus the riddle id and .jpg.
        return new File(new File(Environment.getExternalStorageDirectory(), "Riddles and Brain Teasers"), name);
    }

    // The ACTION_SEND inside the chooser that `from` started last.
    private static Intent shared(Activity from, String type) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its action and MIME type are checked
        // before it is returned.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    private static void assertPictureUri(Intent send, File file) {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        assertEquals("com.cyvonix.riddles.provider", uri.getAuthority());
        // The provider path puts the saved file's name under /riddles/, which ties the shared uri
        // to that file.
        assertEquals("/riddles/" + file.getName(), uri.getPath());
    }

    // Taps share, then swipes to the next riddle before the picture download runs.
    private static void shareThenSwipe(Activity screen, ViewPager pager) {
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is collected in the list instead of running, so the swipe happens while
        // the download is still pending.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        screen.findViewById(R.id.sharebtn).performClick();
        pager.setCurrentItem(1);
        // Passing null drops the override before the held downloads are run directly on this
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(null);
        downloads.forEach(Runnable::run);
    }

    private static void assertTextOnlyShare(Activity from, String question) {
        Intent send = shared(from, "text/plain");
        // A text share starts with the question and a line break, carries no stream and leaves no
        // picture dialog open.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(question + "\n"));
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
        assertNull(shownPictureDialog());
    }

    // Without the storage permission, share explains and asks for it, sharing nothing.
    @Test
    public void shareWithoutStoragePermissionAsksForItInsteadOfSharing() {
        ReadActivity read = category(Flow.readList(), 8);
        read.findViewById(R.id.sharebtn).performClick();
        // peek leaves the queue as it is; nothing at all may have been started.
        assertNull(shadowOf(read).peekNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Request For Permission", shadowOf(ask).getTitle().toString());
        // The permission request follows only the positive button of the explanation dialog.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.idle();
        PermissionsRequest request = shadowOf(read).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    // An Animals riddle: its picture is saved and shared by the provider, or the text alone.
    @Test
    public void animalShareSavesPictureAndOffersImageOrTextShare() throws Exception {
        StubServer.start();
        grantStorage();
        ReadActivity read = category(Flow.readList(), 8);
        String question = question(read.mPager);
        // The file name uses the id of the riddle on the current page, read from rid at the
        // pager's item.
        File file = saved("animals_" + read.rid.get(read.mPager.getCurrentItem()) + ".jpg");
        read.findViewById(R.id.sharebtn).performClick();
        Dialog dialog = pictureDialog();
        // By the time the dialog shows, the picture is already saved with content.
        assertTrue(file.length() > 0);

        dialog.findViewById(R.id.btnshareimg).performClick();
        Intent image = shared(read, "image/*");
        assertPictureUri(image, file);
        String text = image.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(question + "\n"));
        // The image share's text runs from the question to the store link.
        assertTrue(text.endsWith(LINK));

        dialog.findViewById(R.id.btnsharetxt).performClick();
        Intent plain = shared(read, "text/plain");
        // The text choice sends the very same text, only without the picture stream.
        assertEquals(text, plain.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(plain.hasExtra(Intent.EXTRA_STREAM));
    }

    // No picture on the server (404), or no network at all: straight to the text share.
    @Test
    public void withoutPictureOrNetworkShareIsTextOnly() throws Exception {
        StubServer.start();
        grantStorage();
        ActivityController<FirstReadActivity> list = Flow.readList();
        ReadActivity object = category(list, 1);
        object.findViewById(R.id.sharebtn).performClick();
        // After the 404 the text share is started later, so the test waits for the chooser.
        assertTrue(Flow.waitUntil(() -> shadowOf(object).peekNextStartedActivity() != null));
        assertTextOnlyShare(object, question(object.mPager));

        ReadActivity animals = category(list, 8);
        // With no active network the Animals share goes to text at once, with no waiting.
        shadowOf(animals.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        animals.findViewById(R.id.sharebtn).performClick();
        assertTextOnlyShare(animals, question(animals.mPager));
    }

    // The picture shared is the riddle's on which share was tapped, not the one swiped to meanwhile.
    @Test
    public void swipeDuringTheDownloadSharesTheTappedRiddlesPicture() throws Exception {
        StubServer.start();
        grantStorage();
        ReadActivity read = category(Flow.readList(), 8);
        // The id is taken from page 0 before the swipe moves the pager to page 1.
        String id = read.rid.get(0);
        shareThenSwipe(read, read.mPager);
        pictureDialog().findViewById(R.id.btnshareimg).performClick();
        File file = saved("animals_" + id + ".jpg");
        assertPictureUri(shared(read, "image/*"), file);
        assertTrue(file.length() > 0);
        // No file is written for the page swiped to.
        assertFalse(saved("animals_" + read.rid.get(1) + ".jpg").exists());
    }

    // A picture cut off mid-download, or one that can't be saved, is not offered: text share.
    // NATIVE graphics decode a cut-off picture in part, as a device does.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cutOffOrUnsavablePictureFallsBackToTextShare() throws Exception {
        grantStorage();
        // The picture bytes come from the stubs folder on disk so the local servers can send them.
        byte[] picture = Files.readAllBytes(Paths.get("stubs/www/images.example/animals/71.jpg"));
        // The JVM's HTTP proxy points at a server that cuts the picture off, then at one that sends it whole.
        try (ServerSocket cutOff = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                ServerSocket whole = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // One server sends half of the picture and the other all of it; each runs on its own
            // thread until its socket is closed.
            new Thread(() -> serve(cutOff, picture, picture.length / 2)).start();
            new Thread(() -> serve(whole, picture, picture.length)).start();
            // Requests now go through the port of the cutting server.
            System.setProperty("http.proxyPort", String.valueOf(cutOff.getLocalPort()));
            ReadActivity read = category(Flow.readList(), 8);
            read.findViewById(R.id.sharebtn).performClick();
            assertTrue(Flow.waitUntil(() -> shadowOf(read).peekNextStartedActivity() != null));
            // A half-sent picture must not be offered, so the share ends as text.
            assertTextOnlyShare(read, question(read.mPager));

            System.setProperty("http.proxyPort", String.valueOf(whole.getLocalPort()));
            File folder = saved("x").getParentFile();
            assertTrue(folder.delete()); // the pictures' folder, left empty, becomes a file
            // With a plain file where the folder should be, the whole picture cannot be saved and
            // the share is text again.
            assertTrue(folder.createNewFile());
            read.findViewById(R.id.sharebtn).performClick();
            assertTrue(Flow.waitUntil(() -> shadowOf(read).peekNextStartedActivity() != null));
            assertTextOnlyShare(read, question(read.mPager));
        } finally {
            // The property is JVM-wide, so the port goes back to the stub server whatever happens.
            System.setProperty("http.proxyPort", String.valueOf(StubServer.PORT));
        }
    }

    // Answers every request with the picture as one chunk, of which it sends `sent` bytes before hanging up.
    private static void serve(ServerSocket server, byte[] picture, int sent) {
        try {
            while (true) {
                // Each connection gets one response and is then closed, matching the Connection:
                // close header.
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    // Shifts each byte read into a rolling int until its last four bytes are CR LF
                    // CR LF, the end of the request headers; a -1 from read sets every bit, so
                    // last becomes -1 and the loop also stops.
                    for (int last = 0; last != 0x0d0a0d0a && last != -1; ) {
                        last = (last << 8) | in.read();
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + Integer.toHexString(picture.length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(picture, 0, sent);
                    // Only a whole picture gets the chunk end and the zero-size last chunk; the
                    // cut-off one just stops.
                    out.write((sent == picture.length ? "\r\n0\r\n\r\n" : "").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            }
        } catch (IOException closed) {
            // the test closed the server
        }
    }

    // A failed download falls back to text and must not leave a file that spoils the next share.
    @Test
    public void failedDownloadFallsBackToTextAndLaterShareSavesThePicture() throws Exception {
        // The first share runs with the server stopped, so its download fails.
        StubServer.stop();
        grantStorage();
        ReadActivity read = category(Flow.readList(), 8);
        read.findViewById(R.id.sharebtn).performClick();
        assertTrue(Flow.waitUntil(() -> shadowOf(read).peekNextStartedActivity() != null));
        assertTextOnlyShare(read, question(read.mPager));

        StubServer.start();
        read.findViewById(R.id.sharebtn).performClick();
        // After the failure a second share, with the server up, must reach the picture dialog and
        // save the file.
        pictureDialog().findViewById(R.id.btnshareimg).performClick();
        File file = saved("animals_" + read.rid.get(read.mPager.getCurrentItem()) + ".jpg");
        assertPictureUri(shared(read, "image/*"), file);
        assertTrue(file.length() > 0);
    }

    // Favorites share the picture through the provider, the text led by the invitation; a swipe
    // during the download changes neither.
    @Test
    public void favoriteShareOffersThePictureWithTheInvitation() throws Exception {
        StubServer.start();
        ActivityController<FirstReadActivity> list = Flow.readList();
        ReadActivity animals = category(list, 8);
        List<String> marked = new ArrayList<>();
        // Pages 0 and 1 of Animals are marked so the favourites screen holds pictured riddles.
        for (int page = 0; page < 2; page++) {
            animals.mPager.setCurrentItem(page);
            marked.add(question(animals.mPager));
            animals.findViewById(R.id.favbtn).performClick();
        }
        // Resuming the list refreshes it before the Favorites row is opened.
        list.pause().resume();
        open(list, 12);
        ReadFavoriteActivity favorite = Flow.next(list.get(), ReadFavoriteActivity.class).get();
        String question = question(favorite.mPager), id = favorite.rid.get(0);
        // Only membership is checked, since which marked riddle comes first is left open.
        assertTrue(marked.contains(question));

        shareThenSwipe(favorite, favorite.mPager);
        pictureDialog().findViewById(R.id.btnshareimg).performClick();
        Intent image = shared(favorite, "image/*");
        File file = saved("animals_" + id + ".jpg");
        assertPictureUri(image, file);
        assertTrue(file.length() > 0);
        String share1 = favorite.getString(R.string.share1);
        // Favourite shares put share1 and a blank line before the question.
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT).startsWith(share1 + "\n\n" + question + "\n"));
    }
}
