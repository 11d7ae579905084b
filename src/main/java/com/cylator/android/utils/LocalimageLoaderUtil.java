/*
 * Loads local image files into ImageViews, scaled to fit each view, through an in-memory LRU cache
 * keyed by file path. A cache hit is posted straight to a UI Handler. A miss becomes a Runnable in
 * taskQueue, and addTask sends a message to a background looper thread, which takes one task from
 * the first or last end of the queue, according to Type, and hands it to a fixed thread pool.
 * poolSemaphore holds one permit per pool thread, so the looper thread blocks once all permits are
 * out and later tasks stay queued where the order still applies. The view's tag is set to the path
 * and checked again before display.
 */
package com.cylator.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * Built only through the getInstance methods; the first call's arguments fix the thread count and
 * order for the life of the process.
 */
public class LocalimageLoaderUtil {

	/**
	 * 程序初始化loader是一个单例的，一个loader只能初始化一个同步图片的加载类
	 */
	private static LocalimageLoaderUtil instance;

	/**
	 * 用于缓存需要同步加载图片的线程池
	 */
	private ExecutorService threadPool;
	/**
	 * 同步加载图片的内存缓存类
	 */
	private LruCache<String, Bitmap> bitmapCache;
	/**
	 * 默认线程数
	 */
	private int threadCount = 1;
	/**
	 * 需要执行的线程的队列
	 */
	private LinkedList<Runnable> taskQueue;

	/**
	 * 用于调度线程池的线程
	 */
	private Thread poolThread;
	/**
	 * Bound to poolThread's Looper and null until that thread has run, which is why addTask waits
	 * on handlerSemaphore before using it.
	 */
	private Handler poolThreadHandler;

	/**
	 * 用于更新控件的handler
	 */
	private Handler uiHandler;

	/**
	 * Selects which end of taskQueue getTask removes from: FIFO takes the oldest request first,
	 * LIFO the newest.
	 */
	public enum Type {
		FIFO, LIFO;
	}

	/**
	 * Overwritten in init, where a null type also falls back to LIFO.
	 */
	private Type taskType = Type.LIFO;

	/**
	 * 线程池许可信号量
	 */
	private volatile Semaphore poolSemaphore;
	/**
	 * 等待poolThreadHandler初始化的信号量
	 */
	private volatile Semaphore handlerSemaphore = new Semaphore(0);

