/*
 * Feeds a fixed list of four drawables to an adapter-backed view, one full-size image per item
 * from the mygallery_item layout. The item button is hidden on every page. Only the last page's
 * button is wired to the SplashSkip callback given at construction.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zentezo.g3wlan.client.beijing.R;
import com.zentezo.g3wlan.client.beijing.interfaces.SplashSkip;

public class GalleryBase extends BaseAdapter {
	/**
	 * The array order is the page order, and getCount follows its length, so adding a drawable
	 * adds a page.
	 */
	public Integer[] mImageIds = { R.drawable.help_one, R.drawable.help_two,

	R.drawable.help_three, R.drawable.background };

	private LayoutInflater inflater;

	public int android_sdk;

	private SplashSkip skip;

	public Context context;

	public GalleryBase(Context c, SplashSkip skip) {
		this.context = c;
		this.skip = skip;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int postion) {
		// Returns the position itself, not the drawable id stored at that index.
		return postion;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		HoldeView viewHolder;
		if (convertView == null) {// 如果convertView为空，则需要new出来一个viewHolder
			viewHolder = new HoldeView();
			// The inflater is created from context only when a new row must be inflated. Recycled
			// rows reuse the existing one.
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.mygallery_item, null);
			viewHolder.gallery_img = (ImageView) convertView
					.findViewById(R.id.gallery_item_img);
			viewHolder.gallery_but = (Button) convertView
					.findViewById(R.id.gallery_item_but);
			// 将viewHolder存储在View中
			convertView.setTag(viewHolder);
		} else {
			// 重新获取viewHolder
			viewHolder = (HoldeView) convertView.getTag();
		}
		viewHolder.gallery_img.setImageResource(mImageIds[postion]);
		// FIT_XY stretches the image to the view bounds and does not keep its aspect ratio.
		viewHolder.gallery_img.setScaleType(ImageView.ScaleType.FIT_XY);

		// Index 3 is the last entry of the four-element array and the only one whose button gets
		// the skip listener. Both branches set GONE, so that listener runs only if other code
		// makes the button visible.
		if (postion == 3) {
			viewHolder.gallery_but.setVisibility(View.GONE);
			viewHolder.gallery_but.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					skip.GallerySkip();
				}
			});
		} else {
			viewHolder.gallery_but.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class HoldeView {
		public ImageView gallery_img;
		public Button gallery_but;
	}
}
