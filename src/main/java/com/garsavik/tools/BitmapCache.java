/*
 * Caches Volley ImageLoader bitmaps in an LRU map keyed by URL and sized in bytes. putBitmap
 * stores a downsampled copy, decoded again to roughly the width and height given to the
 * constructor. getBitmap returns the stored copy, or null on a miss.
 */
package com.garsavik.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;

/**
 * Implementation of volley's ImageCache interface.
 */
public class BitmapCache implements ImageLoader.ImageCache {
public BitmapCache(int cacheSize,int shw,int shh)
{
	// cacheSize is in megabytes: 4 gives a budget of 4194304 bytes.
	mCache=new LruCache<String, Bitmap>(cacheSize*1024*1024){
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Each entry costs its pixel bytes, so a 100x100 ARGB_8888 bitmap costs 400*100 =
			// 40000.
			return value.getRowBytes()*value.getHeight();
		}
	};
	sizeW=shw;
	sizeH=shh;
}
private int sizeW=0;
private int sizeH=0;
	private LruCache<String, Bitmap> mCache ;

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, getBitmap(bitmap,sizeW,sizeH));
	}
	private static Bitmap getBitmap(Bitmap bitmap,int sizeW,int sizeH)
	{
		BitmapFactory.Options   options   =   new   BitmapFactory.Options();
        options.inJustDecodeBounds   =   true;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Re-encoding to lossless PNG gives bytes that BitmapFactory can decode with options; PNG
        // ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] buf = bos.toByteArray();
		BitmapFactory.decodeByteArray(buf, 0, buf.length,options);

		int   width   =   options.outWidth;
        int   hiegth=   options.outHeight;
        int   inSampleSize   =   1;  
        // Sample size is the smaller of the two rounded ratios: 1600x1200 into 400x400 gives 4 and
        // 3, so 3, which the decoder rounds down to the power of two 2.
        if(width>sizeW||hiegth>sizeH)
        {
        	int widthSize=Math.round( ( float ) width/ ( float ) sizeW );  
            int heigthSize=Math.round( ( float ) hiegth/ ( float ) sizeH ); 
            if(heigthSize<widthSize)
            {
            	inSampleSize=heigthSize;
            }
            else
            {
            	inSampleSize=widthSize;
            }
    	}
        options.inJustDecodeBounds   =   false;  
        options.inSampleSize=inSampleSize;
        return BitmapFactory.decodeByteArray(buf, 0, buf.length,options);
	}
}
