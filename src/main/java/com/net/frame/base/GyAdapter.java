/*
 * Base list adapter over a paged data object, mBll, that also keeps decoded item images in a
 * memory LRU cache keyed by each item's image URL. Subclasses supply the rows, and override
 * getItemImgUrl and getItemImgLocalPath to say where each image comes from and where it is stored.
 * With file caching on, loadImage hands the items whose local file is missing to an ImageSaverY
 * download, which refreshes the list as items finish. getBitmap(int) decodes an existing local
 * file into the cache on a miss, and stopLoadImg halts the download and can delete the files.
 */
package com.net.frame.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.BaseAdapter;

import com.net.frame.bll.BllXmlPull;
import com.net.frame.utils.ImageSaverY;
import com.norralin.util.ImageUtils;

import java.io.File;

public abstract class GyAdapter<E extends BllXmlPull> extends BaseAdapter {

	protected Context mContext;

	public E mBll;

	public abstract void clearBll();

	public abstract void addBll(E bll);

	public GyAdapter(Context context, E bll) {
		this(context, bll, false, false);
	}

	public GyAdapter(Context context, E bll, boolean isImgToFileCache,
			boolean isImgDeleteAfter) {
		mContext = context;
		mBll = bll;
		mIsImgToFileCache = isImgToFileCache;
		mIsImgDeleteAfter = isImgDeleteAfter;
	}

	/**
	 * Returns false when there is no data object or it has no page info; otherwise the page's own
	 * next-page flag decides.
	 */
	public boolean hasNextPage() {
		return mBll == null ? false
				: mBll.Page == null ? false : mBll.Page.getIsnextpage();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public E getBll() {
		return mBll;
	}

	public Object getData() {
		return null;
	}

	public String getItemImgUrl(int position) {
		return null;
	}

	public String getItemImgLocalPath(int position) {
		return null;
	}

	/**
	 * The cap is in bytes, since sizeOf counts row bytes times height. 1572864 bytes is 1.5 MiB,
	 * so a 100x100 ARGB_8888 bitmap (400 row bytes, 40000 bytes) takes about 2.5% of it.
	 */
	private final int hardCachedSize = 1572864;
	private LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			hardCachedSize) {
		@Override
		public int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
		}
	};

	public int[] getImageScaleDrawing() {
		return null;
	}

	/**
	 * Returns true for any non-null bitmap, even when the item has no URL and nothing is stored.
	 */
	public boolean putBitmap(Integer position, Bitmap raw) {
		if (raw == null || imageCache == null) {
			return false;
		}
		synchronized (imageCache) {
			String imgurl = getItemImgUrl(position);
			if (imgurl != null) {
				imageCache.put(imgurl, raw);
			}
		}
		return true;
	}

	public Bitmap getBitmap(Integer position) {
		if (imageCache == null) {
			return null;
		}
		synchronized (imageCache) {
			String imgurl = getItemImgUrl(position);
			if (imgurl == null) {
				return null;
			}
			Bitmap img = imageCache.get(imgurl);
			if (img != null) {
				return img;
			}
		}
		return null;
	}

	/**
	 * Unlike the Integer overload, a miss here calls cacheImage, which may decode the local file,
	 * before reading the cache a second time.
	 */
	public Bitmap getBitmap(int position) {
		String key = getItemImgUrl(position);
		if (key == null) {
			return null;
		}
		if (imageCache.get(key) == null) {
			cacheImage(position);
		}
		return imageCache.get(key);
	}

	private boolean mIsImgToFileCache = false;
	private boolean mIsImgDeleteAfter = false;

	private void cacheImage(final int location) {
		if (!mIsImgToFileCache) {
			return;
		}
		String imgPath = getItemImgLocalPath(location);
		if (imgPath == null) {
			return;
		}
		File file = new File(imgPath);
		// Missing or zero-length files are skipped, so the item stays uncached and the next
		// getBitmap call tries again.
		if (!(file.exists() && file.length() > 0)) {
			return;
		}
		if (getImageScaleDrawing() == null) {
			Bitmap mBitmap = BitmapFactory.decodeFile(imgPath);
			putBitmap(location, mBitmap);
		} else {
			Bitmap mBitmap = ImageUtils.getBitmap(imgPath, 1024 * 40);
			putBitmap(location, mBitmap);
		}
	}

	public void loadImage(final int startNum, final int iCount) {
		if (mIsImgToFileCache) {
			loadImageToFile(startNum, iCount, false);
		}
	}

	public void loadImageReversal(final int startNum, final int iCount) {
		if (mIsImgToFileCache) {
			loadImageToFile(startNum, iCount, true);
		}
	}

	private ImageSaverY mImgSaver;

	public void stopLoadImg() {
		if (mImgSaver != null) {
			mImgSaver.stop();
		}
		if (mIsImgDeleteAfter) {
			for (int i = getCount(); i >= 0; i--) {
				String imgPath = getItemImgLocalPath(i);
				if (imgPath != null) {
					new File(imgPath).delete();
				}
			}
		}
	}

	private void loadImageToFile(final int startNum, final int iCount,
			boolean isReversal) {
		if (getCount() < iCount || iCount <= startNum) {
			return;
		}
		// Covers items startNum through iCount - 1. For example, startNum 2 and iCount 5 give
		// three slots for items 2, 3 and 4; in reversal mode item 2 lands in the last slot.
		int endNum = iCount - startNum;
		String[] urlArray = new String[endNum];
		String[] pathArray = new String[endNum];
		int sumNeedToLoad = 0;
		if (isReversal) {
			for (int i = 0; i < endNum; i++) {
				int location = i;
				pathArray[endNum - location - 1] = getItemImgLocalPath(startNum
						+ i);
				if (pathArray[endNum - location - 1] != null
						&& !new File(pathArray[endNum - location - 1]).exists()) {
					urlArray[endNum - location - 1] = getItemImgUrl(startNum
							+ i);
					sumNeedToLoad++;
				}
			}
		} else {
			for (int i = 0; i < endNum; i++) {
				int location = i;
				pathArray[location] = getItemImgLocalPath(startNum + i);
				// Only items that have a path but no file on disk get a URL; every other slot
				// keeps a null URL.
				if (pathArray[location] != null
						&& !new File(pathArray[location]).exists()) {
					urlArray[location] = getItemImgUrl(startNum + i);
					sumNeedToLoad++;
				}
			}
		}
		if (sumNeedToLoad > 0) {
			// The saver this one replaces is stopped, so stopLoadImg always reaches the one running.
			if (mImgSaver != null) {
				mImgSaver.stop();
			}
			mImgSaver = new ImageSaverY(mContext, urlArray, pathArray);
			mImgSaver.setOnLoadedListener(new ImageSaverY.LoadedListener() {
				@Override
				public void call(int location, String url, String path,
						boolean isSuccess) {
					// 刷新界面
					GyAdapter.this.notifyDataSetChanged();
				}
			});
			mImgSaver.start();
		}
	}

	public boolean isImgToFileCache() {
		return mIsImgToFileCache;
	}

	public void setImgToFileCache(boolean isImgToFileCache) {
		this.mIsImgToFileCache = isImgToFileCache;
	}
}
