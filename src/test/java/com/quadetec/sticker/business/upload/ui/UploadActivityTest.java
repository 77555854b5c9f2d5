package com.quadetec.sticker.business.upload.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.status.bean.StatusType;
import com.quadetec.sticker.business.webview.WebViewActivity;
import com.quadetec.sticker.common.media.MediaModel;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * A picked image, handed to the upload screen as Home hands it on, is stored in object storage and then registered
 * as a resource on the backend; the screen's terms link opens the terms page.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    private static UploadActivity uploadScreen() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.copy(new File("stubs/server/data/media/status_2.png").toPath(), picked.toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
                .putExtra("media_model", new MediaModel(StatusType.IMAGE, picked.getPath(), null, 0, 0, true, null));
        return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
    }

    @Test
    public void aPickedImageIsStoredAndRegistered() throws Exception {
        UploadActivity upload = uploadScreen();
        StubServer server = StubBackend.start();
        upload.findViewById(R.id.upload_btn).performClick();
        HomeTest.await(() -> !server.resources.isEmpty());
        assertEquals(1, server.objects.size());
        assertEquals(1, server.resources.size());
    }

    @Test
    public void theTermsLinkOpensTheTermsPage() throws Exception {
        UploadActivity upload = uploadScreen();
        TextView terms = upload.findViewById(R.id.upload_privacy_terms);
        Spanned text = (Spanned) terms.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        Intent next = shadowOf(upload).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(next.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }
}
