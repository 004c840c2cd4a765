/*
 * An auto-complete field whose suggestion filter runs whatever the length of the text, the empty
 * text included.
 */
package com.selbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 搜索框：没有输入时也过滤，这样一打开就列出全部热词.
 */
public class SearchAutoCompleteTextView extends AutoCompleteTextView {

	public SearchAutoCompleteTextView(Context context) {
		super(context);
	}

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean enoughToFilter() {
		// Always true, so the threshold set on the view is ignored and even zero characters start
		// filtering.
		return true;
	}
}
