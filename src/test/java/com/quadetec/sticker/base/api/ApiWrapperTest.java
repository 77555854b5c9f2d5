/*
 * Calls StickerAPI through ApiWrapper.create against the stub backend and captures each answer in
 * an AtomicReference. into adapts a Callback so that onSuccess stores the response and onError
 * stores the exception, letting one reference hold either. await then polls until the reference is
 * non-null. The tests cover a page of stickers, a pack by id, an unknown id, and an endpoint
 * marked down on the shared server.
 */
package com.quadetec.sticker.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.base.api.bean.StickerListResult;
import com.quadetec.sticker.base.api.task.Callback;
import com.quadetec.sticker.business.sticker.bean.StickerPackNet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The annotation-driven API: each call of StickerAPI reaches the backend and answers on the main thread, through its
 * success or its error path.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiWrapperTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    /**
     * Up to 100 rounds of 50 ms, about five seconds, idling the main looper each round because
     * answers are delivered there. On timeout it simply returns, leaving the null for the caller's
     * assert or cast to reject.
     */
    private static <T> void await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The reference is typed Object so it can hold either outcome; callers cast it, and a
     * ClassCastException then shows that onError ran instead of onSuccess.
     */
    private static <T> Callback<T> into(AtomicReference<Object> result) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }

            @Override
            public void onError(Exception e) {
                result.set(e);
            }
        };
    }

    @Test
    public void aCallAnswersWithItsPageOfData() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        ApiWrapper.INSTANCE.create(StickerAPI.class).getStickerList(1).go(into(result));
        await(result);
        StickerListResult page = (StickerListResult) result.get();
        // Page 1 is expected to be full at ten items, with another page after it.
        assertEquals(10, page.getList().size());
        assertTrue(page.getHasNextPage());
    }

    @Test
    public void pathArgumentsReachTheActionAndAFailedAnswerReachesOnError() throws Exception {
        AtomicReference<Object> found = new AtomicReference<>();
        ApiWrapper.INSTANCE.create(StickerAPI.class).getStickerPack(2).go(into(found));
        await(found);
        assertEquals("Animals", ((StickerPackNet) found.get()).getName());

        AtomicReference<Object> missing = new AtomicReference<>();
        ApiWrapper.INSTANCE.create(StickerAPI.class).getStickerPack(99).go(into(missing));
        await(missing);
        assertNotNull(missing.get());
        // The exact class is compared, so a subclass of BusinessException would fail this check.
        assertEquals(BusinessException.class, missing.get().getClass());

        // A body that is no JSON object (the service is down) also reaches onError.
        StubBackend.start().down.add("/sticker/list");
        // The finally block takes the down marker off again, so later tests on the shared server
        // find the endpoint working.
        try {
            AtomicReference<Object> down = new AtomicReference<>();
            ApiWrapper.INSTANCE.create(StickerAPI.class).getStickerList(1).go(into(down));
            await(down);
            assertTrue(down.get() instanceof Exception);
        } finally {
            StubBackend.start().down.remove("/sticker/list");
        }
    }
}
