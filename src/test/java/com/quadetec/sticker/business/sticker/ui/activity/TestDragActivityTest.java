/*
 * Drives the drag demo screen against the backend started once for the class. Each of its three
 * buttons produces a pack that the messaging app is asked to enable; the test answers that request
 * and then counts the pack's stickers in the store on a separate worker thread. The sticker button
 * needs two things first: the feed's list request must have reached the server, and the first
 * sticker's image must be in Fresco's disk cache. So both waits come before that click. The last
 * part reaches the list's ItemTouchHelper callback by reflection and checks that row 0 may be
 * dragged down and that a move is accepted.
 */
package com.quadetec.sticker.business.sticker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubmessaging.MessagingApp;
import stubserver.StubServer;
import unnamed.StickerManager2;
import unnamed.StickerStorage;

/**
 * The drag demo, started by its explicit intent: packs saved from the assets and from the server's files, the first
 * listed sticker added as a pack of its own, and rows that can be dragged.
 */
@RunWith(RobolectricTestRunner.class)
public class TestDragActivityTest {
    /**
     * Static so that the server started in backend() is reachable from the test, whose request log
     * it polls.
     */
    private static StubServer server;
    /**
     * A single thread for store reads, so that they never run on the Robolectric main thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @BeforeClass
    public static void backend() throws Exception {
        server = StubBackend.start();
    }

    @Test
    public void buttonsSavePacksAddTheFirstStickerAndRowsDrag() throws Exception {
        MessagingApp.install();
        TestDragActivity demo = Robolectric.buildActivity(TestDragActivity.class).setup().get();
        HomeTest.showWindow(demo);

        demo.findViewById(R.id.button_test).performClick();
        // A one-element array lets the await lambda record the identifier that answerEnable
        // returns, since a lambda may only capture effectively final locals.
        String[] identifier = new String[1];
        // Polls until the messaging app has an enable request pending and answers it with true; a
        // null return means no request has arrived yet.
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(demo, true)) != null);
        assertEquals("lalallapp", identifier[0]);
        assertEquals(3, stickers("lalallapp"));

        demo.findViewById(R.id.button_test_net).performClick();
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(demo, true)) != null);
        assertEquals("netpack", identifier[0]);
        assertEquals(4, stickers("netpack"));

        // The first sticker of /sticker/list, once the list has come and Fresco holds its image on disk.
        HomeTest.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /sticker/list?pageNo=1")));
        String first = server.host() + "/media/sticker_0.webp";
        // Starts the download into the disk cache directly, with no caller context, instead of
        // waiting for a feed view to load the image.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(first), null);
        HomeTest.await(() -> StickerStorage.INSTANCE.getCachedFile(first) != null);
        demo.findViewById(R.id.button_test_sticker_add).performClick();
        HomeTest.await(() -> (identifier[0] = MessagingApp.answerEnable(demo, true)) != null);
        // The added sticker goes into a new pack, so its identifier differs from netpack and that
        // pack holds exactly this one sticker.
        assertNotEquals("netpack", identifier[0]);
        assertEquals(1, stickers(identifier[0]));

        RecyclerView list = demo.findViewById(R.id.list_test);
        assertEquals(51, list.getAdapter().getItemCount());
        // Decoration index 1 is cast to ItemTouchHelper; the cast fails if the list's decorations
        // are attached in another order.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(1);
        // ItemTouchHelper has no getter for its callback, so the private mCallback field is read
        // reflectively.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // makeMovementFlags(DOWN, 0) places DOWN in the drag bits, so a nonzero AND means the
        // first row may be dragged downward.
        assertNotEquals(0, callback.getMovementFlags(list, row) & ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.DOWN, 0));
        // Moving row 0 onto a freshly created holder of position 1's view type must be accepted.
        assertTrue(callback.onMove(list, row, list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1))));
    }

    /** How many stickers the store holds for the pack, read off the main thread as the app does. */
    private int stickers(String identifier) throws Exception {
        // get() blocks the test thread until the worker's read returns and rethrows any failure
        // wrapped in ExecutionException.
        return worker.submit(() -> StickerManager2.INSTANCE.getDao().getStickersOfPack(identifier).size()).get();
    }
}
