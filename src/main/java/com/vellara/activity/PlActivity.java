/*
 * Lists an album's comments from the server page by page: onCreate reads the album id and asks for
 * page 1, and each pull from the bottom asks for the page after the last one appended. Every
 * answer is parsed by JsonUtil.getMssagelist under the plist key. The first non-empty page builds
 * the MyhfAadapter, and later pages are appended to it. A failed or empty request leaves page
 * unchanged, so the next pull asks for the same page again.
 */
package com.vellara.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vellara.R;
import com.vellara.adpter.MyhfAadapter;
import com.vellara.enty.Data;
import com.vellara.enty.MessageBean;
import com.vellara.enty.MyhfBean;
import com.vellara.util.JsonUtil;
import com.vellara.util.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/** The comments of the album named in the "data" extra; pull up for the next page. */
public class PlActivity extends BaseActivity {
	private PullToRefreshListView pullView;
	private View request_layout, road_empty_layout;
	private MyhfAadapter pladapter;
	private DisplayImageOptions options;
	private String mhid;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhf);
		// Requires the data extra to be a Data whose map holds mhid, as the album screen's comment
		// item sends it.
		mhid = ((Data) getIntent().getSerializableExtra("data")).getData().get("mhid");
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.cbg)
				.cacheInMemory(true).build();
		request_layout = findViewById(R.id.request_layout);
		road_empty_layout = findViewById(R.id.road_empty_layout);
		pullView = (PullToRefreshListView) findViewById(R.id.mh_listView);
		// Only pulling up past the last row triggers onRefresh, which is how the next page is
		// fetched.
		pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFromNT(page + 1);
			}
		});
		loadFromNT(1);
	}

	public void loadFromNT(final int pagent) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("mhid", mhid);
		data.put("page", pagent + "");
		fh.post("http://app-api.example/pl/list.php", Util.postdexurl("", data),
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Both outcomes end the pull animation and hide the loading view first.
						pullView.onRefreshComplete();
						request_layout.setVisibility(View.GONE);
						showToast(R.string.no_connection);
					}

					@Override
					public void onSuccess(Object response) {
						super.onSuccess(response);
						pullView.onRefreshComplete();
						request_layout.setVisibility(View.GONE);
						Map<String, Type> datakey = new HashMap<String, Type>();
						datakey.put("plist", new TypeToken<LinkedList<MyhfBean>>() {
						}.getType());
						MessageBean msb = JsonUtil.getMssagelist((String) response, datakey);
						List<MyhfBean> pl = (List<MyhfBean>) msb.getDataMap().get("plist");
						// stat is tested before pl, since a failed parse can leave plist absent
						// and pl null.
						if (!msb.getStat()) {
							showToast(R.string.error_connection);
						} else if (pl.isEmpty()) {
							// An empty first page shows the empty view; an empty later page only
							// toasts that there are no more comments.
							if (pagent == 1) {
								road_empty_layout.setVisibility(View.VISIBLE);
							} else {
								showToast("没有更多评论了！");
							}
						} else if (pladapter == null) {
							pladapter = new MyhfAadapter(PlActivity.this, pl, imageLoader, options);
							pullView.setAdapter(pladapter);
						} else {
							// Example: with page 1 shown, a pull loads 2; if it has rows, page
							// becomes 2 and the next pull asks for 3; if it is empty, page stays
							// 1.
							page = pagent;
							pladapter.addmore(pl, false);
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
