package com.quadetec.sticker.business.status.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quadetec.sticker.R;
import com.quadetec.sticker.StubBackend;
import com.quadetec.sticker.business.status.bean.StatusBase;
import com.quadetec.sticker.home.activity.HomeActivity;
import com.quadetec.sticker.home.activity.HomeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.StubServer;

/**
 * A status on Home's status feed opens its detail, which shows the media and saves the status as a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusDetailTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void aStatusOpensItsDetailAndIsFavouritedThere() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView statuses = home.findViewById(R.id.home_status_recyclerview);
        HomeTest.await(() -> statuses.getChildCount() > 1);
        // Row 0 is the tag header.
        statuses.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StatusDetailActivity.class.getName(), next.getComponent().getClassName());

        StatusDetailActivity detail = Robolectric.buildActivity(StatusDetailActivity.class, next).setup().get();
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.status_detail_container)).getChildCount());
        StubServer server = StubBackend.start();
        detail.findViewById(R.id.image_status_collection).performClick();
        HomeTest.await(() -> !server.favorites.getOrDefault(1, Collections.emptySet()).isEmpty());
        int opened = ((StatusBase) next.getSerializableExtra("status")).getId();
        assertEquals(Collections.singleton(opened), server.favorites.get(1));
    }
}
