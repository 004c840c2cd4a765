/*
 * Loads drawables from local file paths on background threads and caches them by path under soft
 * references, so the garbage collector can reclaim them under memory pressure. loadDrawable
 * returns a live cached drawable at once. Otherwise it returns null and starts a thread whose
 * result reaches the ImageCallback through a Handler. lock and unlock gate loader threads: a
 * thread that starts while locked waits on waitLock before loading, and unlock wakes every waiting
 * thread.
 */
package com.selbemex.task;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 采用异步加载本地图片，加载到内存中。
 * 
 */
public class MediaAsyncImageLoader
{

	// 默认用户访问器锁定状态为否
	private boolean locked = false;
	/**
	 * Monitor used only for the wait and notify between unlock and the loader threads.
	 */
	private Object waitLock = new Object();

	/**
	 * Keys are image paths. A value's referent may already have been cleared, which loadDrawable
	 * checks before use.
	 */
	private Map<String, SoftReference<Drawable>> imageCache;
	private int layout_width;
	private int layout_height;

	public MediaAsyncImageLoader(int layout_width, int layout_height)
	{
		// Written by the loader threads while the main thread reads it.
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		this.layout_width = layout_width;
		this.layout_height = layout_height;
	}

	// 锁定列表的滑动状态
	public void lock()
	{
		locked = true;
	}

	// 解锁列表的滑动状态
	public void unlock()
	{
		locked = false;
		synchronized (waitLock)
		{
			// Each woken thread rechecks locked in its while loop, so a lock set again before it
			// runs sends it back to waiting.
			waitLock.notifyAll();
		}
	}

	public void clearImage()
	{
		// Iterating the values view needs the map's own lock, because loader threads may put
		// entries at the same time.
		synchronized (imageCache)
		{
			for (SoftReference<Drawable> ref : imageCache.values())
			{
				if (ref != null)
				{// 解除回调并清除引用，尝试释放内存
					Drawable cached = ref.get();
					if (cached != null)
						cached.setCallback(null);
					ref.clear();
				}
			}
		}
		imageCache.clear();
	}

	public Drawable loadDrawable(final int position, final String imageUrl, final ImageCallback imageCallback)
	{
		// An entry counts as cached only while its referent is alive. A cleared entry is removed
		// and the image is loaded again.
		if (imageCache.containsKey(imageUrl) && imageCache.get(imageUrl).get() != null)
		{// 图片已加载在集合中
			SoftReference<Drawable> softref = imageCache.get(imageUrl);
			return softref.get();
		} else if (imageCache.containsKey(imageUrl) && imageCache.get(imageUrl).get() == null)
		{
			imageCache.remove(imageUrl);
		}
		// The Handler binds to the calling thread's Looper, so loadDrawable needs a thread with a
		// Looper, and imageLoaded runs on that thread.
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		// 加载新图片
		new Thread()
		{
			@Override
			public void run()
			{
				// lock状态为true时，加载图片线程处于等待中; checked under the lock, so an unlock between
				// the check and the wait is not missed
				synchronized (waitLock)
				{
					try
					{// 处于锁定状态，使线程加入等待状态
						while (locked)
							waitLock.wait();
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				// Threads already loading are not held. An interrupted wait loads anyway.
				Drawable drawable = loadImageFromUrl(imageUrl);
				// If the file cannot be decoded, the cached reference holds null and the callback
				// receives null. The next call then finds the null referent and reloads the file.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));// 将drawable放入缓存
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();

		// Null tells the caller that the image will arrive later through imageCallback.
		return null;
	}

	private Drawable loadImageFromUrl(String imageUrl)
	{
		// The key is read as a file path, not fetched over the network.
		Drawable drawable = Drawable.createFromPath(imageUrl);
		return drawable;
	}

	public interface ImageCallback
	{
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

}
