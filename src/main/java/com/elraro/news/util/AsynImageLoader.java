/*
 * Holds one Universal Image Loader instance in a static field and sets it up with the library's
 * default configuration. getInstance creates the wrapper and sets up the loader from the
 * application instance on first use. initImageLoader can also do the setup directly. showImageAsyn
 * and the two instance methods use the static loader, so one of those two setup paths must run
 * before them.
 */
package com.elraro.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 加载图片框架
 */
public class AsynImageLoader {
	/**
	 * Created lazily by getInstance; the wrapper itself has no state.
	 */
	private static AsynImageLoader instance = null;
	/**
	 * Shared by the static and the instance methods; it stays null until initImageLoader runs.
	 */
	private static ImageLoader imageLoader;


	public static AsynImageLoader getInstance() {
		if (instance == null) {
			instance = new AsynImageLoader();
			// When initImageLoader already ran, the loader is kept as it is and is not set up
			// again.
			if (imageLoader == null) {
				initImageLoader(NewsApplication.sInstance);
			}
		}

		return instance;
	}
	
	/**
	 * 异步加载图片框架初始化
	 */
	public static void initImageLoader(Context context) {
		imageLoader = ImageLoader.getInstance();
		// createDefault gives the library's standard thread pool and caches for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	
	/**
	 * 加载异步图片
	 * @param view 控件（ImageView）
	 * @param imageUri 图片的url 
	 * @param defaultImageId 默认显示图片的资源ID  
	 */
	public static void showImageAsyn(ImageView view, String imageUri,int defaultImageId) {
		// The same placeholder appears while loading, for an empty uri and on failure; images are
		// cached in memory and on disk and stretched to the view's size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(defaultImageId)
		.showImageForEmptyUri(defaultImageId)
		.showImageOnFail(defaultImageId)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		imageLoader.displayImage(imageUri, view, options);
	}
	
	/**
	 * 获得本地图片路径
	 * @param netPath 网络图片路径
	 * @return
	 */
	public String getImageLocalPath(String netPath) {
		// Returns the path of the disk cache file for that url; it depends on the loader having
		// been set up.
		return imageLoader.getDiscCache().get(netPath).getPath();
	}
	
	/**
	 * 加载本地图片转成bitmap
	 * @param url 路径
	 * @return
	 */
	public Bitmap getLoacalBitmap(String url) {
		// Stays null when the file cannot be opened or BitmapFactory cannot decode its contents.
		Bitmap bitmap = null;
        try {
             FileInputStream fis = new FileInputStream(url);
             bitmap = BitmapFactory.decodeStream(fis);
             fis.close();
        } catch (IOException e) {
             e.printStackTrace();
        }
        return bitmap;
		
		
	}

}
