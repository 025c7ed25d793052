package com.misanix.allinonesuits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.misanix.allinonesuits.Activity.AllInOneSuitsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startsWithItsButtons() {
        AllInOneSuitsActivity activity = Robolectric.buildActivity(AllInOneSuitsActivity.class).setup().get();
        TextView selfie = activity.findViewById(R.id.tv_selfie);
        assertEquals("Selfie", selfie.getText().toString());
        assertNotNull(activity.findViewById(R.id.tv_gallery));
        selfie.performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }
}
