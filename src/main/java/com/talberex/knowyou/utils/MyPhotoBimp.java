/*
 * Static, process-wide state that any screen can reach: a list of selected items and a counter.
 */
package com.talberex.knowyou.utils;

import com.talberex.knowyou.info.ImageItem;

import java.util.ArrayList;

/**
 * 添加相册时选中的图片
 */
public class MyPhotoBimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
