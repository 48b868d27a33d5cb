/*
 * Shows the string form of the launching intent's data URI as plain text. Options-menu switches
 * toggle a dark or light palette and a large or normal text size. The menu's analyze item passes
 * the text currently shown to InkblotAnalyzer as EXTRA_TEXT.
 */
package com.evvatra.inkblot;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

/**
 * Options-menu listeners use textView, which onCreate assigns before the menu is created.
 */
public class InkblotViewer extends AppCompatActivity {

        TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.inkblotviewer);



        Intent intent = getIntent();
        Uri uri = intent.getData();

        // The intent must carry data; the URI's string form is shown as is.
        String fileString = uri.toString();

        textView = findViewById(R.id.textView);
        textView.setText(fileString);




        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.colorPrimary));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu2,menu);

        // The switches are the action views of their menu items, and their state lasts only while
        // this menu exists.
        final SwitchCompat switchCompat = (SwitchCompat)menu.findItem(R.id.action_darkmode).getActionView();

        switchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
            // The checked state picks the palette: a dark background with white text, or a light
            // background with the dark shade as text color.
            if (switchCompat.isChecked()) {
                textView.setBackgroundColor(Color.parseColor("#1b1b1b"));
                textView.setTextColor(Color.WHITE);
                textView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            } else {
                textView.setBackgroundColor(Color.parseColor("#f5efdf"));
                textView.setTextColor(Color.parseColor("#1b1b1b"));
                textView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        });


        final SwitchCompat switchCompat1 = (SwitchCompat)menu.findItem(R.id.action_edit).getActionView();

        switchCompat1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (switchCompat1.isChecked()) {
                // setTextSize(float) takes scaled pixels, so both sizes follow the user's
                // font-scale setting.
                textView.setTextSize(30);
                textView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            } else {
                textView.setTextSize(22);
                textView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        });



        MenuItem analyze = menu.findItem(R.id.action_analyze);

        // Sends the visible text, not the original URI, so the analysis covers exactly what the
        // viewer shows.
        analyze.setOnMenuItemClickListener(item -> {
            Intent intent = new Intent(InkblotViewer.this, InkblotAnalyzer.class);
            intent.putExtra(Intent.EXTRA_TEXT, textView.getText().toString());
            startActivity(intent);
            textView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // Returning false leaves the click unconsumed, so onOptionsItemSelected also sees it
            // and hands it to the superclass.
            return false;
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
