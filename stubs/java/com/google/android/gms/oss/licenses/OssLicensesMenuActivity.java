/*
 * Stand-in for Google Play services' OssLicensesMenuActivity (play-services-oss-licenses), which is
 * not served here: the screen that lists the open-source licences of the app's libraries. This one
 * is a plain screen that shows the title it was given through setActivityTitle.
 */
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {

    private static String activityTitle;

    /** Sets the title of the next licences screen opened. */
    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) setTitle(activityTitle);
        TextView text = new TextView(this);
        text.setText(getTitle());
        setContentView(text);
    }
}
