/*
 * A DatePicker that adds nothing of its own; its one constructor lets a layout inflate it with
 * attributes.
 */
package com.teltario.livedemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The date picker of the promotion settings page.
 */
public class MyDatePicker extends DatePicker {

	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
