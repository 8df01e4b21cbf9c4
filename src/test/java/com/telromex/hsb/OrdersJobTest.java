/*
 * Exercises the order screens against the fake server. The unassigned list on the main screen
 * loads ten rows a page and starts over on a pull, and a grabbed order moves to the ongoing tab. A
 * grab that loses to another nurse shows the server's message. An ongoing row dials the patient
 * and opens its detail, where the steps are confirmed or skipped up to completion. A confirmed
 * cancel puts an order back, and my orders pages through the nurse's history. Orders are taken or
 * completed either through the UI or by direct PUT requests sent with a chosen session's cookies
 * through receive, complete and request. openDetail builds the detail screen from the server's
 * stored order.
 */
package com.telromex.hsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.telromex.hsb.bean.MobileUserDingdfOrder;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.widget.xlistview.XListView;

import org.apache.http.client.CookieStore;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 to 11: unassigned orders, ongoing orders, the order detail, and my orders. */
public class OrdersJobTest extends AppTestBase {

	@Test
	public void unassignedOrdersPageByTenRefreshOnPullAndAGrabbedOrderMovesToOngoing() throws Exception {
		// Registers and logs in with one fixed password, so each test needs only a fresh telephone
		// number.
		MainActivity main = loginNewNurse("13900000021");
		XListView list = (XListView) main.findViewById(R.id.unassigned_list_view);
		waitFor(() -> rows(list) == 10);
		View first = row(list, 0);
		assertEquals("王建国", text(first, R.id.item_order_patient_name_text));
		assertEquals("男", text(first, R.id.item_order_patient_sex_text));
		assertEquals("150.5", text(first, R.id.item_order_price_text));
		assertEquals("北京协和医院", text(first, R.id.item_order_hospital_text));

		// The footer tap loads the next page, which brings the list from 10 to 13 rows; the footer
		// content then goes GONE, which shows nothing more is left to load.
		footer(list).performClick();
		waitFor(() -> rows(list) == 13);
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());

		// A pull reloads the first page, so the count drops back to 10 and the footer content is
		// VISIBLE again.
		pull(list);
		waitFor(() -> rows(list) == 10);
		assertEquals(View.VISIBLE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());

		// Grabbing order 1 from the first row sets its server status to 10 and switches the pager
		// to its second page, where the ongoing list then holds that one order.
		row(list, 0).findViewById(R.id.item_order_operate_btn).performClick();
		waitFor(() -> "抢单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, server.order(1).get("nStatus").getAsInt());
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
		XListView ongoing = (XListView) main.findViewById(R.id.ongoing_list_view);
		waitFor(() -> rows(ongoing) == 1);
		assertEquals("进行中", text(row(ongoing, 0), R.id.item_order_operate_btn));
	}

