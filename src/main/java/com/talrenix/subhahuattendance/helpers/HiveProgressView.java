package com.talrenix.subhahuattendance.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The progress view of the splash screen and the progress dialog: an indeterminate spinner.
 */
public class HiveProgressView extends ProgressBar {

    public HiveProgressView(Context context) {
        this(context, null);
    }

    public HiveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public HiveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
