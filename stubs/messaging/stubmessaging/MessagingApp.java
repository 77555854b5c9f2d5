// Stand-in for the messaging app (package com.whatsapp), a host program that is not rebuilt. The host run installs it
// into Robolectric's package manager; its whitelist provider answers for the packs it has enabled, and it answers the
// enable-pack intent that an activity sends.
package stubmessaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MessagingApp {
    public static final String PACKAGE = "com.whatsapp";
    private static final Set<String> enabledPacks = ConcurrentHashMap.newKeySet();

    private MessagingApp() {
    }

    /**
     * Installs it afresh, with no pack enabled.
     */
    public static void install() {
        enabledPacks.clear();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = PACKAGE + ".provider.sticker_whitelist_check";
        provider.packageName = PACKAGE;
        provider.name = WhitelistProvider.class.getName();
        PackageInfo app = new PackageInfo();
        app.packageName = PACKAGE;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = PACKAGE;
        app.applicationInfo.enabled = true;
        provider.applicationInfo = app.applicationInfo;
        app.providers = new ProviderInfo[]{provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        Robolectric.buildContentProvider(WhitelistProvider.class).create(provider);
    }

    /**
     * Answers the enable-pack intent that the activity started last, through its chooser: an accepted pack is enabled
     * and the result, posted to the main looper, is RESULT_OK, else RESULT_CANCELED. Gives the pack's identifier, or
     * null when none was sent.
     */
    public static String answerEnable(Activity activity, boolean accept) {
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        if (sent == null) {
            return null;
        }
        Intent enable = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (enable == null || !"com.whatsapp.intent.action.ENABLE_STICKER_PACK".equals(enable.getAction())) {
            return null;
        }
        String identifier = enable.getStringExtra("sticker_pack_id");
        if (accept) {
            enabledPacks.add(identifier);
        }
        // As on a device, the result comes after the work already queued on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(activity)
                .receiveResult(sent.intent, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null));
        return identifier;
    }

    /**
     * Answers is_whitelisted?identifier=… with one row whose "result" is 1 for an enabled pack.
     */
    public static final class WhitelistProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            if ("is_whitelisted".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{enabledPacks.contains(uri.getQueryParameter("identifier")) ? 1 : 0});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