	/**
	 * 默认配置的初始化
	 * 
	 * @param threadCount
	 * @param type
	 */
	private void init(int threadCount, Type type) {
		// The dispatch thread owns a Looper so other threads can post messages to it; each message
		// it handles dispatches exactly one queued task.
		poolThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				poolThreadHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// addTask enqueues one task before sending each message, so there is a
						// queue entry for every message handled here.
						threadPool.execute(getTask());
						try {
							// Taking a permit after handing off the task makes this thread wait,
							// with later messages still pending, once all permits are taken; each
							// worker returns one in its finally block.
							poolSemaphore.acquire();
						} catch (InterruptedException e) {
						}
					}
				};
				// Released only after poolThreadHandler is assigned, so a waiting addTask then
				// finds a usable handler.
				handlerSemaphore.release();
				Looper.loop();
			}
		};
		poolThread.start();

		// The cache budget is one eighth of the maximum heap, in bytes: a 256 MB heap gives a 32
		// MB cache.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheMemory = maxMemory / 8;
		bitmapCache = new LruCache<String, Bitmap>(cacheMemory) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes entries in bytes to match that budget, e.g. a 1000x800 ARGB_8888 bitmap
				// counts 4000 * 800 = 3,200,000.
				return value.getRowBytes() * value.getHeight();
			}
		};

		// create threadPool
		threadPool = Executors.newFixedThreadPool(threadCount);
		poolSemaphore = new Semaphore(threadCount);
		taskQueue = new LinkedList<Runnable>();
		taskType = (type == null) ? Type.LIFO : type;
	}

	/**
	 * 加载图片方法
	 * 
	 * @param imageUrl
	 * @param imageView
	 */
	public void loadImage(final String imageUrl, final ImageView imageView) {
		// The tag is set before any async work, so the later check compares against this view's
		// most recent request.
		imageView.setTag(imageUrl);
		// Handler() binds to the Looper of the thread that makes the first loadImage call, so
		// every image is applied on that thread.
		if (uiHandler == null) {
			uiHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					BitmapMessage message = (BitmapMessage) msg.obj;
					ImageView imageView = message.imageView;
					Bitmap bm = message.bitmap;
					String path = message.tag;
					// Drops the bitmap if a later loadImage call has since given this view a
					// different path.
					if (imageView.getTag().toString().equals(path)) {
						imageView.setImageBitmap(bm);
					}
				}
			};
		}
		// Even a cache hit goes through uiHandler, so the image is applied after this method
		// returns.
		Bitmap bitmap = getBitmapFromCache(imageUrl);
		if (bitmap != null) {
			BitmapMessage message = new BitmapMessage();
			message.bitmap = bitmap;
			message.imageView = imageView;
			message.tag = imageUrl;
			Message msg = Message.obtain();
			msg.obj = message;
			uiHandler.sendMessage(msg);
		} else {
			addTask(new Runnable() {
				@Override
				public void run() {
					try {
					// Size lookup and decoding both run on a pool thread, never on the caller's.
					ImageSize imageSize = getImageViewSize(imageView);
					int width = imageSize.width;
					int height = imageSize.height;
					Bitmap bitmap = decodeSampledBitmap(imageUrl, width,
							height);
					addBitmapToCache(imageUrl, bitmap);
					BitmapMessage message = new BitmapMessage();
					// Reads back from the cache: if another task cached the same path first, that
					// bitmap is kept and shown; a null decode caches nothing and sends null unless
					// the path was already cached.
					Bitmap bm = getBitmapFromCache(imageUrl);
					message.bitmap = bm;
					message.imageView = imageView;
					message.tag = imageUrl;
					Message msg = Message.obtain();
					msg.obj = message;
					uiHandler.sendMessage(msg);
					} finally {
						// In finally, so a failing decode still gives back the permit the dispatch
						// thread waits on.
						poolSemaphore.release();
					}
				}
			});
		}
	}

	/**
	 * 用于向外提供的单例对象
	 * 
	 * @return
	 */
	public static LocalimageLoaderUtil getInstance() {
		if (instance == null) {
			synchronized (LocalimageLoaderUtil.class) {
				// The second check inside the lock lets only one of several concurrent first
				// callers create the instance.
				if (instance == null) {
					instance = new LocalimageLoaderUtil(1, LocalimageLoaderUtil.Type.LIFO);
				}
			}
		}
		return instance;
	}

	/**
	 * 加入需要加载的图片任务到缓存线程池
	 * 
	 * @param runnable
	 */
	private synchronized void addTask(Runnable runnable) {
		try {
			// handlerSemaphore starts with no permits, so the first addTask blocks until
			// poolThread has built its handler; afterwards the handler is non-null and no wait
			// happens.
			if (poolThreadHandler == null) {
				handlerSemaphore.acquire();
			}

		} catch (InterruptedException e) {
		}
		taskQueue.add(runnable);
		// handleMessage never reads the message value; the message only wakes the dispatch thread.
		poolThreadHandler.sendEmptyMessage(0x110);
	}

	/**
	 * 取出线程池中的任务
	 * 
	 * @return
	 */
	private synchronized Runnable getTask() {
		// Synchronized on the same object as addTask, so the queue is never changed by both at
		// once.
		if (taskType == Type.FIFO) {
			return taskQueue.removeFirst();
		} else if (taskType == Type.LIFO) {
			return taskQueue.removeLast();
		}

		return null;
	}

	/***
	 * 初始化单例对象，带threadCount个线程，使用type缓存类型
	 * 
	 * @param threadCount
	 * @param type
	 * @return
	 */
	public static LocalimageLoaderUtil getInstance(int threadCount, Type type) {
		// The arguments take effect only on the very first call of either getInstance overload;
		// later calls return the existing instance unchanged.
		if (instance == null) {
			synchronized (LocalimageLoaderUtil.class) {
				if (instance == null) {
					instance = new LocalimageLoaderUtil(threadCount, type);
				}
			}
		}
		return instance;
	}

	private LocalimageLoaderUtil(int threadCount, Type type) {
		init(threadCount, type);
	}

	/**
	 * 根据imageView获得适当的压缩的宽和高
	 * 
	 * @param imageView
	 * @return
	 */
	private ImageSize getImageViewSize(ImageView imageView) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics displayMetrics = imageView.getContext().getResources()
				.getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();

		// Each step runs only while the value is not positive: a view not laid out yet (width 0)
		// with match_parent (-1) and no max width ends up with the screen width.
		int width = imageView.getWidth();
		// For wrap_content the measured width is discarded; lp.width then holds a negative
		// constant, so the chain falls through to the max width or the screen width.
		if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			width = 0;
		}
		if (width <= 0)
			width = lp.width;// 获取imageView在layout定义的宽
		if (width <= 0)
			width = getImageViewIntField(imageView, "mMaxWidth");// 检查最大值
		if (width <= 0)
			width = displayMetrics.widthPixels;

		int height = imageView.getHeight(); // 获得imageview的实际高度
		if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			height = 0;
		}
		if (height <= 0)
			height = lp.height;// 获取imageview在layout中声明的高
		if (height <= 0)
			height = getImageViewIntField(imageView, "mMaxHeight");// 检查最大值
		if (height <= 0)
			height = displayMetrics.heightPixels;

		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	/**
	 * 从缓存中取图片
	 * 
	 * @param key
	 * @return
	 */
	private Bitmap getBitmapFromCache(String key) {
		return bitmapCache.get(key);
	}

	/**
	 * 图片加入缓存
	 */
	private void addBitmapToCache(String path, Bitmap bitmap) {
		// The first bitmap cached for a path wins; later puts for that path are ignored.
		if (getBitmapFromCache(path) == null) {
			if (bitmap != null) {
				bitmapCache.put(path, bitmap);
			}
		}
	}

	/**
	 * 计算inSampleSize，用于压缩图片
	 * 
	 * @param options
	 * @param width
	 * @param height
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int width,
			int height) {
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		int inSampleSize = 1;

		// Samples only when both sides exceed the target: 4000x3000 into 1000x1000 gives
		// round(4)=4 and round(3)=3, so 4; 2000x500 into the same target stays at 1.
		if (imageWidth > width && imageHeight > height) {
			int widthRatio2 = Math.round((float) imageWidth / (float) width);
			int heightRatio2 = Math.round((float) imageHeight / (float) height);
			inSampleSize = Math.max(widthRatio2, heightRatio2);
		}
		return inSampleSize;
	}

	/**
	 * 根据路径获得适当压缩的bitmap
	 * 
	 * @param path
	 * @param width
	 * @param height
	 * @return
	 */
	private Bitmap decodeSampledBitmap(String path, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 不加载这个图片，获得宽和高
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);// 计算缩放比例
		options.inJustDecodeBounds = false; // 将要加载图片
		// The second pass decodes the pixels at the chosen sample size, and returns null when the
		// file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 辅助获取ImageView的width和height
	 */
	private class ImageSize {
		int width;
		int height;

	}

	/**
	 * 通过imageView取参数控件设置的maxwidth和maxheight
	 */
	private static int getImageViewIntField(Object object, String fieldName) {
		int value = 0;
		try {
			// Reads ImageView's private field by reflection; any exception leaves the result at 0.
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Integer.MAX_VALUE is treated like unset, so it also yields 0.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
				Log.e("TAG", value + "");
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 更新控件的消息类
	 */
	private class BitmapMessage {
		Bitmap bitmap;
		ImageView imageView;
		String tag;

	}
}
