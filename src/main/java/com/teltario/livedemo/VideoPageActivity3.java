/*
 * Lists the model's videos with one adapter, shown in a grid for landscape pads and in a list
 * otherwise. Each row is a VideoPreviewItem filled from one video entry. Its play button starts
 * VideoPlayerActivity with that entry's name as the "video_name" extra.
 */
package com.teltario.livedemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.List;

public class VideoPageActivity3 extends Activity {
	VideoListAdapter	mListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_page3);
		
		MyModelData1 modelData = MyModelData1.getInstance(getApplicationContext());
		mListAdapter = new VideoListAdapter(VideoPageActivity3.this, modelData.mVideos);
		
		String myModel = modelData.myModel;

		// Orientation and view choice go together: landscape pads use R.id.gridView, and all other
		// devices use android.R.id.list from the same layout.
		if (modelData.isPad() && !modelData.mIsPortraitPad){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			initPadUI();
		}else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			initPhoneUI();
		}
	}
	
	void initPadUI(){
		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(mListAdapter);
		// With a single video the grid drops to one column.
		if(mListAdapter.getCount() == 1){
			gridView.setNumColumns(1);
		}
	}
	
	void initPhoneUI(){
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(mListAdapter);
	}

    class VideoListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;

        private List<MyModelData1.VideoItem> mData;

        public VideoListAdapter(Context context, List<MyModelData1.VideoItem> data) {
            super();
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as IDs because rows are read by index.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VideoPreviewItem view;
            // Rows are recycled; a reused convertView is cast back to VideoPreviewItem, the only
            // row type this adapter creates.
            if (convertView == null) {
                view = new VideoPreviewItem(mContext, null);
            } else {
                view = (VideoPreviewItem)convertView;
            }

            MyModelData1.VideoItem item = mData.get(position);
            // The type of item.thumbnail decides which setResources overload runs.
            view.setResources(item.thumbnail, item.title, item.content, R.drawable.video1_gradient, item.name);
            // A new listener is set on every bind, so a recycled row opens the video at its
            // current position, not the one it first showed.
            view.playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                	Intent intent = new Intent();
					intent.setClass(VideoPageActivity3.this, VideoPlayerActivity.class);
					// Reads the name through the captured position when the button is clicked.
					intent.putExtra("video_name", mData.get(position).name);
					startActivity(intent);
					
                }
            });

            return view;
        }

    }

}
