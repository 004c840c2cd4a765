/*
 * Shows a channel list inside R.id.about_frame_layout and lets the user open a channel's
 * sub-channel list, keeping the shown fragments on a stack. onCreate pushes a ChannelFragment as
 * the bottom of mFragmentStack. A row click in that fragment pushes a SubChannelFragment carrying
 * that row's sub-channel string IDs and puts it in the frame. onBackPressed pops the top fragment
 * and shows the one beneath it, and once only the list is left it hands the back key to the parent
 * activity. ChannelFragment reaches the shared stack by casting its host activity to
 * ChannelActivity.
 */
package com.selbemex.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.util.Selbemex;
import com.selbemex.util.ChannelInfo;
import com.selbemex.view.SubChannelFragment;

import java.util.Stack;

public class ChannelActivity extends FragmentActivity {
	
	private FragmentManager fragmentManager;
	/**
	 * Mirrors the fragments shown in the frame, with the visible one on top; ChannelFragment
	 * pushes onto it directly, which is why it is public.
	 */
	public Stack<Fragment> mFragmentStack;//管理fragment栈
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.abouttablayout);
		
		mFragmentStack = new Stack<Fragment>();
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		// push returns its argument, so the same ChannelFragment becomes both the frame's content
		// and the bottom of the stack.
		transaction.add(R.id.about_frame_layout, mFragmentStack.push(new ChannelFragment()));
		transaction.commit();
	}
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	
	/**按手机返回键**/
	@Override
	public void onBackPressed() {
		// With one fragment left only the channel list is showing, so there is nothing to pop.
		if(mFragmentStack.size()>1){
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The removal and the replace go out in one commit; e.g. the stack [list, sub] becomes
			// [list] and the list is shown again.
			transaction.remove(mFragmentStack.pop());
			transaction.replace(R.id.about_frame_layout, mFragmentStack.peek());
			transaction.commit();
		}else{
			// At the bottom of the stack the key goes to the parent activity this one is embedded
			// in.
			getParent().onBackPressed();//由父Activity来处理返回事件。
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**频道列表**/
	public static class ChannelFragment extends Fragment{
		private String[] channelStr; 
		private String[] channelSubStr;
		/**
		 * Icons per channel row, indexed by list position alongside channelStr and channelSubStr;
		 * each must have at least as many entries as channelStr, whose length sets the row count.
		 */
		private int[] channelImg =
			{ R.drawable.channel_news,
				R.drawable.channel_ent,
				R.drawable.channel_categoryicon,
				R.drawable.channel_gender,
				R.drawable.channel_lohas,
				R.drawable.channel_starts_show,
				R.drawable.channel_original,
				R.drawable.channel_game,
				R.drawable.channel_public};
		/**
		 * One row of sub-channel string resource IDs per channel, in the same order as the channel
		 * list; a click on row n passes row n to SubChannelFragment under "subchannel_id".
		 */
		private int[][] subChannelId=
				{{R.string.sub_channel_livelihood_item1,
				R.string.sub_channel_livelihood_item2,
				R.string.sub_channel_livelihood_item3,
				R.string.sub_channel_livelihood_item4},

				{R.string.sub_channel_entertainment_item1,
				R.string.sub_channel_entertainment_item2,
				R.string.sub_channel_entertainment_item3,
				R.string.sub_channel_entertainment_item4,
				R.string.sub_channel_entertainment_item5},

				{R.string.sub_channel_anecdote_item1,
				R.string.sub_channel_anecdote_item2,
				R.string.sub_channel_anecdote_item3,
				R.string.sub_channel_anecdote_item4},

				{R.string.sub_channel_sex_item1,
				R.string.sub_channel_sex_item2,
				R.string.sub_channel_sex_item3,
				R.string.sub_channel_sex_item4,
				R.string.sub_channel_sex_item5,
				R.string.sub_channel_sex_item6},
				
				{R.string.sub_channel_life_item1, R.string.sub_channel_life_item2,
				R.string.sub_channel_life_item3,R.string.sub_channel_life_item4},

				{R.string.sub_channel_dance_item1,
				R.string.sub_channel_dance_item2,
				R.string.sub_channel_dance_item3,
				R.string.sub_channel_dance_item4,
				R.string.sub_channel_dance_item5,
				R.string.sub_channel_dance_item6,},
				
				{R.string.sub_channel_original_item1,
				R.string.sub_channel_original_item2,
				R.string.sub_channel_original_item3,
				R.string.sub_channel_original_item4,
				R.string.sub_channel_original_item5},
				
				{R.string.sub_channel_game_item1,
				R.string.sub_channel_game_item2,
				R.string.sub_channel_game_item3,
				R.string.sub_channel_game_item4,
				R.string.sub_channel_game_item5,
				R.string.sub_channel_game_item6,
				R.string.sub_channel_game_item7,},
				
				{R.string.sub_channel_community_item1,
				R.string.sub_channel_community_item2,
				R.string.sub_channel_community_item3,
				R.string.sub_channel_community_item4}};
		private FragmentManager mFragmentManager = null;
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Titles and subtitles are read once per fragment instance; until then getCount
			// reports zero rows.
			channelStr = getResources().getStringArray(R.array.channels_str); 
			channelSubStr = getResources().getStringArray(R.array.channels_sub_str); 
			mFragmentManager =getActivity().getSupportFragmentManager();
		}
		
		private ListView channelList;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with the application-wide Selbemex.mContext and no parent; the returned
			// view is attached to the container by the fragment manager.
			View rootView = LayoutInflater.from(Selbemex.mContext).inflate(R.layout.channellayout,
						null);
			channelList = (ListView) rootView.findViewById(R.id.channel_list);
			channelAdapter = new ChannelItemAdapter();
			channelList.setAdapter(channelAdapter);
			channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				/**开始填充子列表**/
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Bundle b = new Bundle();
					// position indexes subChannelId directly, so the list order and the row order
					// must match.
					b.putIntArray("subchannel_id",subChannelId[position]);
					SubChannelFragment currentSubFragment = new SubChannelFragment();
					currentSubFragment.setArguments(b);
					
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					
					// The sub-fragment is pushed before it replaces the frame, so onBackPressed
					// can later pop it and return to the list.
					transaction.replace(R.id.about_frame_layout, ((ChannelActivity) getActivity()).mFragmentStack.push(currentSubFragment));
					transaction.commit();
				}
			});
			return rootView;
		}
		private ChannelItemAdapter channelAdapter;
		
		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Releases the references tied to the destroyed view so the list and adapter are not
			// held after it is gone.
			mFragmentManager = null;
			if (channelList != null) {
				channelList = null;
			}
			channelAdapter = null;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		
		/**频道列表数据填充**/
		class ChannelItemAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return channelStr != null ? channelStr.length : 0;
			}
			@Override
			public Object getItem(int position) {
				return channelStr != null ? channelStr[position] : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ChannelInfo info = null;
				// ChannelInfo keeps the row's three views in the row's tag, so a recycled
				// convertView is rebound without more findViewById lookups.
				if (convertView == null) {
					info = new ChannelInfo();
					convertView = LayoutInflater.from(Selbemex.mContext).inflate(
							R.layout.itemchannellayout, null);
					info.iv = (ImageView) convertView
							.findViewById(R.id.channel_image_item);
					info.tv = (TextView) convertView
							.findViewById(R.id.channel_text_item);
					info.tsv = (TextView) convertView
							.findViewById(R.id.channel_sub_text_item);
					convertView.setTag(info);
				} else {
					info = (ChannelInfo) convertView.getTag();
				}
				// Every field is set on each call, because a recycled row still shows the previous
				// position's icon and text.
				info.iv.setBackgroundResource(channelImg[position]);
				info.tv.setText(channelStr[position]);
				info.tsv.setText(channelSubStr[position]);
				return convertView;
			}
		}
	}
}
