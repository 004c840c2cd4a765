/*
 * Loads images by URL on background threads, caching each result under a soft reference so its
 * memory can be reclaimed. loadBitmap returns a cached bitmap at once, or starts a download thread
 * and returns null, later handing the bitmap to the callback on the thread that called it. lock
 * and unlock hold new downloads back before they start and then release them all together.
 */
package com.selbemex.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	private Object waitLock = new Object();
	private boolean locked = false;
	
	/**
	 * Only threads that reach their wait after this are held; downloads already running carry on.
	 */
	public void lock() {
		locked = true;
	}
	
	public void unlock() {
		locked = false;
		synchronized (waitLock) {		
			waitLock.notifyAll();
		}
	}
	// Written by the download threads while the main thread reads it.
	private Map<String, SoftReference<Bitmap>> imageCache =
				Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	
	public void clearImage(){
		// Iterating a synchronized map's values needs the map's own lock held; recycled bitmaps
		// must no longer be drawn by any view.
		synchronized (imageCache) {
			for(SoftReference<Bitmap> ref : imageCache.values()){
				Bitmap cached = ref.get();
				if(cached!=null){
					cached.recycle();
					ref.clear();
				}
			}
		}
		imageCache.clear();
	}
	
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}
	
	public Bitmap loadBitmap(final int position, final String imageUrl,
												final ImageCallback imageCallback) {
		
		// A soft reference can be cleared at any time, so a hit needs both the key and a live
		// bitmap.
		if (imageCache.containsKey(imageUrl) && 
					imageCache.get(imageUrl).get() != null) {		
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			return softReference.get();
		}
		// A cleared entry is dropped so a fresh download replaces it.
		if (imageCache.containsKey(imageUrl) && 
					imageCache.get(imageUrl).get() == null) {		
			imageCache.remove(imageUrl);
		}
		// Created on the calling thread, so the callback runs there; that thread needs a Looper,
		// as the main thread has.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Bitmap)msg.obj, imageUrl);
			}
		};
		new Thread(){
			@Override
			public void run() {
				// Checked under the lock, so an unlock between the check and the wait is not missed.
				synchronized (waitLock) {
					try {
						while (locked) {
							waitLock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// A failed download delivers null, and its null entry is removed and retried on
				// the next call for that URL.
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				Message msg = handler.obtainMessage(0, bitmap);
				handler.sendMessage(msg);
			}
		}.start();
		return null;
	}
	
	private Bitmap loadImageFromUrl(String url){
		Bitmap m = null;
		
		/*
		 * set this to accelerate loading image
		 */
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The decoder returns half the width and height, a quarter of the pixels; e.g. 640 by 480
		// comes back as 320 by 240.
		opt.inSampleSize = 2; 
		
		try {
			InputStream in = new URL(url).openStream();
			m = BitmapFactory.decodeStream(in, null,opt);
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return m;
	}
}
