/*
 * Lists hot search terms in rows of alternating colours and filters them by prefix. The adapter
 * has no list until the filter publishes one. getFilter returns one lazily made ArrayFilter, whose
 * performFiltering copies or matches against the shared Selbemex.hotSearch list on the filter's
 * worker thread. publishResults then swaps mList on the UI thread and notifies the view. Until
 * then getCount is 0.
 */
package com.selbemex.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selbemex.phone.R;
import com.selbemex.util.Selbemex;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点搜索的适配器
 * 
 * 
 */
public class HotSearchAdapter extends BaseAdapter implements Filterable {
	private Context ctx;
	private List<String> mList;
	private Handler mHandler;

	private ArrayFilter mFilter;
	/**
	 * Guards only the full copy of hotSearch for an empty prefix; the prefix branch reads the list
	 * without it.
	 */
	private final Object mLock = new Object();

	public HotSearchAdapter(Context context, Handler handler) {
		this.ctx = context;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// The empty string is returned only while no list has been published.
		return mList == null ? "" : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (mList != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(R.layout.item_hotsearch_layout, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.item_hotsearch_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(mList.get(position));
			// Even positions are white and odd ones use video_sub_title, so rows 0, 2 and 4 are
			// white.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(ctx.getResources().getColor(R.color.white));
			} else {
				convertView.setBackgroundColor(ctx.getResources().getColor(R.color.video_sub_title));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence str) {
			FilterResults results = new FilterResults();
			// A null or empty constraint yields a copy of the whole hot list rather than a
			// filtered one.
			if (str == null || str.length() == 0) {
				// No filter implemented we return all the list
				synchronized (mLock) {
					ArrayList<String> array = new ArrayList<String>(
							Selbemex.hotSearch);
					results.values = array;
					results.count = array.size();
				}
			} else {

				int count = 0;
				if (Selbemex.hotSearch != null) {
					count = Selbemex.hotSearch.size();
				}

				// Sized for the case where every term matches.
				ArrayList<String> newArray = new ArrayList<String>(count);
				String prefixStr = str.toString().toLowerCase();

				for (int i = 0; i < count; i++) {
					String value = Selbemex.hotSearch.get(i);
					String orgValue = value.toLowerCase();

					// Both sides are lowercased, so "Ab" matches "abc" and "ABD". The lowercased
					// form is what gets added, so "ABD" is listed as "abd".
					if (orgValue.startsWith(prefixStr)) {
						newArray.add(orgValue);
					}
				}

				results.values = newArray;
				results.count = newArray.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence str, FilterResults results) {
			// Replaces the list as a whole. With no matches the view is invalidated instead of
			// refreshed.
			mList = (List<String>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
