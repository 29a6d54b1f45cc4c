/*
 * Shows one gallery's pictures in a swipeable pager, with the picture list taken from a local
 * database cache when one is present and otherwise from the server, and recommended galleries
 * appended after the last picture. onCreate either builds the pager at once from the cached list
 * and refreshes from the network two seconds later, or waits for LoadFromNT to finish. Network
 * callbacks pass their results to the main thread through handlers that build the adapter, refresh
 * the menu or append recommendations. Page changes go through pagehandler, which updates the page
 * counter, the current picture path dqpic used by the save and wallpaper actions, and an
 * interstitial ad shown every rand pages. onDestroy stores the reading position in the local
 * database.
 */
package com.vellara.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.conf.Config;
import com.google.gson.reflect.TypeToken;
import com.vellara.R;
import com.vellara.adpter.ImageAdapter;
import com.vellara.enty.Data;
import com.vellara.enty.DbList;
import com.vellara.enty.MessageBean;
import com.vellara.enty.MyLoveBean;
import com.vellara.enty.PBean;
import com.vellara.enty.Recommod;
import com.vellara.enty.ZjlaBean;
import com.vellara.enty.dlBean;
import com.vellara.util.JsonUtil;
import com.vellara.util.Util;
import com.vellara.view.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.util.Log;
import com.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads fdb, fh, imageLoader and showToast without declaring them, so they come from BaseActivity.
 */
public class MhdetailActivity extends BaseActivity {
	private HackyViewPager pager;
	private TextView page_num;
	private dlBean detail;
	private String urldz = "0";
	private String mhmcqs = "";
	private String cartoonid = "";
	private String mhmc = "";
	private String Tag = "MhdetailActivity";
	/**
	 * Position of this gallery in listdlbean; gettopicIdS looks at the entries at listindex - 1
	 * and listindex + 1.
	 */
	private int listindex = 0;
	private boolean ishow = true;
	private boolean isLast = true;
	private LinearLayout request_layout;
	private TextView head_layout_text;
	private ImageButton head_layout_showLeft;
	private Context ctx;
	private ImageAdapter imageadapter;
	private Intent mShareIntent;
	/**
	 * Zero-based index of the selected page, saved as viewpage in onDestroy.
	 */
	private int currpage = 0;
	private String xsstartpage = "";
	private String startpage;
	private int xzpage = 0;
	/**
	 * Set in onDestroy so that a late network answer does not build an adapter for a finished
	 * activity.
	 */
	private boolean isactivityfinsh = false;
	private String refer = "";
	/**
	 * Relative path of the visible picture, without the img_host prefix; save and wallpaper use it
	 * as the disk cache key.
	 */
	private String dqpic = "";
	private String topicId;
	private DisplayImageOptions options3;
	/**
	 * Replaced by every successful network load, including the background refresh.
	 */
	private LinkedList<PBean> pic;
	private ZjlaBean zjlabean;
	/**
	 * pls is the comment count shown in the menu title and mhlx is passed to the adapter; both
	 * fall back to "0".
	 */
	private String pls = "0";
	private String mhlx = "0";
	private LinkedList<Recommod> recoomd;
	/**
	 * True while a page past the last picture is selected; onPrepareOptionsMenu then hides the
	 * comment and settings items.
	 */
	private boolean isshowrecommod = false;
	private boolean recommd = true;
	/**
	 * 收藏时保存的图片地址
	 */
	private String img_url = "";
	private MyLoveBean mlove;
	/**
	 * Number of pictures; it is the denominator of the page counter and is saved as tps.
	 */
	private int mapage;
	/** 插屏广告展示的翻页间隔 */
	private int rand = 0;

