package com.evvatra.inkblot;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InkblotViewerTest {

    static final String TEXT = "It was a good day, not a bad one.";

    InkblotViewer viewer = Robolectric.buildActivity(InkblotViewer.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse(TEXT))).setup().get();
    TextView textView = viewer.findViewById(R.id.textView);

    @Test
    public void showsTheTextItIsHanded() {
        assertEquals(TEXT, textView.getText().toString());
    }
}
