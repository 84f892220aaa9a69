/*
 * Runs once at process start and sets up shared services in order: the location service, the image
 * loader with default settings, preferences, then the chat helper that later screens rely on.
 */
package com.baidu.location.demo;

import android.app.Application;

import com.baidu.location.service.LocationService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talberex.knowyou.parse.PreferenceManager;

/**
 * 应用入口：定位服务、图片加载、聊天与设置的初始化。
 */
public class LocationApplication extends Application {
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		locationService = new LocationService(getApplicationContext());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		PreferenceManager.init(this);
		DemoHelper.getInstance().init(this);
	}
}
