/*
 * Displays the About screen by inflating activity_about, with no state of its own and no handling
 * of input.
 */
package com.torlelia.javierc.torlelia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the About screen that MainActivity's Developer item opens.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
