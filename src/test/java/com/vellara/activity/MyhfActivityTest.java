/*
 * Robolectric tests of MyhfActivity's list of a user's replies. Each test stores a login through
 * setting, builds the activity, then polls with await until the list's row count, a shown layout
 * or the latest toast reaches what it expects. rows reads the count from the adapter, and pull
 * drives the list with raw touch events, so paging and reloading are set off the way a finger
 * would. The expected counts follow pages of two rows: two after page one, three after page two,
 * then an empty page.
 */
package com.vellara.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.conf.Config;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellara.R;
import com.vellara.enty.DbList;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyhfActivityTest extends BackendTest {

	/**
	 * Both settings are stored before the activity is built, because the tests expect a request to
	 * follow from creation alone, so values set later could come too late.
	 */
	private static MyhfActivity open(String name, String password) {
		setting(Config.dlname, name);
		setting(Config.dlpasswd, password);
		return Robolectric.buildActivity(MyhfActivity.class).setup().get();
	}

	/**
	 * Counts data rows only: once a list has headers or footers, ListView wraps its adapter in a
	 * HeaderViewListAdapter, so the wrapped adapter is counted. A list that has no adapter yet
	 * counts as 0. PlActivityTest reuses this method.
	 */
	static int rows(BaseActivity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.mh_listView)).getRefreshableView();
		return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static boolean shown(BaseActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Drags the list from fromY to toY and lets go. */
	private static void pull(MyhfActivity a, int fromY, int toY) {
		View v = a.findViewById(R.id.mh_listView);
		// Every event shares one down time and event time, so only the coordinates differ from one
		// event to the next.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Ten MOVE steps make the drag gradual rather than a jump; from 400 to 50 they go 365,
		// 330, … 50 in steps of 35.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void cachedRepliesShowAtOnceThenPageOneIsFetchedAndCached() throws Exception {
		// The cached row, stored under the key myhf_reader for the login reader, must show before
		// any answer arrives; the network answer then replaces it and the cache is rewritten.
		DbList dl = new DbList();
		dl.setUrllx("myhf_reader");
		dl.setData("[{\"username\":\"小林\",\"content\":\"旧回复\"}]");
		FinalDb.create(RuntimeEnvironment.getApplication()).save(dl);
		setting(Config.dlname, "reader");
		setting(Config.dlpasswd, "secret");
		// created only: the answer from the network can't have come yet
		MyhfActivity a = Robolectric.buildActivity(MyhfActivity.class).create().get();
		// One row, because the cached JSON array holds a single reply.
		assertEquals(1, rows(a));
		// Two rows and not three: page one replaces the cached row instead of being added to it.
		await(() -> rows(a) == 2);
		await(() -> cached("myhf_reader").contains("谢谢推荐"));
	}

	@Test
	public void pullUpPagesToTheEndAndPullDownReloadsPageOne() throws Exception {
		MyhfActivity a = open("reader", "secret");
		await(() -> rows(a) == 2);
		// The finger moves up (400 to 50), which pulls from the end of the list; page two adds one
		// row, so 2 + 1 = 3.
		pull(a, 400, 50);
		await(() -> rows(a) == 3);
		// Page three is empty, and the activity reports that with a toast instead of a row.
		pull(a, 400, 50);
		await(() -> "没有更多回复了！".equals(ShadowToast.getTextOfLatestToast()));
		// The finger moves down, which is a pull to refresh: page one is loaded again, and the
		// list goes back to two rows instead of keeping three.
		pull(a, 50, 400);
		await(() -> rows(a) == 2);
	}

	@Test
	public void noRepliesShowTheEmptyLayout() throws Exception {
		MyhfActivity a = open("quiet", "secret");
		// The login quiet is expected to have no replies, so the empty layout shows instead of
		// rows.
		await(() -> shown(a, R.id.road_empty_layout));
	}

	@Test
	public void networkFailureShowsTheFailureLayoutAndATapRetries() throws Exception {
		// With proxy(1) the test expects a lost connection: the failure layout and the
		// no_connection toast. proxy(port) must come before the tap, so that the retry can reach
		// two rows.
		proxy(1);
		MyhfActivity a = open("reader", "secret");
		await(() -> shown(a, R.id.loading_failure_layout));
		assertEquals(a.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		proxy(port);
		a.findViewById(R.id.loading_failure_layout).performClick();
		await(() -> rows(a) == 2);
	}

	@Test
	public void wrongLoginToastsErrorConnection() throws Exception {
		MyhfActivity a = open("reader", "wrong");
		await(() -> shown(a, R.id.loading_failure_layout));
		// A rejected password must give error_connection and not no_connection, which keeps a
		// failed login apart from a failed network.
		assertEquals(a.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
	}
}
