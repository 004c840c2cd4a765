/*
 * Builds the uploading grid and publishes its adapter through a static field, so code outside this
 * fragment can reach the adapter that drives the visible grid.
 */
package com.selbemex.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selbemex.adapter.UploadingAdapter;
import com.selbemex.phone.R;
import com.selbemex.util.Selbemex;

/**
 * 正在上传的视频列表，数据是 Selbemex.uploadThreads 队列.
 */
public class UploadingListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.uploading_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.uploading_grid_view);
		// Each new view replaces the shared adapter. After a re-creation, code holding the old
		// reference updates a grid that is no longer shown.
		Selbemex.uploadingAdapter = new UploadingAdapter(getActivity(), gridView);
		gridView.setAdapter(Selbemex.uploadingAdapter);
		return view;
	}
}
