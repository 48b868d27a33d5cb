/*
 * Robolectric tests of the text viewer, started with an ACTION_VIEW intent whose data URI is the
 * text itself. They check that the text is shown as given, that the dark-mode and large-text
 * switches change colours and size both ways, that "analyze" starts the analyzer with the shown
 * text, and that back finishes the screen. The switches live in the action bar as SwitchCompat
 * action views. menu() idles the main looper so the options menu has been inflated, then searches
 * the window's view tree for the ActionMenuView that holds it.
 */
package com.evvatra.inkblot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InkblotViewerTest {

    static final String TEXT = "It was a good day, not a bad one.";

    /**
     * The text travels as the intent's data URI, not as an extra.
     */
    InkblotViewer viewer = Robolectric.buildActivity(InkblotViewer.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse(TEXT))).setup().get();
    TextView textView = viewer.findViewById(R.id.textView);

    /** The menu that onCreateOptionsMenu filled: the action bar's. */
    Menu menu() {
        shadowOf(Looper.getMainLooper()).idle();
        return find(viewer.getWindow().getDecorView()).getMenu();
    }

    /**
     * A depth-first search that returns the first ActionMenuView it meets, or null if the tree has
     * none.
     */
    static ActionMenuView find(View view) {
        if (view instanceof ActionMenuView) return (ActionMenuView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    SwitchCompat switchOf(int id) {
        // Each switch is the action view of its menu item, found by item id.
        return (SwitchCompat) menu().findItem(id).getActionView();
    }

    @Test
    public void showsTheTextItIsHanded() {
        assertEquals(TEXT, textView.getText().toString());
    }

    @Test
    public void darkModeSwitchesColoursBothWays() {
        SwitchCompat dark = switchOf(R.id.action_darkmode);
        dark.setChecked(true);
        // Dark mode sets a dark background with white text; switching it off restores the light
        // background and dark text.
        assertEquals(Color.parseColor("#1b1b1b"), ((ColorDrawable) textView.getBackground()).getColor());
        assertEquals(Color.WHITE, textView.getCurrentTextColor());
        dark.setChecked(false);
        assertEquals(Color.parseColor("#f5efdf"), ((ColorDrawable) textView.getBackground()).getColor());
        assertEquals(Color.parseColor("#1b1b1b"), textView.getCurrentTextColor());
    }

    @Test
    public void largeTextSwitchSetsTheSize() {
        // The large-text switch sits under the action_edit item.
        SwitchCompat large = switchOf(R.id.action_edit);
        large.setChecked(true);
        // The size switches between 30 and 22 as getTextSize reports it.
        assertEquals(30f, textView.getTextSize(), 0f);
        large.setChecked(false);
        assertEquals(22f, textView.getTextSize(), 0f);
    }

    @Test
    public void analyzeOpensTheAnalyzerOnTheShownText() {
        // performIdentifierAction fires the analyze item as if it had been tapped.
        menu().performIdentifierAction(R.id.action_analyze, 0);
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(InkblotAnalyzer.class.getName(), started.getComponent().getClassName());
        assertEquals(TEXT, started.getStringExtra(Intent.EXTRA_TEXT));
        // The analyzer is built from the very intent the viewer started, so this checks the full
        // hand-off. The nine-word, one-sentence text contains one positive word and one negative
        // word.
        InkblotAnalyzer analyzer = Robolectric.buildActivity(InkblotAnalyzer.class, started).setup().get();
        assertEquals("Total Word Count: ~9\nNumber of sentences: ~1",
                analyzer.textView8.getText().toString());
        assertTrue(analyzer.textView2.getText().toString().startsWith("Negative Language: 1 | Positive Language: 1\n"));
    }

    @Test
    public void backClosesTheScreen() {
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }
}
