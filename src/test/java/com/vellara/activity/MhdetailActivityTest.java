/*
 * Exercises the album screen against the stub backend and a seeded FinalDb cache. Tests open
 * MhdetailActivity with album id, title and picture URL extras. They then wait on the page
 * counter, the cache, toasts, the action bar and the started intent. cache writes a picture list
 * in the form the screen stores, and two ContentProviders stand in for MediaStore when saving.
 */
package com.vellara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.conf.Config;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellara.R;
import com.vellara.enty.Data;
import com.vellara.enty.DbList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MhdetailActivityTest extends BackendTest {
	/**
	 * Picture URL passed as img_url; openedAndPictureCached waits for it in the disk cache.
	 */
	private static final String RED = "http://img.example/pics/red.png";
	/**
	 * The last opened screen, kept so tests can pause, stop and destroy it.
	 */
	private ActivityController<MhdetailActivity> controller;

	private MhdetailActivity open(String mhid, String imgUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MhdetailActivity.class)
				.putExtra("mhid", mhid).putExtra("mhmc", "晨光").putExtra("img_url", imgUrl);
		controller = Robolectric.buildActivity(MhdetailActivity.class, intent).setup();
		return controller.get();
	}

	private MhdetailActivity opened() throws Exception {
		MhdetailActivity a = open("101", RED);
		// The backend's album 101 has three pictures, so a counter of 1/3 means its list is shown.
		await(() -> counter(a).equals("1/3"));
		return a;
	}

	private static String counter(MhdetailActivity a) {
		return ((TextView) a.findViewById(R.id.page_num)).getText().toString();
	}

	private static Menu menu(MhdetailActivity a) {
		// MenuBuilder gives a real menu to inflate into, so items can be checked after
		// onPrepareOptionsMenu.
		Menu menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	private static ViewPager pager(MhdetailActivity a) {
		return (ViewPager) a.findViewById(R.id.pager);
	}

	private static void cache(String mhid, int pictures) {
		StringBuilder dlist = new StringBuilder();
		for (int i = 1; i <= pictures; i++) {
			// Example: pictures 2 builds {"pic":"p1"},{"pic":"p2"}, with a comma before every
			// entry but the first.
			dlist.append(i == 1 ? "" : ",").append("{\"pic\":\"p").append(i).append("\"}");
		}
		DbList dl = new DbList();
		dl.setUrllx("pic_list_" + mhid);
		// Saved under pic_list_ plus the id, without a stat key, as Util.getpicbeanonloact reads
		// it.
		dl.setData("{\"pls\":\"0\",\"mhlx\":\"0\",\"dlist\":[" + dlist + "]}");
		FinalDb.create(RuntimeEnvironment.getApplication()).save(dl);
	}

	@Test
	public void opensAlbumAndCachesItsList() throws Exception {
		opened();
		// The backend's list names blue.png, so seeing it proves the answer was cached.
		await(() -> cached("pic_list_101").contains("blue.png"));
	}

	@Test
	public void cachedAlbumShowsAtOnceThenIsRefreshed() throws Exception {
		cache("101", 2);
		MhdetailActivity a = open("101", RED);
		assertEquals("1/2", counter(a));
		await(() -> cached("pic_list_101").contains("blue.png"));
		// The backend does not know 999, yet a cached list must keep the screen open.
		cache("999", 2);
		MhdetailActivity gone = open("999", RED);
		// A 3 s deadline lets await return before its own limit, and the assertion then checks the
		// screen did not finish.
		long end = System.currentTimeMillis() + 3000;
		await(() -> gone.isFinishing() || System.currentTimeMillis() > end);
		assertFalse(gone.isFinishing());
	}

	@Test
	public void unknownAlbumToastsAndCloses() throws Exception {
		MhdetailActivity a = open("999", RED);
		// Without a cache, an unknown album toasts no_pic and closes.
		await(a::isFinishing);
		assertEquals(a.getString(R.string.no_pic), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageTurnsCountAndShowOneInterstitialWithinFortyFivePages() throws Exception {
		setting(Config.ggvisable, "true");
		cache("101", 45);
		MhdetailActivity a = open("101", RED);
		// Index 1 reads 2/45, as the counter is the index plus one over the count.
		pager(a).setCurrentItem(1);
		shadowOf(a.getMainLooper()).idle();
		assertEquals("2/45", counter(a));
		for (int i = 2; i < 45; i++) {
			pager(a).setCurrentItem(i);
		}
		shadowOf(a.getMainLooper()).idle();
		// Turning through all 45 pages must present exactly one interstitial.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").stream()
				.filter(l -> l.msg.equals("onAdPresent")).count());
	}

	@Test
	public void recommendationPageOpensAnAlbumAndPicturesRestoreTheTitle() throws Exception {
		MhdetailActivity a = opened();
		// Three pictures plus the recommendation page make four pages; index 3 is the list.
		await(() -> pager(a).getAdapter().getCount() == 4);
		pager(a).setCurrentItem(3);
		await(() -> "推荐图集".equals(a.getActionBar().getTitle()));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.page_num).getVisibility());
		Menu menu = menu(a);
		a.onPrepareOptionsMenu(menu);
		// On the list, the counter hides and the comment action is not offered.
		assertFalse(menu.findItem(R.id.action_pl).isVisible());
		ScrollView page = null;
		// The pager keeps neighbouring pages as children in no fixed order, so the list is found
		// by type.
		for (int i = 0; i < pager(a).getChildCount(); i++) {
			if (pager(a).getChildAt(i) instanceof ScrollView) {
				page = (ScrollView) pager(a).getChildAt(i);
			}
		}
		((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
		// Tapping the first row opens the album screen for the first recommendation, 102 in the
		// stub; returning to a picture then restores the app name and counter.
		assertEquals("102", shadowOf(a).getNextStartedActivity().getStringExtra("mhid"));
		pager(a).setCurrentItem(2);
		await(() -> a.getString(R.string.app_name).equals(a.getActionBar().getTitle()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.page_num).getVisibility());
	}

	@Test
	public void tapOnPictureHidesThenShowsBarAndBanner() throws Exception {
		setting(Config.ggvisable, "true");
		MhdetailActivity a = opened();
		// A tap on a picture hides the action bar and the banner; a second tap brings both back.
		pager(a).getChildAt(0).performClick();
		await(() -> !a.getActionBar().isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
		pager(a).getChildAt(0).performClick();
		await(() -> a.getActionBar().isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void commentItemOpensTheCommentsOfThisAlbum() throws Exception {
		MhdetailActivity a = opened();
		shadowOf(a).clickMenuItem(R.id.action_pl);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PlActivity.class.getName(), next.getComponent().getClassName());
		// The id goes inside a Data extra, as PlActivity reads it.
		assertEquals("101", ((Data) next.getSerializableExtra("data")).getData().get("mhid"));
	}

	@Test
	public void collectTogglesAndNeedsAPicture() throws Exception {
		MhdetailActivity a = opened();
		Menu menu = menu(a);
		// The first click collects and toasts success, and the item then offers to cancel; the
		// second click undoes both.
		shadowOf(a).clickMenuItem(R.id.action_collect);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		a.onPrepareOptionsMenu(menu);
		assertEquals("取消收藏", menu.findItem(R.id.action_collect).getTitle());
		shadowOf(a).clickMenuItem(R.id.action_collect);
		assertEquals("已取消收藏！", ShadowToast.getTextOfLatestToast());
		a.onPrepareOptionsMenu(menu);
		assertEquals("收藏", menu.findItem(R.id.action_collect).getTitle());
		// A screen opened without a picture URL cannot collect.
		shadowOf(open("101", null)).clickMenuItem(R.id.action_collect);
		assertEquals("收藏 失败！", ShadowToast.getTextOfLatestToast());
	}

	/** Robolectric has no MediaStore: this one keeps the inserted picture in a file. */
	public static class Gallery extends ContentProvider {
		/**
		 * One file in the cache dir stands for the single inserted picture.
		 */
		private File file() {
			return new File(getContext().getCacheDir(), "gallery.jpg");
		}

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Every insert returns row 1 of the given uri, which openFile and query then resolve
			// to the file.
			return ContentUris.withAppendedId(uri, 1);
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file(), ParcelFileDescriptor.parseMode(mode));
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"_data"});
			c.addRow(new Object[] {file().getPath()});
			return c;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 1;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 1;
		}

		public String getType(Uri uri) {
			return null;
		}
	}

	/** A gallery that runs out of memory. */
	public static class FullGallery extends Gallery {
		/**
		 * Makes the insert fail, so the save reports failure.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			throw new OutOfMemoryError();
		}
	}

	private MhdetailActivity openedAndPictureCached() throws Exception {
		MhdetailActivity a = opened();
		// Saving and setting the wallpaper read the shown picture from the disk cache, so it must
		// be there first.
		await(() -> ImageLoader.getInstance().getDiskCache().get(RED).exists());
		return a;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveCopiesTheShownPictureIntoTheGallery() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MhdetailActivity a = openedAndPictureCached();
		shadowOf(a).clickMenuItem(R.id.action_save);
		await(() -> a.getString(R.string.save_gallery_success).equals(ShadowToast.getTextOfLatestToast()));
		// A non-empty file shows the picture bytes were written through openFile.
		assertTrue(new File(a.getCacheDir(), "gallery.jpg").length() > 0);
		// Swapping in FullGallery makes the second save fail.
		Robolectric.setupContentProvider(FullGallery.class, MediaStore.AUTHORITY);
		shadowOf(a).clickMenuItem(R.id.action_save);
		await(() -> a.getString(R.string.save_gallery_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wallpaperIsSetFromTheShownPicture() throws Exception {
		MhdetailActivity a = openedAndPictureCached();
		shadowOf(a).clickMenuItem(R.id.action_wallpaper);
		await(() -> a.getString(R.string.set_wallpaper_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void closingKeepsOneHistoryRowWithPageAndCount() throws Exception {
		// A listening socket that never answers on its own: the screen's request waits here while
		// the screen is destroyed.
		try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			proxy(held.getLocalPort());
			open("101", RED);
			controller.pause().stop().destroy();
			try (Socket s = held.accept()) {
				// Reading the request first makes sure the client has sent it before the late
				// answer goes out.
				s.getInputStream().read(new byte[8192]);
				// The late answer has three entries, the first named late, so its cache entry can
				// be told apart from the backend's.
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n"
						+ "{\"stat\":true,\"pls\":\"0\",\"mhlx\":\"0\",\"dlist\":[{\"pic\":\"late\"},{},{}]}").getBytes());
				s.shutdownOutput();
				// Draining until the client closes avoids closing the socket with unread input,
				// which could reset the connection.
				s.getInputStream().transferTo(OutputStream.nullOutputStream());
			}
		}
		proxy(port);
		// An answer arriving after destroy is still written to the cache.
		await(() -> cached("pic_list_101").contains("late"));
		// Two visits that each turn to index 1 and close must leave one row, not two.
		for (int run = 0; run < 2; run++) {
			MhdetailActivity a = opened();
			pager(a).setCurrentItem(1);
			controller.pause().stop().destroy();
		}
		try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("afinal.db", 0, null);
				Cursor c = db.rawQuery("SELECT tps, viewpage FROM ZjlaBean WHERE cartoonid='101'", null)) {
			// tps is the picture count, 3, and viewpage the index turned to, 1.
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("3", c.getString(0));
			assertEquals("1", c.getString(1));
		}
	}
}
