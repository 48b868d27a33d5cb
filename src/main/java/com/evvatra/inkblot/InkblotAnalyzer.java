/*
 * Scores the sentiment of the text passed in EXTRA_TEXT by counting which entries of six
 * string-array resources (negative and positive words, negative and positive emojis, negation
 * words and intensifiers) appear in the lowercased text. It then fills progress bars and text
 * views with those counts and with percentages derived from them. All work happens once in
 * onCreate, in order: counts, then percentages and a sentiment ratio, then the views. The ratio is
 * written to the "MyPref" shared preferences only when the text has at least 75 space-separated
 * tokens, and the display always reads it back from there. Below that threshold the bars and
 * sentiment views are removed and only the word and sentence counts stay.
 */
package com.evvatra.inkblot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Pattern;

public class InkblotAnalyzer extends AppCompatActivity {


    SharedPreferences sharedPreferences;
    ProgressBar progressBar, progressBar2, progressBar3;
    TextView textView, textView2, textView3, textView5, textView7, textView8, textView9;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.inkblotanalyzer);


        Intent intent = getIntent();
        // The launching intent must carry EXTRA_TEXT, as InkblotViewer's analyze item does. The
        // text is lowercased once, so every contains test below compares the library entries
        // against the lowercase form.
        String text = intent.getStringExtra(Intent.EXTRA_TEXT).toLowerCase();


        Resources res = this.getResources();
        String[] negativelib = res.getStringArray(R.array.negative);
        String[] positivelib = res.getStringArray(R.array.positive);
        String[] negativelib2 = res.getStringArray(R.array.negemoji);
        String[] positivelib2 = res.getStringArray(R.array.posemoji);
        String[] negwordslib = res.getStringArray(R.array.negation);
        String[] intensilib = res.getStringArray(R.array.intensifiers);

        SharedPreferences sp = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();



        textView = findViewById(R.id.textView);
        textView.setVisibility(View.VISIBLE);


        textView7 = findViewById(R.id.textView7);
        textView7.setOnClickListener(view -> {
            Intent viewIntent7 = new Intent("android.intent.action.VIEW",
                    Uri.parse("https://app-author.example/"));
            startActivity(viewIntent7);
            textView7.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        });




        int count = 0, count2 = 0, count3 = 0, count4 = 0, count5 = 0, count6 = 0;

        // Each library entry counts at most once, however often it appears. String.contains also
        // matches inside longer words, so each count is the number of distinct matching entries,
        // not of occurrences. The same holds for the five loops below.
        for (String s : negativelib) {
            if (text.contains(s)) {
                count++;
            }
        }

        for (String s : positivelib) {
            if (text.contains(s)) {
                count2++;
            }
        }

        for (String s : negativelib2) {
            if (text.contains(s)) {
                count3++;
            }
        }

        for (String s : positivelib2) {
            if (text.contains(s)) {
                count4++;
            }
        }

        for (String s : negwordslib) {
            if (text.contains(s)) {
                count5++;
            }
        }

        for (String s : intensilib) {
            if (text.contains(s)) {
                count6++;
            }
        }

        // Both splits break on single spaces and give the same tokens. Only array feeds the count,
        // and the println calls just echo the tokens to standard output.
        String[] separate = text.split(" ");
        System.out.println(Arrays.toString(separate));

        Pattern pattern = Pattern.compile(" ");
        String[] array = pattern.split(text);
        System.out.println(Arrays.toString(array));

        int count9 = 0;
        // Each token is cut from text, so contains is true for all of them and count9 ends up
        // equal to the token count. Runs of spaces give empty tokens that also count, so "a  b"
        // yields three.
        for (String s : array) {
            if (text.contains(s)) {
                count9++;
            }
        }

        // Sentences are the pieces between runs of !, ? or . characters. "Hi. Bye!" gives two,
        // since split drops the trailing empty piece.
        String[] sep2 = text.split("[!?.]+");
        int count10 = sep2.length;


        // totalwords is 100 whenever count9 is positive. Example with 80 tokens, 6 negative
        // entries and 10 positive entries: negwords = 7 (7.5 truncated), poswords = 12 (12.5
        // truncated) and otherwords = 100 - 19 = 81.
        int totalwords = (int) (count9 / (count9 * 1d) * 100);
        int negwords = (int) (count / (count9 * 1d) * 100);
        int poswords = (int) (count2 / (count9 * 1d) * 100);
        int otherwords = totalwords-(negwords+poswords);


        progressBar = findViewById(R.id.p1);
        progressBar2 = findViewById(R.id.p2);
        progressBar3 = findViewById(R.id.p3);



        // With the example numbers, progressBar3 shows 81 of 100, progressBar stays full at 100,
        // and progressBar2 shows 93, which is other plus positive.
        progressBar3.setMax(totalwords);
        progressBar3.setProgress(otherwords);

        progressBar.setProgress(100);

        progressBar2.setProgress(otherwords+poswords);

        textView3 = findViewById(R.id.percent);
        textView3.setText(("~")+negwords+("%")+(" vs. ~")+poswords+("%"));
        textView3.setTextColor(Color.BLACK);


        textView9 = findViewById(R.id.percent2);
        textView9.setText(("\n  Other: ~")+otherwords+("%"));
        textView9.setTextColor(Color.BLACK);


        // The ratio is the positive-minus-negative word and emoji balance divided by intensifiers
        // times negations per negative word. Double arithmetic makes zero divisors give Infinity
        // or NaN instead of throwing. Example: 1 negative word, 3 positive words, 0 negative and 1
        // positive emoji, 1 negation and 2 intensifiers give (2 + 1) / (2 * 1.0) = "1.5".
        if(count9 >= 75) {
            String stringobject = (String.valueOf(((count2 - count) + (count4 - count3)) / (double) (count6 * (count5 / (double) count))));
            edit.putString("sentiment", stringobject);
            // commit writes synchronously, so the new value is in place before sp.getString reads
            // it back just below.
            edit.commit();
        }


        // will display in the text view.
        String values2 = sp.getString("sentiment","");

        // Stripping "Infinity" turns the zero-divisor results into labels. With no intensifiers, a
        // balance of 3 gives "Infinity", which becomes empty and reads as Positive. A balance of
        // -2 gives "-Infinity", which becomes "-" and reads as Negative, and NaN reads as Even
        // Split. An empty or absent stored value also reads as Positive, and any finite ratio is
        // shown as its number.
        String info = values2.replaceAll("Infinity","");
        if(info.isEmpty()) {
            info = info.replace("","Positive");
        } else {
            if(info.equals("-")) {
                info = info.replace("-","Negative");
            } else if(info.equals("NaN")) {
                info = info.replace("NaN","Even Split");
            }
        }

        textView2 = findViewById(R.id.textView2);

        textView2.setText("Negative Language: " + count +  " | Positive Language: " + count2 + "\n" +
                "Negative Emojis: " + count3 + " | Positive Emojis: " + count4 + "\n" +
                "Words of Negation: " + count5 + " | Words of Intensity: " + count6  + "\n" +
                "Overall Neg vs. Pos Sentiment: " + info);

        // Tapping shares the displayed counts as plain text through a chooser with an empty title,
        // with a haptic tick.
        textView2.setOnClickListener(view -> {
            String details = textView2.getText().toString();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, details);
            view.getContext().startActivity(Intent.createChooser(share, ""));
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        });

        textView8 = findViewById(R.id.textView8);

        textView8.setText("Total Word Count: ~" + count9 + "\n" +
                "Number of sentences: ~" + count10);

        // Uses the same sharing path as textView2, carrying the word and sentence counts.
        textView8.setOnClickListener(view -> {
            String details = textView8.getText().toString();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, details);
            view.getContext().startActivity(Intent.createChooser(share, ""));
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        });



        // Below 75 tokens, textView5 explains the shortfall. The bars are zeroed, and the bars,
        // percentage lines and sentiment view are detached from their parents, leaving textView8's
        // counts.
        if(count9 < 75) {
            textView5 = findViewById(R.id.textView5);
            textView5.setText("Sorry. There is too little data to process negative and positive language correctly.");

            progressBar3.setProgress(0);
            progressBar.setProgress(0);

            progressBar2.setProgress(0);

            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            ((ViewGroup) progressBar2.getParent()).removeView(progressBar2);
            ((ViewGroup) progressBar3.getParent()).removeView(progressBar3);
            ((ViewGroup) textView3.getParent()).removeView(textView3);
            ((ViewGroup) textView9.getParent()).removeView(textView9);
            ((ViewGroup) textView2.getParent()).removeView(textView2);

            textView8.setText("Total Word Count: ~" + count9 + "\n" +
                    "Number of sentences: ~" + count10);
        }



        // The navigation bar color can only be set from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.colorPrimary));
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Reads an asset file as UTF-8 and returns its lines, each followed by '\n', so a file without
     * a final newline gains one. On IOException the stack trace is printed and whatever was read
     * so far, possibly an empty string, is returned. The reader is closed only when reading
     * finishes normally.
     */
    public static String getReadTextFromAssets(Context context, String fileName) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets()
                            .open(fileName), "UTF-8"));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                builder.append(mLine).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();

    }
}
