/*
 * Binds MyhfBean rows to the item_myhf layout for a ListView: the avatar through the ImageLoader,
 * then the name, text and time. The constructor copies the caller's list, so addmore changes only
 * this adapter's copy and then redraws the list.
 */
package com.vellara.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellara.R;
import com.vellara.enty.MyhfBean;

import java.util.ArrayList;
import java.util.List;

/** Rows of replies or comments. */
public class MyhfAadapter extends BaseAdapter {
	private Context ctx;
	private List<MyhfBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyhfAadapter(Context ctx, List<MyhfBean> list,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.ctx = ctx;
		// Copying keeps later appends from altering the list the caller passed in.
		this.list = new ArrayList<MyhfBean>(list);
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/** With replace true the rows become more, else more is appended. */
	public void addmore(List<MyhfBean> more, boolean replace) {
		if (replace) {
			// Clearing first makes replace true show exactly the new rows; false keeps earlier
			// rows, as PlActivity's later pages need.
			list.clear();
		}
		list.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses a recycled row when the ListView offers one; only new rows are inflated.
		if (row == null) {
			row = LayoutInflater.from(ctx).inflate(R.layout.item_myhf, parent, false);
		}
		MyhfBean bean = list.get(position);
		imageLoader.displayImage(bean.getTx(), (ImageView) row.findViewById(R.id.tx), options);
		((TextView) row.findViewById(R.id.username)).setText(bean.getUsername());
		((TextView) row.findViewById(R.id.content)).setText(bean.getContent());
		((TextView) row.findViewById(R.id.ctime)).setText(bean.getCtime());
		return row;
	}
}
