/*
 * Shows full-size images from the "image_urls" extra in a swipeable pager, starting at
 * "image_index". A label such as 2/5 follows the page changes, and tapping any image closes the
 * screen. Each page is a plain ImageView created on demand and filled by the shared image loader.
 */
package com.talberex.knowyou.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.lz.knowyou.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图，点击关闭
 */
public class ImageGridViewActivity extends BaseActivity {
	ViewPager vPager;
	TextView text;
	ArrayList<String> urls;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagegridview);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		// Required extra: the adapter and both label updates read urls directly.
		urls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");
		vPager = (ViewPager) findViewById(R.id.vPager);
		text = (TextView) findViewById(R.id.text);
		vPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own view, so an identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageGridViewActivity.this);
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(urls.get(position), iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at 0, so page 0 of 5 reads 1/5.
				text.setText((position + 1) + "/" + urls.size());
			}
		});
		vPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		// Set here directly because staying on page 0 fires no page change.
		text.setText((vPager.getCurrentItem() + 1) + "/" + urls.size());
	}
}
