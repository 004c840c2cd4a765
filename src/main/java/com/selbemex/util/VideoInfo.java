/*
 * Describes a local video chosen for upload: source path and name, tag and description texts, play
 * time and bitrate strings, a thumbnail path with its bitmap, and a media Uri. The four-argument
 * constructor sets only path, name, tag and description. The other fields start null and are
 * filled through setters, so readers must allow for null.
 */
package com.selbemex.util;

import android.graphics.Bitmap;
import android.net.Uri;

public class VideoInfo {

	private String filePath;// 当前视频源文件路径
	private String tagContent;
	private String fileName;// 当前视频源文件的名称
	/**
	 * Kept separate from fileName and set only through setnFileName; neither field is derived from
	 * the other.
	 */
	private String nFileName;
	private String descriptionContent; // 视频描述信息
	private String playTime;// 视频的播放时间
	private String bps;

	private String subThumbs;
	/**
	 * Starts null in both constructors until setMediaUri is called.
	 */
	private Uri mediaUri = null;

	private Bitmap subThumbsImage;

	public Uri getMediaUri() {
		return mediaUri;
	}

	public void setMediaUri(Uri mediaUri) {
		this.mediaUri = mediaUri;
	}

	/**
	 * Leaves every field null.
	 */
	public VideoInfo() {
		super();
	}

	/**
	 * Arguments run path, name, tag, description, which is not the field declaration order, so
	 * swapping the two middle strings compiles but mixes tag and name.
	 */
	public VideoInfo(String fileP, String fileN, String tagC, String descriptionC) {
		filePath = fileP;
		fileName = fileN;
		tagContent = tagC;
		descriptionContent = descriptionC;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTagContent() {
		return tagContent;
	}

	public void setTagContent(String tagContent) {
		this.tagContent = tagContent;
	}

	public String getDescriptionContent() {
		return descriptionContent;
	}

	public void setDescriptionContent(String descriptionContent) {
		this.descriptionContent = descriptionContent;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getBps() {
		return bps;
	}

	public void setBps(String bps) {
		this.bps = bps;
	}

	public String getSubThumbs() {
		return subThumbs;
	}

	public void setSubThumbs(String subThumbs) {
		this.subThumbs = subThumbs;
	}

	public String getnFileName() {
		return nFileName;
	}

	public void setnFileName(String nFileName) {
		this.nFileName = nFileName;
	}

	public Bitmap getSubThumbsImage() {
		return subThumbsImage;
	}

	public void setSubThumbsImage(Bitmap subThumbsImage) {
		this.subThumbsImage = subThumbsImage;
	}

}
