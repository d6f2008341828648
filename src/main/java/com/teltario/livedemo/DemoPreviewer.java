/*
 * Builds a preview tile by inflating demo_previewer into this LinearLayout and keeping the
 * background frame and two text views it holds. setResources then fills the background, title and
 * content in one call.
 */
package com.teltario.livedemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DemoPreviewer extends LinearLayout{
    
    private TextView titleView;
    private TextView contentView;
    private FrameLayout backgroundView;

    /**
     * For a tile built in code: inflates demo_previewer as the XML constructor does.
     */
    public DemoPreviewer(Context context) {
        this(context, null);
        
    }
    
    public DemoPreviewer(Context context, AttributeSet attrs) {
        // The layout is inflated with this as parent, so its views become children and the
        // findViewById calls below find them.
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.demo_previewer, this);
        backgroundView = (FrameLayout) findViewById(R.id.backgroundView);
        titleView = (TextView) findViewById(R.id.preview_title);
        contentView = (TextView) findViewById(R.id.preview_content);
    }
    
    /**
     * backgroundResId is a drawable resource id.
     */
    public void setResources(int backgroundResId, CharSequence title, CharSequence content) {
        // Replaces the background frame's drawable and both texts in place, so a tile can be
        // reused for another entry.
        backgroundView.setBackgroundResource(backgroundResId);
        titleView.setText(title);
        contentView.setText(content);
    }

}
