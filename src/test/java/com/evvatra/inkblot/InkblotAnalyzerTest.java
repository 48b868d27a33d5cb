/*
 * Robolectric tests that start the analyzer with a plain-text ACTION_SEND intent and check what
 * its views show for that text. They cover the word and emoji counts, the percentages and stacked
 * progress bars, the sentiment saved to the "MyPref" preferences, and the removal of the result
 * views when the text is too short. They also cover the share and view intents started by taps,
 * finishing on back, and reading an asset file. Each test gets a fully set-up activity from
 * analyze(), so the analysis has already run before any assertion reads a view. prefs() reads the
 * same preferences file the activity writes.
 */
package com.evvatra.inkblot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InkblotAnalyzerTest {

    /** 84 words, 6 sentences: bad, broken; good, great, happy, friend, calm, nice, laugh, hope, warm;
     *  one negative and two positive emojis; not, no, nothing; very, really. */
    static final String TEXT = "The morning was good and the coffee was great. I felt happy \uD83D\uDE0A walking to the park"
            + " with a friend. But the bus was late, the weather was bad and I was not very pleased about it."
            + " Nothing could fix the broken umbrella \uD83D\uDE1E. Still, the evening was calm, the dinner was"
            + " really nice, and we laughed a lot before going home to rest. Tomorrow we will try again and hope"
            + " for sunshine, warm tea, and quiet hours of reading by the window \uD83D\uDC4D.";

    /**
     * setup() drives the activity through create, start and resume, so get() returns it with every
     * view already filled from the intent's EXTRA_TEXT.
     */
    static InkblotAnalyzer analyze(String text) {
        return Robolectric.buildActivity(InkblotAnalyzer.class,
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)).setup().get();
    }

    /** The words, padded with "the" to the given count. */
    static String words(int count, String words) {
        // Words are counted by splitting on single spaces, so the seed text must be separated by
        // exactly one space for the count to be right.
        int own = words.split(" ").length;
        // Pads with count minus own copies of "the", e.g. words(75, "a good day") gives 3 + 72 =
        // 75 words. A count below the seed's own length makes nCopies throw, and an equal count
        // leaves a trailing space.
        return words + " " + String.join(" ", Collections.nCopies(count - own, "the"));
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and the "sentiment" key the tests check lives in this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
    }

    @Test
    public void countsTheWordListsAndStoresTheSentiment() {
        InkblotAnalyzer analyzer = analyze(TEXT);
        // The expected text carries the double's full toString digits, so any change in the
        // sentiment formula or its rounding fails here.
        assertEquals("Negative Language: 2 | Positive Language: 9\n"
                + "Negative Emojis: 1 | Positive Emojis: 2\n"
                + "Words of Negation: 3 | Words of Intensity: 2\n"
                + "Overall Neg vs. Pos Sentiment: 2.6666666666666665", analyzer.textView2.getText().toString());
        // These agree with 2 and 9 out of 84 words, cut down to whole percents: 2.4 gives 2 and
        // 10.7 gives 10.
        assertEquals("~2% vs. ~10%", analyzer.textView3.getText().toString());
        // 88 is what remains of 100 after 2 and 10.
        assertEquals("\n  Other: ~88%", analyzer.textView9.getText().toString());
        assertEquals(100, analyzer.progressBar.getProgress());
        // The bars stack: 100, then 100 − 2 = 98, then 98 − 10 = 88.
        assertEquals(98, analyzer.progressBar2.getProgress());
        assertEquals(88, analyzer.progressBar3.getProgress());
        assertEquals("Total Word Count: ~84\nNumber of sentences: ~6", analyzer.textView8.getText().toString());
        assertEquals("2.6666666666666665", prefs().getString("sentiment", null));
        // The bars stay in the layout for long text, unlike the short-text case below.
        assertNotNull(analyzer.progressBar.getParent());
    }

    @Test
    public void tooLittleTextTakesTheBarsAndCountsOff() {
        // Seven words is well under the 75 that the next test shows are enough.
        InkblotAnalyzer analyzer = analyze("Not a bad day. Quite good, really!");
        assertEquals("Sorry. There is too little data to process negative and positive language correctly.",
                analyzer.textView5.getText().toString());
        // Every result view is detached from its parent rather than just hidden, which is why
        // getParent() is null.
        for (View view : new View[] {analyzer.progressBar, analyzer.progressBar2, analyzer.progressBar3,
                analyzer.textView3, analyzer.textView9, analyzer.textView2}) {
            assertNull(view.getParent());
        }
        assertEquals("Total Word Count: ~7\nNumber of sentences: ~2", analyzer.textView8.getText().toString());
        // Only the word and sentence count stays on screen for short text.
        assertNotNull(analyzer.textView8.getParent());
        // Short text saves no sentiment at all, so the key is absent rather than empty.
        assertFalse(prefs().contains("sentiment"));
    }

    @Test
    public void exactlySeventyFiveWordsKeepsTheBarsAndStoresTheSentiment() {
        // Exactly 75 words falls inside the accepted range, so no warning is shown and the bars
        // remain.
        InkblotAnalyzer analyzer = analyze(words(75, "a good day"));
        assertNotNull(analyzer.progressBar.getParent());
        // textView5 is read through findViewById here.
        assertEquals("", ((TextView) analyzer.findViewById(R.id.textView5)).getText().toString());
        // The sentiment is saved as the double's toString, so a non-finite value is stored as the
        // text "NaN".
        assertEquals("NaN", prefs().getString("sentiment", null));
    }

    @Test
    public void infiniteAndUndefinedSentimentsAreNamed() {
        // Each mix is padded to 80 words to pass the length check; when the ratio isn't a finite
        // number, a word label is shown in place of it.
        assertTrue(analyze(words(80, "good great bad not")).textView2.getText().toString()
                .endsWith("Sentiment: Positive"));
        assertTrue(analyze(words(80, "good bad awful not")).textView2.getText().toString()
                .endsWith("Sentiment: Negative"));
        assertTrue(analyze(words(80, "good bad not")).textView2.getText().toString()
                .endsWith("Sentiment: Even Split"));
    }

    @Test
    public void tapsShareTheCountsAndTheWordCount() {
        InkblotAnalyzer analyzer = analyze(TEXT);
        // Both the counts view and the word-count view share their own displayed text.
        for (View view : new View[] {analyzer.textView2, analyzer.textView8}) {
            view.performClick();
            // getNextStartedActivity consumes the started intents in order, so each round of the
            // loop sees only the intent its own click started.
            Intent chooser = shadowOf(analyzer).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertEquals(((TextView) view).getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void authorTapOpensThePage() {
        InkblotAnalyzer analyzer = analyze(TEXT);
        // A tap on the author line starts an ACTION_VIEW intent for a fixed page.
        analyzer.textView7.performClick();
        Intent started = shadowOf(analyzer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://app-author.example/", started.getDataString());
    }

    @Test
    public void backClosesTheScreen() {
        InkblotAnalyzer analyzer = analyze(TEXT);
        analyzer.onBackPressed();
        assertTrue(analyzer.isFinishing());
    }

    @Test
    public void readsTheTextOfAnAsset() {
        // The asset is returned whole, and every line keeps its newline, the last one included.
        assertEquals("first line\nsecond line\n", InkblotAnalyzer.getReadTextFromAssets(
                RuntimeEnvironment.getApplication(), "two-lines.txt"));
    }
}
