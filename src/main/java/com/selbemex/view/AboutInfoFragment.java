/*
 * Shows the static about-us layout as a fragment.
 */
package com.selbemex.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbemex.phone.R;

/**
 * 关于我们.
 */
public class AboutInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root the layout is inflated unattached, and the fragment manager attaches it
		// to the container.
		return inflater.inflate(R.layout.aboutinfolayout, null);
	}
}
