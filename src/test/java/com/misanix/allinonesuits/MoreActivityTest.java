/*
 * Checks the list that MoreActivity builds from the ads held in SharedState, and its two-press
 * back behaviour. setUp parses stubs/content/more.json with Gson and stores the ads before
 * building the screen, because without a list the screen finishes at once, as MainScreenTest
 * shows.
 */
package com.misanix.allinonesuits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misanix.allinonesuits.Activity.AllInOneSuitsActivity;
import com.misanix.allinonesuits.Activity.MoreActivity;
import com.misanix.allinonesuits.Data.Exit;
import com.misanix.allinonesuits.Utils.SharedState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    private MoreActivity more;

    @Before
    public void setUp() throws Exception {
        SharedState.setAds(new Gson().fromJson(new FileReader("stubs/content/more.json"), Exit.class).getAds());
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppsUnderTwoHeadersAndATapOpensTheStorePage() {
        assertEquals("More Apps(Ads)", more.getSupportActionBar().getTitle());
        RecyclerView list = more.findViewById(R.id.morelist);
        // Five rows: the two headers and the three apps in more.json.
        assertEquals(5, list.getChildCount());
        assertEquals("Recommended for You", text(list.getChildAt(0), R.id.ad));
        // Half of 3 apps puts the second header at row 1.
        assertEquals("New Updated Apps", text(list.getChildAt(1), R.id.ad));
        Set<String> names = new HashSet<>();
        View stickers = null;
        // App rows sit at positions 2 to 4 and show their position plus one, so the row at 2 reads
        // "3". Names go into a set because their order is not asserted.
        for (int i = 2; i < 5; i++) {
            View row = list.getChildAt(i);
            assertEquals(String.valueOf(i + 1), text(row, R.id.number));
            names.add(text(row, R.id.name));
            if (text(row, R.id.name).equals("Sample Stickers")) {
                stickers = row;
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("All In One Suits", "Sample Photo Frames", "Sample Stickers")), names);
        assertEquals("Stickers for your photos.", text(stickers, R.id.desc));
        stickers.performClick();
        assertEquals("market://details?id=com.example.stickers",
                shadowOf(more).getNextStartedActivity().getDataString());
        // The kept list is left as it was: the main screen opened again shows it.
        AllInOneSuitsActivity main = Robolectric.buildActivity(AllInOneSuitsActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.recycle_adview).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        more.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isFinishing());
        // Two idle seconds let the exit window lapse, so the next press counts as a first press
        // again and shows a second toast instead of finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        more.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(more.isFinishing());
        // No time has passed since the previous press, so it falls inside the window and the
        // screen finishes.
        more.onBackPressed();
        assertTrue(more.isFinishing());
    }
}
