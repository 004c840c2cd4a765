/*
 * Contract for pager pages that react to WaterScrollView scrolling and can add data for a numbered
 * page.
 */
package com.selbemex.util;

import com.selbemex.view.WaterScrollView;

public interface ClassViewPagerFragmentInt extends WaterScrollView.OnScrollViewListener{

	/**
	 * 添加新的数据
	 * @param id 页的序号
	 */
	void addView(int id);

}
