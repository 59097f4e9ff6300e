/*
 * Drives MaintainActivity for station 1 through its fragment screens against the stub server: the
 * station screen, module selection, the space screen, the device screens and the device selection
 * list. start sets the activity and controller fields, and recreate replaces them, so every test
 * calls start before using any helper. top finds the fragment currently in the maintain container,
 * and the other helpers read or act on that fragment, so they follow navigation without holding
 * view references. rows flattens each list row into a "|"-joined string, so assertions and tapRow
 * can match rows by their text. whileDown takes one server path down around a step, waits for the
 * failure toast and for the loading overlay to be gone, and restores the path in finally. Several
 * tests change the server's data; the failure test uses putBack to undo each swap it triggers.
 */
package com.jalrador.autocharge.maintain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.ServerTest;
import com.jalrador.autocharge.maintain.activity.MaintainActivity;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Station maintenance (seed: station 1 with managing module MNG-000001, spaces A01-A04; space 101
 * holds pile 1001, lock 1002, detector 1003; space 102 pile 1004; piles 1007 and 1008 are free).
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainTest extends ServerTest {

	/**
	 * Each helper reaches its screens through this field, so it has to be replaced after a
	 * recreate.
	 */
	private MaintainActivity activity;
	private ActivityController<MaintainActivity> controller;

	private void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainActivity.class).putExtra("stationId", 1);
		// a shown screen's window has focus, so the keyboard's keys reach it
		controller = Robolectric.buildActivity(MaintainActivity.class, intent).setup().windowFocusChanged(true);
		activity = controller.get();
	}

	/** The screen on top of the stack. */
	private View top() {
		// Looking the fragment up by container ID returns the one currently placed there, which is
		// the top screen.
		Fragment f = activity.getFragmentManager().findFragmentById(R.id.maintain_framelayout_container);
		return f.getView();
	}

	private String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	/** The status text of an included label/value/status row; null while that screen is not on top. */
	private String status(int rowId) {
		View row = top().findViewById(rowId);
		return row == null ? null : ((TextView) row.findViewById(R.id.status_tv)).getText().toString();
	}

	private ListView list(int id) {
		return (ListView) top().findViewById(id);
	}

	/** Each row's texts as the list shows them, joined by "|"; a hidden view counts as "-". */
	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<>();
		// Checking the adapter in the loop condition returns an empty list while the list has no
		// data yet, so waits can poll rows before loading ends.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			StringBuilder b = new StringBuilder();
			// Each row is inflated fresh with a null convertView, so the string reflects only that
			// position's data.
			texts(lv.getAdapter().getView(i, null, lv), b);
			rows.add(b.toString());
		}
		return rows;
	}

	private static void texts(View v, StringBuilder b) {
		// A hidden view adds "-" with no separator, and its children are skipped; for example, a
		// name, a key and a hidden selection image give 管理模块1|MNG-000002|-.
		if (v.getVisibility() != View.VISIBLE) {
			b.append("-");
		} else if (v instanceof TextView) {
			// This branch also covers EditText and Button, since both extend TextView.
			b.append(((TextView) v).getText()).append("|");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	private void tapRow(int listId, String containing) {
		ListView lv = list(listId);
		List<String> rows = rows(lv);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(containing)) {
				// A freshly inflated row is passed in, not the list's own child, and the click
				// listener receives i as both position and ID.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The failure message lists every row seen, showing what the screen held instead.
		throw new AssertionError(containing + " not in " + rows);
	}

	private void back() {
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		top().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the step while the server fails the path: the screen says so and takes its loading overlay away. */
	private void whileDown(String path, String toast, Runnable step) {
		// Clearing toasts stops a matching toast from an earlier step from satisfying the wait at
		// once.
		ShadowToast.reset();
		server.setPathDown(path, true);
		try {
			step.run();
			// Both conditions are needed, because the toast alone can appear before the overlay is
			// hidden.
			waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())
					&& activity.findViewById(R.id.loading_process_layout).getVisibility() == View.GONE);
		} finally {
			server.setPathDown(path, false);
		}
	}

	/** From the space screen: the device's screen, then the list to swap it from. */
	private void openSelect(String device, int idView) {
		// The device row opens its screen, and the ID view on that screen opens the selection
		// list; the list's adapter marks the end of loading.
		tapRow(R.id.space_device_List_view, device);
		click(idView);
		waitUntil(() -> list(R.id.device_List_view).getAdapter() != null);
	}

	/** Another maintainer puts the old device back in space A01, straight at the server. */
	private static void putBack(int now, int old) throws IOException {
		// stationId 1 and spaceId 101 are fixed, so this serves only space A01; now is the key
		// bound at the moment and old is the one to restore.
		new URL(server.baseUrl() + "/updateDeviceRelation.json?stationId=1&spaceId=101&oldModuleKey=" + now + "&newModuleKey=" + old).openStream().close();
	}

	@Test
	public void stationShowsNameAddressModuleAndSpaces() {
		start();
		// The test waits for both the four spaces and a non-empty name, because they come from
		// separate requests that may finish in either order.
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4 && text(R.id.station_name_val).length() > 0);
		assertEquals("中关村充电站", text(R.id.station_name_val));
		assertEquals("北京市海淀区中关村大街1号", text(R.id.station_address_val));
		assertEquals("MNG-000001", text(R.id.station_mng_id));
		assertEquals("正常", text(R.id.station_mng_status));
		List<String> spaces = rows(list(R.id.station_space_List_view));
		// Each row reads: the static label, the space name and the status, each followed by "|".
		assertEquals("停车位|A01车位|商用|", spaces.get(0));
		assertEquals("停车位|A03车位|调测|", spaces.get(2));
		assertEquals(View.GONE, activity.findViewById(R.id.loading_process_layout).getVisibility());

		// the space screen: its name, status and devices; each device opens its own screen
		tapRow(R.id.station_space_List_view, "A01车位");
		waitUntil(() -> list(R.id.space_device_List_view).getAdapter() != null);
		// The space name sits in the row's status_tv, which is why status() is used here rather
		// than text().
		assertEquals("A01车位", status(R.id.space_name_view));
		assertEquals("商用", text(R.id.space_status_val));
		assertEquals("[充电桩|PILE-1001|正常|, 车位锁|LOCK-1002|正常|, 车位探测|DTC-1003|正常|]",
				rows(list(R.id.space_device_List_view)).toString());
		tapRow(R.id.space_device_List_view, "LOCK-1002");
		assertEquals("LOCK-1002", status(R.id.lock_id_view));
		assertEquals("A01车位", text(R.id.space_name_val));
		// back pops to the space screen, so the next tapRow finds its device list again.
		back();
		tapRow(R.id.space_device_List_view, "DTC-1003");
		assertEquals("DTC-1003", status(R.id.detect_id_view));
	}

	@Test
	public void bindingAnotherModuleRefreshesBothListsAndTheStation() {
		start();
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4);
		click(R.id.station_mng_view);
		// Two unbound modules mark the selection screen's second list as loaded.
		waitUntil(() -> rows(list(R.id.unselect_mng_List_view)).size() == 2);
		assertEquals("[管理模块1|MNG-000001|]", rows(list(R.id.selected_mng_List_view)).toString());
		// Unbound rows end in "-" because their selection image is hidden.
		assertEquals("[管理模块1|MNG-000002|-, 管理模块2|MNG-000003|-]", rows(list(R.id.unselect_mng_List_view)).toString());

		// Tapping an unbound module binds it, and the previously bound MNG-000001 moves to the
		// unbound list.
		tapRow(R.id.unselect_mng_List_view, "MNG-000002");
		waitUntil(() -> rows(list(R.id.selected_mng_List_view)).toString().contains("MNG-000002"));
		waitUntil(() -> rows(list(R.id.unselect_mng_List_view)).toString().contains("MNG-000001"));
		back();
		waitUntil(() -> text(R.id.station_mng_id).equals("MNG-000002"));
		// MNG-000002 manages no spaces, so the station's space list becomes empty.
		waitUntil(() -> rows(list(R.id.station_space_List_view)).isEmpty());

		// a tap on the bound one unbinds it; then the first module goes back
		click(R.id.station_mng_view);
		waitUntil(() -> rows(list(R.id.selected_mng_List_view)).size() == 1);
		tapRow(R.id.selected_mng_List_view, "MNG-000002");
		// None bound and three unbound confirms the unbind before the first module is rebound.
		waitUntil(() -> rows(list(R.id.selected_mng_List_view)).isEmpty() && rows(list(R.id.unselect_mng_List_view)).size() == 3);
		tapRow(R.id.unselect_mng_List_view, "MNG-000001");
		waitUntil(() -> rows(list(R.id.selected_mng_List_view)).toString().contains("MNG-000001"));
		back();
		// Four spaces again show that the station's space list follows the bound module.
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4);
		assertEquals("MNG-000001", text(R.id.station_mng_id));
	}

	@Test
	public void renamingASpaceEncodesTheNameAndShowsIt() {
		start();
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4);
		tapRow(R.id.station_space_List_view, "A04车位");
		assertEquals("待验收", text(R.id.space_status_val));
		click(R.id.space_name_view);
		EditText edit = (EditText) top().findViewById(R.id.edit_value);
		assertEquals("A04车位", edit.getText().toString());

		edit.setText("  ");
		// An Enter key-down submits the whitespace-only value, which is refused with 不允许为空.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("不允许为空", ShadowToast.getTextOfLatestToast());

		// The space and the & have to reach the server intact, so this name tests how the app
		// encodes it.
		String name = "B区 4号&车位";
		edit.setText(name);
		// the keyboard's action key, as the soft keyboard sends it to the focused field
		edit.requestFocus();
		// IME_MASK_ACTION keeps only the action bits of the field's imeOptions, so the call sends
		// whichever action the field declares.
		edit.onEditorAction(edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
		waitUntil(() -> name.equals(status(R.id.space_name_view)));
		back();
		waitUntil(() -> rows(list(R.id.station_space_List_view)).toString().contains(name));

		// the server kept it: a new start lists it too
		start();
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4);
		// A04 is the fourth row, index 3, and keeps its 待验收 status.
		assertEquals("停车位|" + name + "|待验收|", rows(list(R.id.station_space_List_view)).get(3));
	}

	@Test
	public void swappingAPileMovesTheBindingAndRefreshesTheScreens() {
		start();
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4);
		tapRow(R.id.station_space_List_view, "A02车位");
		waitUntil(() -> list(R.id.space_device_List_view).getAdapter() != null);
		tapRow(R.id.space_device_List_view, "PILE-1004");
		assertEquals("PILE-1004", status(R.id.pile_id_view));
		assertEquals("AC-7KW", text(R.id.pile_model_val));
		assertEquals("故障", status(R.id.pile_status_view));

		click(R.id.pile_id_view);
		waitUntil(() -> list(R.id.device_List_view).getAdapter() != null);
		List<String> piles = rows(list(R.id.device_List_view));
		// only the pile in use is marked
		assertTrue(piles.toString(), piles.contains("充电桩2|PILE-1004|"));
		// A marked row ends right after its key's "|", because the visible image adds no text;
		// unmarked rows end in "-".
		assertTrue(piles.toString(), piles.contains("充电桩4|PILE-1008|-"));
		tapRow(R.id.device_List_view, "PILE-1008");
		// Picking PILE-1008 swaps the space's pile on the server, and the pile screen then reloads
		// to show the new device's model and status.
		waitUntil(() -> "PILE-1008".equals(status(R.id.pile_id_view)));
		assertEquals("DC-30KW", text(R.id.pile_model_val));
		assertEquals("正常", status(R.id.pile_status_view));

		back();
		waitUntil(() -> rows(list(R.id.space_device_List_view)).toString().contains("PILE-1008"));
		// The space's other devices are still listed after the reload.
		assertTrue(rows(list(R.id.space_device_List_view)).toString().contains("LOCK-1005"));
	}

	@Test
	public void failedLoadsAndSavesSaySoAndTakeTheLoadingAway() throws IOException {
		// Each of the three loads that start makes is failed in turn, each time with a new
		// activity.
		whileDown("listManageModuleByStationId.json", "下载失败", this::start);
		whileDown("listChargeSpaceByMngKey.json", "下载失败", this::start);
		whileDown("queryChargeStation.json", "下载失败", this::start);
		// On the third start only the station query failed, so the module and the four spaces
		// still load.
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4);
		// the station screen, though its station never came, is shown again after another screen
		whileDown("listManageModuleByStationId.json", "下载失败", () -> click(R.id.station_mng_view));
		// back leaves module selection for the station screen.
		back();
		whileDown("listDeviceBySpaceId.json", "下载失败", () -> tapRow(R.id.station_space_List_view, "A01车位"));
		back();
		// The same tap succeeds now that the path is restored.
		tapRow(R.id.station_space_List_view, "A01车位");
		waitUntil(() -> list(R.id.space_device_List_view).getAdapter() != null);
		tapRow(R.id.space_device_List_view, "PILE-1001");
		whileDown("listDeviceByMngKeyAndType.json", "下载失败", () -> click(R.id.pile_id_view));
		back();
		click(R.id.pile_id_view);
		waitUntil(() -> list(R.id.device_List_view).getAdapter() != null);
		// a recycled row shows its own row's mark: PILE-1001 (first) is marked, PILE-1004 not
		ListView lv = list(R.id.device_List_view);
		// A row made for position 0 is reused for position 1; PILE-1004 is not bound to this
		// space, so the reused row must hide its image.
		View recycled = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.GONE, lv.getAdapter().getView(1, recycled, lv).findViewById(R.id.selected_img).getVisibility());
		// The swap to PILE-1007 fails, so no binding changes and the list stays open for the next
		// tap.
		whileDown("updateDeviceRelation.json", "更新失败", () -> tapRow(R.id.device_List_view, "PILE-1007"));

		// swaps the server makes, but whose device screens fail to load the new device
		whileDown("queryDeviceModuleByModuleKey.json", "下载失败", () -> tapRow(R.id.device_List_view, "PILE-1007"));
		// This swap went through on the server, so the old pile is put back before the next
		// device's turn, keeping A01 as seeded for the final check.
		putBack(1007, 1001);
		// back leads toward the space screen that openSelect starts from.
		back();
		openSelect("LOCK-1002", R.id.lock_id_view);
		whileDown("queryDeviceModuleByModuleKey.json", "下载失败", () -> tapRow(R.id.device_List_view, "LOCK-1009"));
		putBack(1009, 1002);
		back();
		openSelect("DTC-1003", R.id.detect_id_view);
		whileDown("queryDeviceModuleByModuleKey.json", "下载失败", () -> tapRow(R.id.device_List_view, "DTC-1010"));
		putBack(1010, 1003);
		back();
		// All three put-backs left A01 with its seeded devices.
		waitUntil(() -> rows(list(R.id.space_device_List_view)).toString().equals("[充电桩|PILE-1001|正常|, 车位锁|LOCK-1002|正常|, 车位探测|DTC-1003|正常|]"));

		click(R.id.space_name_view);
		EditText edit = (EditText) top().findViewById(R.id.edit_value);
		// Enter submits the unchanged name, and the update path fails.
		whileDown("updateSpaceField.json", "更新失败", () -> edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
	}

	@Test
	public void aSpaceWithoutADeviceGetsThePickedOne() {
		start();
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4);
		Bundle args = new Bundle();
		args.putInt("stationId", 1);
		args.putInt("spaceId", 103);
		args.putInt("mngKey", 1);
		args.putInt("moduleType", 3);
		// switchFragment opens the selection screen directly with the arguments the space screen
		// would pass; space 103 is A03, and module type 3 lists the DTC detectors.
		activity.switchFragment(R.id.select_device_fragment_id, args);
		waitUntil(() -> list(R.id.device_List_view) != null && list(R.id.device_List_view).getAdapter() != null);
		tapRow(R.id.device_List_view, "DTC-1010");
		// After the pick, the activity returns to the station screen, not to a device screen.
		waitUntil(() -> list(R.id.station_space_List_view) != null);
		tapRow(R.id.station_space_List_view, "A03车位");
		waitUntil(() -> list(R.id.space_device_List_view).getAdapter() != null);
		assertEquals("[车位探测|DTC-1010|正常|]", rows(list(R.id.space_device_List_view)).toString());
	}

	/** How many screens show at once. */
	private int shownScreens() {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.maintain_framelayout_container);
		int shown = 0;
		// Only direct children of the container are counted; each screen's root is one child.
		for (int i = 0; i < container.getChildCount(); i++) {
			shown += container.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void aRecreatedActivityKeepsItsScreens() {
		start();
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4);
		tapRow(R.id.station_space_List_view, "A01车位");
		// recreate destroys the activity and builds a new one from saved state, so the field must
		// take the new instance because the old views are gone.
		activity = controller.recreate().get();
		waitUntil(() -> list(R.id.space_device_List_view).getAdapter() != null);
		// One visible screen means the restored fragments were not shown on top of each other.
		assertEquals(1, shownScreens());
		back();
		waitUntil(() -> rows(list(R.id.station_space_List_view)).size() == 4);
		// After back, the station screen alone is visible, so the popped space screen is not left
		// showing.
		assertEquals(1, shownScreens());
	}
}
