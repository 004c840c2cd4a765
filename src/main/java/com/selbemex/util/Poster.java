/*
 * Public-field record for one poster entry: cover URL, texts, rating, video id and a cached bitmap
 * flagged by isLoadImage.
 */
package com.selbemex.util;

import android.graphics.Bitmap;

public class Poster
{
    public String imgUrl;
    public String desc;
    public String title;
    public String subTitle;
    public float starNum;
    public String video_id;
    public String type;
    public boolean isLoadImage;
    public Bitmap img;

}
