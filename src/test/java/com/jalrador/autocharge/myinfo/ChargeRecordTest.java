/*
 * Checks the charge record list against deals seeded with WalletTestBase helpers. It covers pages
 * of three rows, pulling up to load more until all seven are shown, a "no more" toast that can be
 * raised again, and pulling down to go back to the first page. It also checks that a load that
 * failed retries the same page, shows the empty text, and runs the per-row stop and charge-again
 * actions, each confirmed in a dialog. History orders are checked with no seeding, on open and
 * after a refresh.
 */
package com.jalrador.autocharge.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.myinfo.activity.ChargeRecordActivity;
import com.jalrador.autocharge.myinfo.activity.HistoryOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 16: charge records (pages, refresh, load more, empty, stop / charge again) and history orders. */
@RunWith(RobolectricTestRunner.class)
public class ChargeRecordTest extends WalletTestBase {

	private static int rows(ListView lv) {
		// The list's adapter is cast to HeaderViewListAdapter, and the wrapped count leaves out
		// header and footer views; another adapter type makes the cast throw.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void settle() {
		// Two seconds of fake time let the pull animations and delayed posts finish.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Scrolls the list to its end and pulls it further up. */
	private static void pullUp(View pull) {
		// Four drags, each from 20 pixels above the bottom to 20 pixels from the top, scroll to
		// the end and then pull past it.
		for (int i = 0; i < 4; i++) {
			drag(pull, pull.getHeight() - 20, 20);
		}
		settle();
	}

	@Test
	public void pagesOfThreeRefreshAndLoadMoreUntilTheTotal() throws Exception {
		String userId = newUser(10000);
		for (int i = 0; i < 7; i++) {
			// Only the last of the seven deals gets true, and row 0 is expected to be that one, so
			// the list shows the newest first.
			deal(userId, "200002", i == 6);
		}
		logIn(userId);
		ChargeRecordActivity a = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.myinfo_charge_recorde_activity_listview_id);
		View pull = a.findViewById(R.id.myinfo_charge_recorde_activity_pulldown_listview);
		waitUntil(() -> rows(lv) == 3);
		View newest = lv.getAdapter().getView(0, null, lv);
		assertEquals("充电中", text(newest, R.id.myinfo_charge_record_status_id));
		assertEquals("已取消", text(lv.getAdapter().getView(1, null, lv), R.id.myinfo_charge_record_status_id));

		// Each pull adds the next page of three: 3, then 6, then 7. The next pull finds nothing
		// and raises the no-more toast.
		pullUp(pull);
		waitUntil(() -> rows(lv) == 6);
		pullUp(pull);
		waitUntil(() -> rows(lv) == 7);
		pullUp(pull);
		assertEquals("没有数据啦", ShadowToast.getTextOfLatestToast());
		pullUp(pull); // the foot is free again after "no more"
		// A count of 2 means the fourth pull raised the toast again.
		assertEquals(2, ShadowToast.shownToastCount());

		// The list goes back to the top before dragging down; the refresh then leaves only the
		// first page of three.
		lv.setSelection(0);
		settle();
		drag(pull, 20, pull.getHeight() - 20);
		settle();
		waitUntil(() -> rows(lv) == 3);
	}

	@Test
	public void loadMoreAfterAFailedOneAsksForTheSamePage() throws Exception {
		String userId = newUser(10000);
		for (int i = 0; i < 7; i++) {
			deal(userId, "200002", false);
		}
		logIn(userId);
		ChargeRecordActivity a = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.myinfo_charge_recorde_activity_listview_id);
		View pull = a.findViewById(R.id.myinfo_charge_recorde_activity_pulldown_listview);
		waitUntil(() -> rows(lv) == 3);
		// The load with no server shows the no-network text. The next pull must still bring rows 4
		// to 6, so the failed page was not counted as loaded.
		AccountTest.withNoServer(() -> {
			pullUp(pull);
			waitUntil(() -> "没有网络，点击屏幕刷新".equals(text(a, R.id.myinfo_charge_recorde_activity_no_net_id)));
		});
		pullUp(pull);
		waitUntil(() -> rows(lv) == 6);
	}

	@Test
	public void noRecordsShowsTheEmptyText() throws Exception {
		logIn(newUser(0));
		ChargeRecordActivity a = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
		waitUntil(() -> a.findViewById(R.id.myinfo_charge_recorde_activity_no_net_id).getVisibility() == View.VISIBLE);
		assertEquals("暂无记录，点击屏幕刷新", text(a, R.id.myinfo_charge_recorde_activity_no_net_id));
	}

	/**
	 * Clicks the positive button of the latest dialog, then lets the request and its dialogs
	 * settle.
	 */
	private static void confirmTip() {
		latestDialog().findViewById(R.id.positiveButton).performClick();
		settle();
	}

	@Test
	public void rowStopsChargingAndChargesAgain() throws Exception {
		String userId = newUser(10000);
		deal(userId, "300001", true);
		logIn(userId);
		ChargeRecordActivity a = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.myinfo_charge_recorde_activity_listview_id);
		waitUntil(() -> rows(lv) == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("断电", text(row, R.id.myinfo_charge_record_action_id));
		row.findViewById(R.id.myinfo_charge_record_action_id).performClick();
		assertEquals("让你的爱车结束通电!!!", dialogText(R.id.message));
		confirmTip();
		waitUntil(() -> "操作成功".equals(dialogText(R.id.message)));
		int status = call("listChargeDeal.json", "userId=" + userId + "&num=1&page=1").getAsJsonArray("data")
				.get(0).getAsJsonObject().get("dealStatus").getAsInt();
		assertTrue("stopped: " + status, status == 7 || status == 99); // cancelled, or done if it drew some

		drag(a.findViewById(R.id.myinfo_charge_recorde_activity_pulldown_listview), 20, 400);
		settle();
		waitUntil(() -> rows(lv) == 1 && "再次下单".equals(text(lv.getAdapter().getView(0, null, lv), R.id.myinfo_charge_record_action_id)));
		row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.myinfo_charge_record_action_id).performClick();
		assertEquals("确定使用开关300001再次充电吗？", dialogText(R.id.message));
		confirmTip();
		waitUntil(() -> "操作成功".equals(dialogText(R.id.message)));
		assertEquals("2", call("listChargeDeal.json", "userId=" + userId + "&num=1&page=1").get("msg").getAsString());
	}

	@Test
	public void historyOrdersAsWritten() {
		HistoryOrderActivity a = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.myinfo_historyorder_activity_listview_id);
		assertEquals("B4545555345345", text(lv.getAdapter().getView(0, null, lv), R.id.myinfo_historyorder_item_orderNo_id));
		drag(a.findViewById(R.id.myinfo_historyorder_activity_pulldown_listview), 20, 400);
		settle();
		assertEquals(2, rows(lv));
		assertEquals("1", text(lv.getAdapter().getView(0, null, lv), R.id.myinfo_historyorder_item_money_id));
	}
}
