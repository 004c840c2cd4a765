/*
 * Mutable record for one video item, shared by list adapters, click listeners and the local
 * MySQLite store. Every field is public and filled directly by callers, so no field has a value
 * until someone sets it.
 */
package com.selbemex.util;

import android.graphics.Bitmap;

public class DataPackage {
	public String title;
	public String subTitle;
	public String desc;
	public float starNum; // 评分
	public String linkmp4;
	public String vid;
	public String pn; // 播放URL
	public String pv;
	public String pg;
	public String imageURL;// 封面URL
	public Bitmap image;// 封面图片
	public String totalcomment;
	public String total; // 视频总时长
	public String url;
	public String duration; // 时长,点播
	public String videoURL; // 视频下载地址
	public String status;
	public String fsize;
	public boolean bRefreshed;// 是否需要更新
	public int imageState;// 0:be loading,1:loading end,2:loading error
	public int type;// 上传状态
	public boolean isFav;
	public int imageID;
	public int index;
	public int titleID;

}
