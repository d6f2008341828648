/*
 * Builds a video preview row by inflating video_preview1 into this LinearLayout and caching its
 * image, caption background, play button and two text views. The setResources overloads fill these
 * views from a drawable or a resource ID and store a file name in demoFile. The first two also
 * size the caption block to the image's width, while the third sets the image as a background and
 * can hide the caption.
 */
package com.teltario.livedemo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VideoPreviewItem extends LinearLayout{

	ImageView imageView;
	ImageView textBg;
	/**
	 * Public so the adapter can attach the click listener.
	 */
	public ImageButton playButton;
	TextView textView_title;
	TextView textView_content;
	LinearLayout textLayout;
	String demoFile = "";
	
	public VideoPreviewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.video_preview1, this);
		
		imageView = (ImageView) findViewById(R.id.vp_imageView1);
		textBg = (ImageView) findViewById(R.id.vp_textbg);
		playButton = (ImageButton) findViewById(R.id.vp_imageButton1);
		textView_title = (TextView) findViewById(R.id.vp_textView1);
		textView_content = (TextView) findViewById(R.id.vp_textView2);
		textLayout = (LinearLayout) findViewById(R.id.vp_text);
	}
	
	public void setResources(Drawable res, CharSequence title, CharSequence content, int textBgResId, String demoFileName)
    {
		try {
			// Any failure here, such as a drawable that is not a bitmap, is logged and skipped;
			// the text views are still filled.
			BitmapDrawable img = (BitmapDrawable) res;
			imageView.setImageDrawable(img);
			LinearLayout.LayoutParams text_params = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
			// Matches the caption block to the thumbnail's intrinsic width, e.g. a 320-pixel-wide
			// bitmap gives a 320-pixel caption.
			text_params.width = img.getIntrinsicWidth();
			textLayout.setLayoutParams(text_params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		textView_title.setText(title);
		textView_content.setText(content);
		textBg.setBackgroundResource(textBgResId);
		this.demoFile = demoFileName;
    }
	
	public void setResources(int imageResId, CharSequence title, CharSequence content, int textBgResId, String demoFileName)
    {
		try {
			BitmapDrawable img = (BitmapDrawable)getResources().getDrawable(imageResId);
			imageView.setImageDrawable(img);
			LinearLayout.LayoutParams text_params = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
			text_params.width = img.getIntrinsicWidth();
			textLayout.setLayoutParams(text_params);

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
		textView_title.setText(title);
		textView_content.setText(content);
		textBg.setBackgroundResource(textBgResId);
		this.demoFile = demoFileName;
    }
	
	public void setResources(int imageResId, CharSequence title, CharSequence content, int textBgResId, String demoFileName, boolean hiden)
    {
		imageView.setBackgroundResource(imageResId);
		
		textView_title.setText(title);
		textView_content.setText(content);
		textBg.setBackgroundResource(textBgResId);
		this.demoFile = demoFileName;
		// GONE removes the caption views from the layout, so they take no space.
		if (hiden) {			
			textView_title.setVisibility(View.GONE);
			textView_content.setVisibility(View.GONE);
			textBg.setVisibility(View.GONE);
		}
    }
}