	@Test
	public void anOrderSomeoneElseTookFirstShowsTheServersMessage() throws Exception {
		registerOnServer("13900000022", "secret22");
		// registerOnServer leaves its session in MyCookieStore; it is kept as the other nurse's
		// session and the store is emptied so the login below starts without those cookies.
		CookieStore other = MyCookieStore.getCookieStore();
		MyCookieStore.setCookieStore(null);
		MainActivity main = loginNewNurse("13900000023");
		XListView list = (XListView) main.findViewById(R.id.unassigned_list_view);
		waitFor(() -> rows(list) == 10);
		// Order 1 is taken for nurse id 1 with the other session before the tap, so the grab
		// fails, order 1 keeps nurse id 1 and the pager stays on page 0.
		receive(other, 1, 1);
		row(list, 0).findViewById(R.id.item_order_operate_btn).performClick();
		waitFor(() -> "此订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.order(1).get("nurseId").getAsInt());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
	}

	@Test
	public void anOngoingOrderDialsThePatientAndOpensItsDetail() throws Exception {
		MainActivity main = loginNewNurse("13900000024");
		receive(MyCookieStore.getCookieStore(), 1, 3);
		XListView ongoing = (XListView) main.findViewById(R.id.ongoing_list_view);
		// The order was taken outside the UI, so the ongoing list is refreshed by hand before it
		// can show the row.
		ongoing.startRefresh();
		waitFor(() -> rows(ongoing) == 1);
		View row = row(ongoing, 0);
		assertEquals("陈志强", text(row, R.id.item_order_patient_name_text));

		row.findViewById(R.id.item_order_patient_telephone_btn).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		// The phone button starts ACTION_CALL with the patient's number as a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());

		// List positions run one ahead of row indexes here: row 0 is clicked as position 1, and
		// row 1 as position 2 further down.
		ongoing.performItemClick(row, 1, ongoing.getAdapter().getItemId(1));
		OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
		assertEquals("陈志强", text(detail, R.id.item_order_patient_name_text));
	}

	@Test
	public void theDetailConfirmsAndSkipsStepsThenCompletesTheOrder() throws Exception {
		loginNewNurse("13900000025");
		receive(MyCookieStore.getCookieStore(), 1, 1);
		OrderDetailActivity detail = openDetail(1);
		assertEquals("150.5", text(detail, R.id.item_order_price_text));
		assertEquals("取消订单", text(detail, R.id.title_op_text));
		// The confirm button is enabled only once the detail has loaded, so it is awaited before
		// the first tap.
		waitFor(() -> detail.findViewById(R.id.order_detail_confrim_btn).isEnabled());

		tap(detail, R.id.order_detail_confrim_btn);
		waitFor(() -> text(detail, R.id.order_detail_confrim_btn).equals("已确认"));
		assertFalse(detail.findViewById(R.id.order_detail_confrim_btn).isEnabled());
		// The confirm time shown must equal the opTime of the first entry in the order's flags on
		// the server.
		assertEquals(server.order(1).getAsJsonArray("flags").get(0).getAsJsonObject().get("opTime").getAsString(),
				text(detail, R.id.order_detail_confrim_time));
		// Tapping the prepare text skips that step; the screen shows it as skipped with a time,
		// the next step offers its confirm label, and the server status reads 11.
		tap(detail, R.id.order_detail_prepare_text);
		waitFor(() -> text(detail, R.id.order_detail_prepare_text).equals("已跳过"));
		assertFalse(text(detail, R.id.order_detail_prepare_time).isEmpty());
		assertEquals("点击确认", text(detail, R.id.order_detail_notice_btn));
		assertEquals(11, server.order(1).get("nStatus").getAsInt());
		// The remaining three steps are confirmed in order, each awaited before the next tap; step
		// is a fresh variable in each pass, so the lambda can capture it.
		for (int step : new int[] { R.id.order_detail_notice_btn, R.id.order_detail_ticket_btn,
				R.id.order_detail_arrival_btn }) {
			tap(detail, step);
			waitFor(() -> text(detail, step).equals("已确认"));
		}

		// Submitting finishes the detail with a toast, and the server status reads 13.
		tap(detail, R.id.order_detail_submit_btn);
		waitFor(detail::isFinishing);
		assertEquals("订单完成", ShadowToast.getTextOfLatestToast());
		assertEquals(13, server.order(1).get("nStatus").getAsInt());

		// Reopening the finished order through my orders must show it done, leave submit disabled
		// and fill in all five step times.
		MyOrdersActivity myOrders = launch(MyOrdersActivity.class);
		XListView list = (XListView) myOrders.findViewById(R.id.myorders_list_view);
		waitFor(() -> rows(list) == 1);
		list.performItemClick(row(list, 0), 1, list.getAdapter().getItemId(1));
		OrderDetailActivity finished = follow(myOrders, OrderDetailActivity.class);
		assertEquals("已完成", text(finished, R.id.item_order_operate_btn));
		assertFalse(finished.findViewById(R.id.order_detail_submit_btn).isEnabled());
		for (int time : new int[] { R.id.order_detail_confrim_time, R.id.order_detail_prepare_time,
				R.id.order_detail_notice_time, R.id.order_detail_ticket_time, R.id.order_detail_arrival_time }) {
			waitFor(() -> !text(finished, time).isEmpty());
		}
		// Reloading the finished detail must not have produced the message that the lost grab
		// shows.
		assertFalse("此订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aConfirmedCancelReturnsTheOrderToTheUnassignedListAndLeavesMyOrders() throws Exception {
		loginNewNurse("13900000026");
		receive(MyCookieStore.getCookieStore(), 1, 5);
		receive(MyCookieStore.getCookieStore(), 1, 6);
		OrderDetailActivity detail = openDetail(5);
		// The title text on the detail cancels the order; alertMessage answers the confirmation
		// dialog.
		tap(detail, R.id.title_op_text);
		alertMessage();
		waitFor(detail::isFinishing);
		// After the cancel the server status reads 3 and the order has no nurseId, so it is
		// unassigned again.
		assertEquals(3, server.order(5).get("nStatus").getAsInt());
		assertFalse(server.order(5).has("nurseId"));

		MyOrdersActivity myOrders = launch(MyOrdersActivity.class);
		XListView list = (XListView) myOrders.findViewById(R.id.myorders_list_view);
		// The count is read only after a further 300 ms, so a second row arriving late would still
		// fail the check; only order 6 may remain.
		waitFor(() -> rows(list) > 0);
		idleFor(300);
		assertEquals(1, rows(list));
		assertEquals(server.order(6).get("userRealName").getAsString(),
				text(row(list, 0), R.id.item_order_patient_name_text));
	}

	@Test
	public void myOrdersPageThroughEveryOrderTheNurseHadAndOpenTheDetail() throws Exception {
		loginNewNurse("13900000027");
		// Orders 1 to 11 are received and only 11 is completed; row 0 is that completed order, row
		// 10 is order 1, and the footer loads the eleventh row after the first ten.
		for (int order = 1; order <= 11; order++) {
			receive(MyCookieStore.getCookieStore(), 1, order);
		}
		complete(MyCookieStore.getCookieStore(), 1, 11);
		MyOrdersActivity myOrders = launch(MyOrdersActivity.class);
		XListView list = (XListView) myOrders.findViewById(R.id.myorders_list_view);
		waitFor(() -> rows(list) == 10);
		assertEquals("高翔", text(row(list, 0), R.id.item_order_patient_name_text));
		assertEquals("已完成", text(row(list, 0), R.id.item_order_operate_btn));
		assertEquals("进行中", text(row(list, 1), R.id.item_order_operate_btn));
		footer(list).performClick();
		waitFor(() -> rows(list) == 11);
		assertEquals("王建国", text(row(list, 10), R.id.item_order_patient_name_text));
		assertEquals(View.GONE, footer(list).findViewById(R.id.xlistview_footer_content).getVisibility());

		list.performItemClick(row(list, 1), 2, list.getAdapter().getItemId(2));
		OrderDetailActivity detail = follow(myOrders, OrderDetailActivity.class);
		assertEquals("郭敏", text(detail, R.id.item_order_patient_name_text));
	}

	private MainActivity loginNewNurse(String telephone) throws Exception {
		registerOnServer(telephone, "secret");
		return login(telephone, "secret");
	}

	/** Opens the detail of the order as the ongoing list hands it over. */
	private OrderDetailActivity openDetail(int orderId) throws Exception {
		// The stored order is wrapped in a success reply so that GsonTools parses it into the same
		// bean type the lists pass as the mobileUserDingdfOrder extra.
		MobileUserDingdfOrder order = com.telromex.hsb.util.GsonTools.getSimpleBean(
				"{\"returnCode\":0,\"returnValue\":" + server.order(orderId) + "}", MobileUserDingdfOrder.class).getReturnValue();
		Intent intent = new Intent().putExtra("mobileUserDingdfOrder", order);
		intent.setClassName("com.telromex.hsb", OrderDetailActivity.class.getName());
		// setup runs the activity through its start-up lifecycle, so the returned screen has
		// already read the extra.
		return org.robolectric.Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls the list's header down well past the refresh height and lets go. */
	private static void pull(XListView list) {
		// All three events share one down time; the drag goes from y 10 to y 600, 590 pixels,
		// before release.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private void receive(CookieStore session, int nurseId, int orderId) {
		request(session, HttpRequest.HttpMethod.PUT, ContactUtil.getReceiveOrderUrl(nurseId, orderId));
	}

	private void complete(CookieStore session, int nurseId, int orderId) {
		request(session, HttpRequest.HttpMethod.PUT, ContactUtil.getCompleteOrderUrl(nurseId, orderId));
	}

	private static void request(CookieStore session, HttpRequest.HttpMethod method, String url) {
		String reply = call(session, method, url);
		// Success is judged by finding the text "returnCode":0 in the raw reply, and the reply
		// itself is the failure message.
		assertTrue(reply, reply.contains("\"returnCode\":0"));
	}
}
