/*
 * Holds one channel's paging state and its list of video items, and builds the next page's URL by
 * rewriting the page number inside the url field. channelClass chooses which URL pattern gets
 * rewritten.
 */
package com.selbemex.util;

import java.util.ArrayList;

public class Channel {

	public static final int MAX_ITEM = 100;
	public int channelClass = 0;

	public int totalVideo = -1; // 总视频数
	public int nowPage = 0; // 现在的页数
	public int nowSize = 0;
	public int totalPage = 0; // 共有的页数
	public int pageSize = 0;
	public String channelName; // 频道名称
	public ArrayList videoList;

	public int currentPage = 0; // 页
	public String url;
	public boolean isFetching;

	public Channel() {
		currentPage = 0;
		videoList = new ArrayList();
	}

	public Channel(String channelN) {
		channelName = channelN;
		videoList = new ArrayList();
	}

	/**
	 * Returns null when no rewrite applies: class 0 with totalVideo 0, class 1 at or past
	 * totalPage, or any other class. For class 0 with currentPage 2, "_2_.html" becomes
	 * "_3_.html". currentPage is not advanced here, and url must be set before the call.
	 */
	public String nextPage() {
		String nextUrl = null;
		switch (channelClass) {
		case 0:
			if (totalVideo != 0) {
				nextUrl = url.replace("_" + currentPage + "_.html", "_" + (currentPage + 1) + "_.html");
			}
			break;
		case 1:
			if (currentPage < totalPage) {
				nextUrl = url.replace("_" + currentPage + "_pop.html", "_" + (currentPage + 1) + "_pop.html");
			}
			break;
		}
		return nextUrl;
	}

	public void rollBackPage() {
		nowPage--;
	}

}
