/*
 * Shows the feedback page in a WebView: it inflates the layout, turns JavaScript on and loads the
 * URL from Selbemex.getUrlFeedback before returning the view.
 */
package com.selbemex.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selbemex.phone.R;
import com.selbemex.util.Selbemex;

public class AboutOpinionFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.aboutopinionlayout, null);

		WebView webview = (WebView) view.findViewById(R.id.opinionview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.setVisibility(View.VISIBLE);
		
		String url = Selbemex.getUrlFeedback();
		webview.loadUrl(url);
		webview.requestFocus();
		return view;

	}
}
