/*
 * Shows the play history in a grid. onCreate loads the history list from MySQLite into a Channel,
 * and onCreateView binds that list to a VideoImageAdapter. Tapping an item with a non-empty vid
 * opens the media player with its id and title. onResume asks the adapter to redraw when the
 * screen comes back.
 */
package com.selbemex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selbemex.adapter.VideoImageAdapter;
import com.selbemex.mediaplayer.SelbemexMediaPlayer;
import com.selbemex.phone.R;
import com.selbemex.sqlite.MySQLite;
import com.selbemex.util.Channel;
import com.selbemex.util.DataPackage;

public class AboutHistoryFragment extends Fragment {

	private Channel channel;
	private VideoImageAdapter hadapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channel = new Channel("History");
		channel.videoList = MySQLite.getPlayHistory();
		// Records the count at load time; nothing here updates it afterwards.
		channel.nowSize = channel.videoList.size();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.subchannel_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.subchannel_layout_title);
		textView.setText("播放历史");
		MyGridView gridView = (MyGridView) view.findViewById(R.id.subchannel_video_grid_view);
		// Built once per fragment instance and reused if the view is created again.
		if (hadapter == null) {
			hadapter = new VideoImageAdapter(channel.videoList, gridView);
		}
		gridView.setAdapter(hadapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes the same list the adapter was given, so both refer to one item.
				DataPackage data = (DataPackage) channel.videoList.get(position);

				// Items with a null or empty vid are ignored, since the player needs an id.
				if (data.vid != null && !data.vid.equals("")) {
					Intent in = new Intent(getActivity(), SelbemexMediaPlayer.class);
					in.putExtra("video_id", data.vid);
					in.putExtra("video_title", data.title);
					// Request code 401; onActivityResult below only passes the result to the
					// superclass.
					startActivityForResult(in, 401);
				}

			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// hadapter is set in onCreateView, which the fragment lifecycle runs before onResume.
		hadapter.notifyDataSetChanged();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	

}