	/** 转义 SQL 字符串中的单引号 */
	private static String sqlQuote(String value) {
		// Doubles each single quote so the value fits inside the quoted literals of the where
		// strings below. For example, O'Neil becomes O''Neil, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	private Intent getDefaultIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("====182===", "=======182=======");
		setContentView(R.layout.activity_mhdetail);
		// When the bundle exists but a key is missing, getString returns null and replaces the
		// field's default.
		Bundle b = getIntent().getExtras();
		ad = (AdView) this.findViewById(R.id.adView);
		if (Util.getggvisable()) {
			ad.setVisibility(View.VISIBLE);
			// nextInt(6) gives 0 to 5, so rand is 40 to 45. With ads hidden, rand stays 0 and
			// pagehandler never shows the interstitial.
			rand = new Random().nextInt(6) + 40;
			Log.i("====182===", "=======rand=======");
		} else {
			ad.setVisibility(View.GONE);
		}
		ctx = MhdetailActivity.this;
		if (b != null) {
			urldz = b.getString("urldz");
			mhmcqs = b.getString("mhmc");
			cartoonid = b.getString("mhid");
			topicId = b.getString("topicId");
			mhmc = b.getString("mhmc");
			recommd = b.getBoolean("recommd", true);
			img_url = b.getString("img_url");
			xsstartpage = b.getString("xsstartpage");
			listdlbean = (List<dlBean>) b.getSerializable("listdlbean");
			listindex = b.getInt("listindex");
		}
		mShareIntent = getDefaultIntent();
		// startpage is not assigned anywhere before this check, so it is always "1" here, and that
		// is the value onDestroy stores.
		if (startpage == null || "".equals(startpage)) {
			startpage = "1";
		}

		// Images are cached on disk only, which save and wallpaper depend on. RGB_565 uses 2 bytes
		// per pixel instead of 4.
		options3 = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		page_num = (TextView) findViewById(R.id.page_num);
		request_layout = (LinearLayout) findViewById(R.id.request_layout);
		pager = (HackyViewPager) findViewById(R.id.pager);
		// Only the pages next to the current one are kept alive.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// arg1 carries the 1-based page number for the counter, while currpage keeps the
				// zero-based index. Selecting index 0 shows "1/N".
				Message ms = new Message();
				ms.arg1 = arg0 + 1;
				currpage = arg0;
				pagehandler.sendMessage(ms);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Uses the same "pic_list_" key that LoadFromNT writes after a successful load.
		DbList mbl = Util.find(fdb, DbList.class, "pic_list_" + cartoonid);
		Log.i("====111===", "=======pic_list_=======" + mbl);
		if (mbl == null) {
			Log.i("====341===", "=======341=======");
			LoadFromNT(cartoonid, false);
		} else {
			try {
				// The row holds the raw server response. If parsing fails, pic stays null and the
				// else branch loads from the network.
				JSONObject result = new JSONObject(mbl.getData());
				pls = result.getString("pls");
				mhlx = result.getString("mhlx");
				String list = result.getString("dlist");
				pic = JsonUtil.parseUserFromJsons(list,
						new TypeToken<LinkedList<PBean>>() {
						}.getType());
				if (pls == null || pls.length() == 0) {
					pls = "0";
					mhlx = "0";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (pic != null && pic.size() != 0) {
				showpic(pic, xsstartpage);
				// The cached list is shown at once. The refresh runs 2 s later with ishavedata
				// true, so it neither rebuilds the pager nor finishes on failure.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.i("====350===", "=======359=======");
						LoadFromNT(cartoonid, true);
					}
				}, 2000);
			} else {

				LoadFromNT(cartoonid, false);
			}
		}
		if (recommd) {
			// Recommendations are appended only if the adapter exists when they arrive; see
			// remoodhandler.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.i("====350===", "=======359=======");
					LoadFromNTRemcomed(cartoonid);
				}
			}, 2000);
		}

		interAd = new InterstitialAd(this);
		interAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				Log.i("InterstitialAd", "onAdReady");
			}

			@Override
			public void onAdPresent() {
				Log.i("InterstitialAd", "onAdPresent");
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				Log.i("InterstitialAd", "onAdClick");
			}

			@Override
			public void onAdDismissed() {
				Log.i("InterstitialAd", "onAdDismissed");
				// Preloads the next ad so one may be ready at the next interval.
				interAd.loadAd();
			}

			@Override
			public void onAdFailed(String arg0) {
				Log.i("InterstitialAd", "onAdFailed");
			}

		});
		interAd.loadAd();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Deleting before saving keeps a single reading record per cartoonid.
	 */
	protected void onDestroy() {
		super.onDestroy();
		isactivityfinsh = true;
		zjlabean = new ZjlaBean();
		zjlabean.setCartoonid(cartoonid);
		zjlabean.setMc(mhmc);
		zjlabean.setCtime(Util.getdate());
		zjlabean.setZxqs(mhmcqs);
		zjlabean.setUrl(urldz);
		zjlabean.setTps(mapage + "");
		zjlabean.setStartpage(startpage);
		zjlabean.setViewpage("" + currpage);
		fdb.deleteByWhere(ZjlaBean.class, "cartoonid='"
				+ sqlQuote(zjlabean.getCartoonid()) + "'");
		fdb.save(zjlabean);
		listdlbean = null;
		imageadapter = null;
		pager = null;
		Log.i("=========", "=====458===setViewpage=========" + currpage);
	}

	/**
	 * With ishavedata true, pictures are already on screen. A network failure or a failed answer is
	 * then silent, and a success only refreshes the menu (arg1 2) instead of rebuilding the adapter.
	 */
	public void LoadFromNT(String cartoonid, final boolean ishavedata) {
		String url = "http://api.example/plist.php";
		Log.i("========", "======url===" + url);
		Map<String, String> data = new HashMap<String, String>();
		data.put("mhid", cartoonid);
		AjaxParams post = Util.postdexurl("", data);
		fh.post(url, post, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (!ishavedata) {
					showToast(ctx.getResources().getString(R.string.no_pic));
					finish();
				}
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Map<String, Type> datakey = new HashMap<String, Type>();
				datakey.put("dlist",
						new TypeToken<LinkedList<PBean>>() {
						}.getType());
				Log.i("MList", "======t=" + t);
				MessageBean msb = JsonUtil.getMssagelist((String) t, datakey);
				// Finishes only when nothing is on screen. When ishavedata is true and stat is
				// false, the else branch still reads dlist.
				if (!msb.getStat() && !ishavedata) {
					showToast(ctx.getResources().getString(R.string.no_pic));
					finish();
				} else {
					LinkedList<PBean> pillinben = (LinkedList<PBean>) msb
							.getDataMap().get("dlist");
					// An empty list with pictures already shown changes nothing.
					if (pillinben != null && pillinben.size() > 0) {
						pic = pillinben;
						String datastr = "";
						try {
							// If the response is not a JSON object, datastr stays "" and an empty
							// row is cached; onCreate then fails to parse it and loads from the
							// network.
							JSONObject result = new JSONObject((String) t);
							datastr = (String) t;
							pls = result.getString("pls");
							mhlx = result.getString("mhlx");
							if (mhlx == null || mhlx.length() == 0) {
								mhlx = "0";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message mssage = new Message();
						// arg1 1 makes loadpichandler build the pager. arg1 2 only refreshes the
						// menu, for example the comment count.
						if (ishavedata) {
							mssage.arg1 = 2;
						} else {
							mssage.arg1 = 1;
						}

						loadpichandler.sendMessage(mssage);

						final String das = datastr;
						// The cache write runs 1 s later on the main thread. Delete then save
						// leaves one row per key.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								fdb.deleteByWhere(DbList.class, "urllx= 'pic_list_"
										+ sqlQuote(cartoonid) + "'");
								DbList dl = new DbList();
								dl.setData(das);
								dl.setUrllx("pic_list_" + cartoonid);
								fdb.save(dl);
							}
						}, 1000);
					} else if (!ishavedata) {
						showToast("获取数据错误！请稍后重试！");
						finish();
					}
				}
			}
		});
	}

	public void showpic(LinkedList<PBean> pliclist, String starpage) {
		// The loading view is hidden even on the path that then finishes.
		request_layout.setVisibility(View.GONE);
		if (pliclist != null && pic.size() != 0) {
			String[] downimages = new String[pliclist.size()];
			mapage = pliclist.size();
			page_num.setText("1/" + mapage);
			dqpic = pic.get(0).getPic();
			String[] images = new String[pliclist.size()];
			for (int i = 0; i < pliclist.size(); i++) {
				String imglj = pliclist.get(i).getPic();
				// The full URL is the img_host preference plus the relative path, while dqpic
				// keeps only the relative path.
				images[i] = SharedPreferencesUtil.getString(Config.img_host)
						+ imglj;
				Log.i(Tag, images[i]);
			}
			// The adapter receives pagehandlervisable, and any message to that handler toggles the
			// action bar and banner.
			imageadapter = new ImageAdapter(images, downimages, refer, ctx,
					imageLoader, options3, pagehandlervisable, mhlx);
			pager.setAdapter(imageadapter);
			ZjlaBean bean = Util.findBean(fdb, ZjlaBean.class,
					" cartoonid='" + sqlQuote(cartoonid) + "'");
		} else {
			showToast("获取数据错误！请稍后重试！");
			finish();
		}
	}

	private List<dlBean> listdlbean;
	/** 当前页 */
	private Handler pagehandler = new Handler() {
		public void handleMessage(Message msg) {
			page_num.setText(msg.arg1 + "/" + mapage + "");
			// With rand 42, the interstitial is due on pages 42 and 84. If no ad is ready, one is
			// requested for next time.
			if (rand > 0 && (msg.arg1 % rand == 0)) {
				if (interAd.isAdReady()) {
					interAd.showAd(MhdetailActivity.this);
				} else {
					interAd.loadAd();
				}
			}
			// On recommendation pages dqpic keeps the last picture, so save and wallpaper still
			// act on it.
			if (pic != null && pic.size() > 0 && msg.arg1 - 1 < pic.size()) {
				dqpic = pic.get(msg.arg1 - 1).getPic();
			}
			final ActionBar actionBar = getActionBar();
			// A page number beyond the picture list is an appended recommendation page. With 30
			// pictures, arg1 31 switches the title to recommendations.
			if (msg.arg1 - 1 >= pic.size()) {
				isshowrecommod = true;
				actionBar.setTitle("推荐图集");
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				page_num.setVisibility(View.INVISIBLE);
				actionBar.show();
			} else {
				// The picture view is restored only once, on the first picture page after leaving
				// the recommendations.
				if (isshowrecommod) {
					isshowrecommod = false;
					page_num.setVisibility(View.VISIBLE);
					actionBar.setTitle(R.string.app_name);
					getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
					actionBar.show();
				}
			}
		};
	};

	/**
	 * Appends the topicId of each neighbouring entry whose pictures are not found locally. With
	 * "7", a next entry with topic 8 that is not stored and a previous entry that is stored, the
	 * result is "7,8". Any exception returns the argument unchanged.
	 */
	public String gettopicIdS(String dptopID) {
		String topicIds = dptopID;
		try {
			if (listdlbean != null && !listdlbean.isEmpty()) {
				if (listindex + 1 < listdlbean.size()
						&& listdlbean.get(listindex + 1) != null) {
					LinkedList<String> nexpic = Util.getpicbeanonloact(fdb,
							listdlbean.get(listindex + 1).getCartoonid(),
							listdlbean.get(listindex + 1).getTopicId());
					if (nexpic == null) {
						topicIds += ","
								+ listdlbean.get(listindex + 1).getTopicId();
					}
				}
			}
			if (listdlbean != null && !listdlbean.isEmpty()
					&& listindex - 1 >= 0
					&& listdlbean.get(listindex - 1) != null) {
				LinkedList<String> nexpic = Util.getpicbeanonloact(fdb,
						listdlbean.get(listindex - 1).getCartoonid(),
						listdlbean.get(listindex - 1).getTopicId());
				if (nexpic == null) {
					topicIds += ","
							+ listdlbean.get(listindex - 1).getTopicId();
				}
			}
			dptopID = topicIds;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dptopID;
	}

	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		// The up arrow arrives as android.R.id.home, which closes the activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getMenuInflater().inflate(R.menu.view_large, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
		}
			return true;
		case R.id.action_pl: {
			// The comments screen gets this gallery's mhid and a blank mhmc, wrapped in Data.
			HashMap<String, String> d = new HashMap<String, String>();
			d.put("mhid", this.cartoonid);
			d.put("mhmc", "");
			Data da = new Data();
			da.setData(d);
			Intent intent = new Intent();
			intent.setClass(this, PlActivity.class);
			intent.putExtra("data", da);
			startActivity(intent);
		}
			return true;
		case R.id.action_collect:
			setmylove();
			return true;
		case R.id.action_save:
			saveToGallery();
			return true;
		case R.id.action_wallpaper:
			setWallpaper();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Runs on a worker thread and reports 1000 for success or 2000 for failure to mHandler. An
	 * empty dqpic fails at once.
	 */
	private void saveToGallery() {
		new Thread() {
			public void run() {
				String picPath = dqpic;
				if (dqpic == null || dqpic.length() == 0) {
					mHandler.sendEmptyMessage(2000);
					return;
				}

				try {
					// If the disk cache has no file for dqpic, no message is sent and no toast
					// appears.
					File file = ImageLoader.getInstance().getDiscCache()
							.get(picPath);
					if (file != null && file.exists()) {
						// insertImage copies the file into MediaStore and returns a content URI;
						// "belle" plus the path becomes its title and description.
						String imageUri = MediaStore.Images.Media.insertImage(
								getContentResolver(),
								file.getAbsolutePath(), "belle" + picPath,
								"belle" + picPath);
						// The DATA column gives the stored file's path for the media scan
						// broadcast. A missing path returns without a toast.
						String[] projection = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(Uri.parse(imageUri),
								projection, null, null, null);
						String filePath = null;
						if (cursor != null) {
							try {
								int column = cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								filePath = cursor.getString(column);
							} finally {
								cursor.close();
							}
						}
						if (filePath == null) {
							return;
						}

						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile(new File(filePath))));
						mHandler.sendEmptyMessage(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2000);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
					mHandler.sendEmptyMessage(2000);
				}
			}
		}.start();
	}

	/**
	 * Uses the same disk cache lookup as saveToGallery. The stream is closed by
	 * try-with-resources, and a missing file or any exception ends in 4000.
	 */
	private void setWallpaper() {
		new Thread() {
			public void run() {
				String picPath = dqpic;
				if (dqpic == null || dqpic.length() == 0) {
					mHandler.sendEmptyMessage(4000);
					return;
				}
				if (!TextUtils.isEmpty(picPath)) {
					File file = ImageLoader.getInstance().getDiscCache()
							.get(picPath);
					if (file != null && file.exists()) {
						WallpaperManager wallpaperManager = WallpaperManager
								.getInstance(MhdetailActivity.this);
						try (FileInputStream in = new FileInputStream(file)) {
							wallpaperManager.setStream(in);
							mHandler.sendEmptyMessage(3000);
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				mHandler.sendEmptyMessage(4000);
			}
		}.start();
	}

	/**
	 * Created on the main thread, so worker threads post result codes here and the toasts run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			case 1000:
				showToast(R.string.save_gallery_success);
				break;
			case 2000:
				showToast(R.string.save_gallery_fail);
				break;
			case 3000:
				showToast(R.string.set_wallpaper_success);
				break;
			case 4000:
				showToast(R.string.set_wallpaper_fail);
				break;
			}
		}

	};
	/**
	 * arg1 1 builds the pager unless the activity was destroyed. Every message invalidates the
	 * menu so the new pls shows.
	 */
	private Handler loadpichandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1 && !isactivityfinsh) {
				showpic(pic, xsstartpage);
			}
			getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		}
	};
	private AdView ad;
	/**
	 * Any message toggles the bars, whatever it carries. The banner returns only when ads are
	 * enabled.
	 */
	private Handler pagehandlervisable = new Handler() {
		public void handleMessage(Message msg) {
			ishow = !ishow;
			ActionBar actionBar = getActionBar();
			if (actionBar.isShowing()) {
				actionBar.hide();
				ad.setVisibility(View.GONE);
			} else {
				actionBar.show();
				if (Util.getggvisable()) {
					ad.setVisibility(View.VISIBLE);
				}
			}
		};
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem action_pl = menu.findItem(R.id.action_pl);
		MenuItem action_settings1 = menu.findItem(R.id.action_settings1);
		MenuItem action_collect = menu.findItem(R.id.action_collect);
		action_pl.setTitle(pls + "跟贴");
		if (isshowrecommod) {
			action_pl.setVisible(false);
			action_settings1.setVisible(false);
		} else {
			action_pl.setVisible(true);
			action_settings1.setVisible(true);
		}
		mlove = Util.findBean(fdb, MyLoveBean.class,
				"cartoonid ='" + sqlQuote(cartoonid) + "'");
		if (mlove != null) {
			action_collect.setTitle("取消收藏");
		} else {
			action_collect.setTitle("收藏");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Failures are ignored. Only a true stat with a non-empty "data" list is passed on.
	 */
	public void LoadFromNTRemcomed(String cartoonid) {
		String url = "http://api.example/gerrecommd.php";
		Log.i("========", "======url===" + url);
		Map<String, String> data = new HashMap<String, String>();
		data.put("mhid", cartoonid);
		AjaxParams post = Util.postdexurl("", data);
		fh.post(url, post, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Map<String, Type> datakey = new HashMap<String, Type>();
				datakey.put("data",
						new TypeToken<LinkedList<Recommod>>() {
						}.getType());
				Log.i("MList", "======t=" + t);
				MessageBean msb = JsonUtil.getMssagelist((String) t, datakey);
				if (msb.getStat()) {
					LinkedList<Recommod> recommodbean = (LinkedList<Recommod>) msb
							.getDataMap().get("data");
					if (recommodbean != null && recommodbean.size() > 0) {
						recoomd = recommodbean;
						Message msg = new Message();
						msg.arg1 = 1;
						remoodhandler.sendMessage(msg);
					}
				}

			}
		});
	}

	/**
	 * If the adapter is not built yet, the list stays only in recoomd.
	 */
	private Handler remoodhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (imageadapter != null) {
				imageadapter.addrecommd(recoomd);
			}
		}
	};

	/**
	 * Needs img_url from the extras. The toggle follows mlove from the last onPrepareOptionsMenu,
	 * and invalidating the menu flips the item title.
	 */
	public void setmylove() {
		if (img_url != null && img_url.length() >= 1) {
			if (mlove != null) {
				fdb.deleteByWhere(MyLoveBean.class, "cartoonid ='" + sqlQuote(cartoonid)
						+ "'");
				mlove = null;
				showToast_large("已取消收藏！");
			} else {
				mlove = new MyLoveBean();
				mlove.setCartoonid(cartoonid);
				mlove.setMc("");
				mlove.setZxqs("");
				mlove.setGxsj("");
				mlove.setImg_url(img_url);
				fdb.save(mlove);
				showToast_large("收藏成功！");
			}
			getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		} else {
			showToast("收藏 失败！");
		}
	}

	InterstitialAd interAd;
}
