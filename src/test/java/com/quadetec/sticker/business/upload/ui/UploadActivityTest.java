/*
 * Exercises the upload screen and the terms page. Uploads are judged by comparing the backend's
 * object and resource counts before and after a click. uploadScreen builds the screen from an
 * Intent whose media_model extra wraps a file copied from the repository's server data into the
 * app's cache directory. A screen built with no extra finishes at once. An image adds one object
 * and one resource, and a video adds two objects and one resource. An oversized file, an absent
 * file or a missing network only shows a snackbar and stores nothing. The last two tests drive
 * WebViewActivity through the hooks of the WebView shadow's clients.
 */
package com.quadetec.sticker.business.upload.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.status.bean.StatusType;
import com.quadetec.sticker.business.webview.WebViewActivity;
import com.quadetec.sticker.common.media.MediaModel;
import com.quadetec.sticker.home.activity.HomeActivity;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * Home's drawer picks a video for the upload screen; a picked image, or a video with its cover, is stored in object
 * storage and then registered as a resource on the backend, and a file that can't go gives its message; the screen's
 * terms link opens the terms page.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    /**
     * Starts the backend once for the class; tests that compare counters call StubBackend.start()
     * again to reach the server whose counts they read.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    /**
     * Builds, creates, starts and resumes the upload screen for the picked file; the MediaModel
     * carries the type and path, and its other arguments are fixed at null, 0, 0, true and null.
     */
    private static UploadActivity uploadScreen(StatusType type, File picked) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra("media_model", new MediaModel(type, picked.getPath(), null, 0, 0, true, null));
        return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
    }

    private static UploadActivity uploadScreen() throws Exception {
        return uploadScreen(StatusType.IMAGE, picked("status_2.png"));
    }

    /**
     * Copies a file from stubs/server/data/media into the cache directory, so the screen reads a
     * real file on disk. Files.copy throws FileAlreadyExistsException if the target exists, so
     * within one test each name can be picked only once.
     */
    private static File picked(String media) throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), media);
        Files.copy(new File("stubs/server/data/media/" + media).toPath(), picked.toPath());
        return picked;
    }

    @Test
    public void theDrawersUploadPicksAVideoAndOpensTheUploadScreenWithIt() throws Exception {
        // Grants both storage permissions before Home is built, so the upload flow runs with
        // access already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tvUpload).performClick();
        // The drawer's upload entry shows a dialog, and its video container starts the picker for
        // a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_video_container).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        File video = picked("status_6.mp4");
        // Answers the picker with RESULT_OK and the video's file Uri as data; Home then starts
        // UploadActivity with it.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), next.getComponent().getClassName());
        MediaModel model = next.getParcelableExtra("media_model");
        assertEquals(StatusType.VIDEO, model.getStatusType());
        assertEquals(video.getPath(), model.getSourceUrl());
    }

    @Test
    public void anUploadScreenWithoutMediaCloses() {
        // With no media_model extra, the screen is already finishing when setup() returns.
        assertTrue(Robolectric.buildActivity(UploadActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aPickedImageIsStoredAndRegistered() throws Exception {
        UploadActivity upload = uploadScreen();
        // Counts are taken just before the click, so only what the click stores and registers is
        // measured.
        StubServer server = StubBackend.start();
        int objects = server.objects.size();
        int resources = server.resources.size();
        upload.findViewById(R.id.upload_btn).performClick();
        // Registration comes after storage, so once the resource count grows, the object count can
        // be checked too.
        HomeTest.await(() -> server.resources.size() > resources);
        assertEquals(objects + 1, server.objects.size());
        assertEquals(resources + 1, server.resources.size());
    }

    @Test
    public void aPickedVideoIsStoredWithItsCoverAndRegisteredAndTheScreenCloses() throws Exception {
        File video = picked("status_6.mp4");
        // The device reads the 2 s, 160×160 video and decodes its middle frame for the cover.
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "160");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Frame times are in microseconds: 1000000 is 1 s, the middle of the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(source, 1000000, Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
        UploadActivity upload = uploadScreen(StatusType.VIDEO, video);
        StubServer server = StubBackend.start();
        int objects = server.objects.size();
        int resources = server.resources.size();
        upload.findViewById(R.id.upload_btn).performClick();
        HomeTest.await(() -> server.resources.size() > resources);
        // Two objects, the video and its cover, but still only one resource registration.
        assertEquals(objects + 2, server.objects.size());
        assertEquals(resources + 1, server.resources.size());
        // The screen may finish a little after the registration is seen, hence a second wait
        // before the assertion.
        HomeTest.await(upload::isFinishing);
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aFileOverTheLimitAMissingFileOrNoNetworkGiveTheirMessageAndNoUpload() throws Exception {
        // The object count before all three attempts; it must be unchanged at the end, which shows
        // that none of them reached storage.
        int stored = StubBackend.start().objects.size();
        File large = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.png");
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            // setLength sizes the file to 5248001 bytes without writing data, enough to exceed the
            // screen's size limit.
            file.setLength(5248001);
        }
        UploadActivity upload = uploadScreen(StatusType.IMAGE, large);
        upload.findViewById(R.id.upload_btn).performClick();
        HomeTest.await(() -> snackbarText(upload) != null);
        assertEquals(upload.getString(R.string.error_upload_size_limit), snackbarText(upload));

        // A path in the same directory that was never created, so the generic unknown-error
        // message is expected rather than the size message.
        UploadActivity missing = uploadScreen(StatusType.IMAGE, new File(large.getParent(), "gone.png"));
        missing.findViewById(R.id.upload_btn).performClick();
        HomeTest.await(() -> snackbarText(missing) != null);
        assertEquals(missing.getString(R.string.error_unknown_error), snackbarText(missing));

        // Clearing the active network info makes the device report no connection for the rest of
        // this test; it is done after the first two cases so they are unaffected.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        UploadActivity offline = uploadScreen();
        offline.findViewById(R.id.upload_btn).performClick();
        HomeTest.await(() -> snackbarText(offline) != null);
        assertEquals(offline.getString(R.string.error_network_error), snackbarText(offline));
        assertEquals(stored, StubBackend.start().objects.size());
    }

    /**
     * Looks up Material's snackbar_text view anywhere in the window; null means no snackbar is
     * attached yet, which is what the waits poll for.
     */
    private static String snackbarText(UploadActivity upload) {
        TextView text = upload.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void theTermsLinkOpensTheTermsPage() throws Exception {
        UploadActivity upload = uploadScreen();
        TextView terms = upload.findViewById(R.id.upload_privacy_terms);
        // The terms text is a Spanned with at least one ClickableSpan; calling the first span's
        // onClick has the effect of tapping the link.
        Spanned text = (Spanned) terms.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        Intent next = shadowOf(upload).getNextStartedActivity();
        // Feeds the started intent to a real WebViewActivity to check that it loads the url extra
        // it was given.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(next.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theTermsPageGoesBackThroughItsHistoryWarnsOnSslAndPicksAnImage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://terms.example/terms_of_use.html").putExtra("keepScreenOn", false);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The web engine keeps the history of the pages that it loaded.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // Asking the client about a second page makes the page load it; pushing it too leaves two
        // history entries, so there is a page to go back to.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://terms.example/privacy.html");
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // With history behind it, back steps back once in the WebView instead of finishing the
        // activity.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // A null handler and null error are enough for the page to show its warning, whose
        // standard message view is then read.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, null, null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(page.getString(R.string.ssl_warning_message),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());

        // Holds the Uri array that the chooser callback receives.
        Uri[][] chosen = new Uri[1][];
        // FileChooserParams is abstract, so a minimal instance asks for one image; its
        // createIntent returns null, so the picker that follows is started by the page itself.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[] {"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        Uri image = Uri.fromFile(picked("status_2.png"));
        // A RESULT_OK answer with the image's Uri must reach the chooser callback as its first
        // element.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, chosen[0][0]);

        // After one step back there is no earlier page, so this back finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
