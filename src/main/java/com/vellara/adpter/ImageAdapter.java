/*
 * Pages a ViewPager through an album: one ImageView per picture URL, then, after addrecommd, a
 * single extra page listing recommended albums. Tapping a picture sends message 0 to the handler,
 * and tapping a recommendation starts MhdetailActivity for that album. Each page view is itself
 * the key object returned by instantiateItem, which is why isViewFromObject compares by identity
 * and destroyItem removes that view from the container.
 */
package com.vellara.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellara.activity.MhdetailActivity;
import com.vellara.enty.Recommod;

import java.util.LinkedList;

/** The pictures of an album, then, once added, one page of recommended albums. */
public class ImageAdapter extends PagerAdapter {
	private String[] images;
	private Context ctx;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/** Told of a tap on a picture */
	private Handler handler;
	private LinkedList<Recommod> recommd;

	public ImageAdapter(String[] images, String[] downimages, String refer,
			Context ctx, ImageLoader imageLoader, DisplayImageOptions options,
			Handler handler, String mhlx) {
		this.images = images;
		this.ctx = ctx;
		this.imageLoader = imageLoader;
		this.options = options;
		this.handler = handler;
	}

	/**
	 * Replaces any earlier list and notifies the pager, so the extra last page appears.
	 */
	public void addrecommd(LinkedList<Recommod> list) {
		recommd = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: three pictures give 3 before recommendations arrive and 4 after, the last index
		// 3 being the list.
		return images.length + (recommd == null ? 0 : 1);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page;
		// Positions at or past images.length exist only once recommd is set, so recommendations
		// never iterates a null list.
		if (position < images.length) {
			page = new ImageView(ctx);
			imageLoader.displayImage(images[position], (ImageView) page, options);
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(0);
				}
			});
		} else {
			page = recommendations();
		}
		container.addView(page);
		return page;
	}

	private View recommendations() {
		LinearLayout list = new LinearLayout(ctx);
		list.setOrientation(LinearLayout.VERTICAL);
		for (final Recommod r : recommd) {
			LinearLayout item = new LinearLayout(ctx);
			ImageView iv = new ImageView(ctx);
			imageLoader.displayImage(r.getImg_url(), iv, options);
			// Each row is a 200 by 200 thumbnail beside the album name in white.
			item.addView(iv, 200, 200);
			TextView name = new TextView(ctx);
			name.setText(r.getMhmc());
			name.setTextColor(Color.WHITE);
			item.addView(name);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the same three extras that the album screen reads when it opens.
					Intent intent = new Intent(ctx, MhdetailActivity.class);
					intent.putExtra("mhid", r.getMhid());
					intent.putExtra("mhmc", r.getMhmc());
					intent.putExtra("img_url", r.getImg_url());
					ctx.startActivity(intent);
				}
			});
			list.addView(item);
		}
		// The list scrolls vertically on its own page.
		ScrollView scroll = new ScrollView(ctx);
		scroll.addView(list);
		return scroll;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
