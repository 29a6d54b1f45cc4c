/*
 * Shows the signed-in user's replies in a pull-to-refresh list, first from a cached row keyed
 * "myhf_" plus username and then from the server. Pulling down refetches page 1, and pulling up
 * asks for page + 1. Each request posts page, username and password and parses the "plist" array
 * from the reply. The fields page and ishavedata are shared state: page moves only after a
 * non-empty page arrives, and ishavedata decides whether a failure or empty result replaces the
 * list with a layout or only shows a toast. A successful page 1 also rewrites the cached row on a
 * background thread.
 */
package com.vellara.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellara.R;
import com.vellara.adpter.MyhfAadapter;
import com.vellara.enty.DbList;
import com.vellara.enty.MessageBean;
import com.vellara.enty.MyhfBean;
import com.vellara.util.JsonUtil;
import com.vellara.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyhfActivity extends BaseActivity {

	private PullToRefreshListView pullView;
	private ListView listview;
	/**
	 * Number of the last non-empty page shown; it starts at 1 before anything loads.
	 */
	private int page = 1;
	/**
	 * Becomes true once any rows are on screen, whether from the cache or the network.
	 */
	private boolean ishavedata = false;
	private Context ctx;
	private LinearLayout request_layout, loading_failure_layout,
			road_empty_layout;
	private String username;
	private ListView hflistview;
	public DisplayImageOptions options;

	private List<MyhfBean> myhfplist;
	private MyhfAadapter plhfadapter;

	private ImageButton head_layout_back, head_layout_me, head_layout_me1;
	private TextView head_layout_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhf);
		// Read once and used for the cache key, while each request reads Util.getdlname() again.
		username = Util.getdlname();

		ctx = MyhfActivity.this;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.cbg)
				.showImageForEmptyUri(R.drawable.cbg)
				.showImageOnFail(R.drawable.cbg).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(360))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		request_layout = (LinearLayout) findViewById(R.id.request_layout);
		loading_failure_layout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		road_empty_layout = (LinearLayout) findViewById(R.id.road_empty_layout);

		pullView = (PullToRefreshListView) findViewById(R.id.mh_listView);
		// BOTH enables pull-down and pull-up refresh on the same list.
		pullView.setMode(PullToRefreshBase.Mode.BOTH);
		pullView.setScrollingWhileRefreshingEnabled(true);
		listview = pullView.getRefreshableView();
		listview.setCacheColorHint(Color.TRANSPARENT);
		pullView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// ishavedata is passed by value, so the request and its retries see the
						// value from the moment of the pull.
						loadDataListFromNT(username, ishavedata, 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// For example, with page 3 shown this requests 4; page becomes 4 only if
						// that reply has rows.
						loadDataListFromNT(username, ishavedata, page + 1);
					}
				});
		LoadfromDb();
	}

	public void LoadfromDb() {
		// fdb comes from BaseActivity; the lookup key matches the one written after a page-1
		// success.
		DbList dblist = Util.find(fdb, DbList.class, "myhf_" + username);
		if (dblist != null) {
			myhfplist = JsonUtil.parseUserFromJsons(dblist.getData(),
					new TypeToken<LinkedList<MyhfBean>>() {
					}.getType());
			// An empty cached list leaves ishavedata false, so a later network failure still shows
			// the failure layout.
			if (myhfplist.size() > 0) {
				showplist(myhfplist);
				request_layout.setVisibility(View.GONE);
				loading_failure_layout.setVisibility(View.GONE);
				road_empty_layout.setVisibility(View.GONE);
				ishavedata = true;
			}
		}
		// The network request always follows, whether or not the cache had rows.
		loadDataListFromNT(username, ishavedata, 1);
	}

	/** 加载我的回复列表 **/
	public void loadDataListFromNT(final String username,
			final boolean ishavedata, final int pagent) {
		String url = "http://app-api.example/pl/myhf.php";
		Log.i("========", "======url===" + url);
		Log.i("========", "======pagent===" + pagent);
		Map<String, String> data = new HashMap<String, String>();
		data.put("page", pagent + "");
		data.put("username", Util.getdlname());
		data.put("password", Util.getdlpasswd());
		AjaxParams post = Util.postdexurl("", data);
		fh.post(url, post, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i("========", "======strMsg===" + strMsg
						+ "==========ishavedata=" + ishavedata);
				pullView.onRefreshComplete();
				request_layout.setVisibility(View.GONE);
				showToast(R.string.no_connection);
				// With rows already shown, only the toast appears; otherwise the failure layout
				// appears, and tapping it retries the same page number.
				if (!ishavedata) {
					loading_failure_layout.setVisibility(View.VISIBLE);
					road_empty_layout.setVisibility(View.GONE);
					loading_failure_layout
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loading_failure_layout
											.setVisibility(View.GONE);
									road_empty_layout.setVisibility(View.GONE);
									request_layout.setVisibility(View.VISIBLE);
									loadDataListFromNT(username, ishavedata,
											pagent);
								}
							});
				}
			}

			@Override
			public void onSuccess(Object response) {

				super.onSuccess(response);
				Log.i("========", "======onSuccess===" + response);
				pullView.onRefreshComplete();
				Map<String, Type> datakey = new HashMap<String, Type>();
				datakey.put("plist", new TypeToken<LinkedList<MyhfBean>>() {
				}.getType());
				final MessageBean msb = JsonUtil.getMssagelist(
						(String) response, datakey);
				// A false stat is handled like a network failure, except that the empty layout is
				// not hidden here.
				if (!msb.getStat()) {
					showToast(R.string.error_connection);
					if (!ishavedata) {
						loading_failure_layout.setVisibility(View.VISIBLE);
						request_layout.setVisibility(View.GONE);
						loading_failure_layout
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loading_failure_layout
												.setVisibility(View.GONE);
										request_layout
												.setVisibility(View.VISIBLE);
										loadDataListFromNT(username,
												ishavedata, pagent);
									}
								});
					}
				} else {
					final List<MyhfBean> pl = (LinkedList<MyhfBean>) msb
							.getDataMap().get("plist");
					final String pl_str = msb.getDataMapstr().get(
							"plist");
					// This tests the field page, which at this point still holds the previously
					// shown page rather than pagent, together with the captured ishavedata.
					if (page == 1 && pl.size() == 0 && !ishavedata) {
						road_empty_layout.setVisibility(View.VISIBLE);
						request_layout.setVisibility(View.GONE);
						loading_failure_layout.setVisibility(View.GONE);
					} else {
						if (pl.size() == 0) {
							// page is not advanced, so the next pull-up asks for the same number
							// again.
							showToast("没有更多回复了！");
						} else {
							// page is set before showplist because showplist reads it to choose
							// how to merge the rows.
							page = pagent;
							showplist(pl);
							// Sets the field rather than the captured parameter, so later pulls
							// pass true.
							MyhfActivity.this.ishavedata = true;
							if (page == 1) {
								// Only page 1 is cached: the old row is deleted and then a new one
								// is saved, which keeps one row per user.
								new Thread(new Runnable() {
									@Override
									public void run() {
										// Quotes in the name are doubled so the where clause stays intact
										fdb.deleteByWhere(
												DbList.class,
												"urllx= '"
														+ "myhf_"
														+ String.valueOf(username).replace("'", "''")
														+ "'");
										DbList dl1 = new DbList();
										dl1.setData(pl_str);
										dl1.setUrllx("myhf_" + username);
										fdb.save(dl1);
									}
								}).start();
							}
							request_layout.setVisibility(View.GONE);
							loading_failure_layout.setVisibility(View.GONE);
							road_empty_layout.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	/**
	 * The first call creates the adapter with the given list. Later calls hand rows to addmore,
	 * passing true when page is 1 and false otherwise.
	 */
	public void showplist(List<MyhfBean> myplplist) {
		if (plhfadapter == null) {
			plhfadapter = new MyhfAadapter(ctx, myplplist, imageLoader, options);
			pullView.setAdapter(plhfadapter);
			Log.i("========", "======375===375");
		} else {
			Log.i("========", "======377===377");
			if (page == 1) {
				plhfadapter.addmore(myplplist, true);
			} else {
				plhfadapter.addmore(myplplist, false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		ActionBar ab = getActionBar();
		// Shows the up arrow, whose android.R.id.home selection finishes the activity below.
		ab.setDisplayHomeAsUpEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);

		}
		return ret;
	}
}
