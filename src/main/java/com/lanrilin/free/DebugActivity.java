/*
 * Builds its view in code without a layout file: one selectable TextView inside a ScrollView, so a
 * long trace can be scrolled and copied.
 */
package com.lanrilin.free;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the stack trace that SketchApplication's crash handler passes in extra "error".
 */
public class DebugActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		TextView textview1 = new TextView(this);
		// Without the extra this is null, which TextView shows as empty.
		textview1.setText(getIntent().getStringExtra("error"));
		textview1.setTextIsSelectable(true);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(textview1);
		setContentView(scroll);
	}
}
