/*
 * Covers the wallet and withdrawals for a nurse whose completed order 1 earned 150.5. The wallet
 * shows the balance, the bill list and an enabled cash-out row. The withdrawal screen is built
 * from the intent the wallet starts for a result. A successful withdrawal lowers the server
 * balance, and returning its result to the wallet reloads it. The withdrawal amount field trims
 * what is typed to money form. Amounts below the minimum or above the balance and a card number
 * that fails its check are refused locally while the balance is unchanged. With no earnings the
 * cash-out row is disabled.
 */
package com.telromex.hsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telromex.hsb.util.ContactUtil;
import com.telromex.hsb.util.MyCookieStore;
import com.telromex.hsb.widget.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12 and 13: the wallet, and withdrawing from it. */
public class WalletJobTest extends AppTestBase {

	@Test
	public void theWalletShowsTheBalanceAndBillsAndAWithdrawalReloadsIt() throws Exception {
		MainActivity main = nurseWithEarnings("13900000031");
		tap(main, R.id.center_wallet_layout);
		MyWalletActivity wallet = follow(main, MyWalletActivity.class);
		// The wallet shows two decimals, 150.50, while the withdrawal hint shows the same amount
		// as 150.5.
		waitFor(() -> text(wallet, R.id.wallet_balance_text).equals("150.50"));
		XListView bills = (XListView) wallet.findViewById(R.id.wallet_bill_list);
		waitFor(() -> rows(bills) == 1);
		assertEquals("+150.50", billText(bills, 0, R.id.item_bill_money_text));
		assertEquals("陪诊收入", billText(bills, 0, R.id.item_bill_title_text));
		assertTrue(wallet.findViewById(R.id.wallet_cashout_layout).isEnabled());

		tap(wallet, R.id.wallet_cashout_layout);
		Intent withdrawIntent = shadowOf(wallet).getNextStartedActivityForResult().intent;
		assertEquals(WithdrawCashActivity.class.getName(), withdrawIntent.getComponent().getClassName());
		// The withdrawal screen is built from the intent the wallet started, so it receives the
		// same extras a real start would.
		WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class, withdrawIntent).setup().get();
		assertEquals("可提现金额为150.5元", ((TextView) withdraw.findViewById(R.id.withdraw_amount_edit)).getHint().toString());
		type(withdraw, R.id.withdraw_cardno_edit, "6222021234567890128");
		type(withdraw, R.id.withdraw_amount_edit, "100.25");
		tap(withdraw, R.id.withdraw_submit_btn);
		// The success alert is awaited, then dismissed; only after that is the screen finishing
		// with RESULT_OK.
		waitFor(() -> alertShowing("申请提现成功，提现金额将会在三个工作日内到账。"));
		alertMessage();
		assertTrue(withdraw.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
		// 150.5 minus 100.25 leaves 50.25 on the server.
		assertEquals("50.25", balance("13900000031"));

		// Handing the withdrawal's result back to the wallet makes it reload: balance 50.25 and
		// two bills, the withdrawal first with -100.25.
		shadowOf(wallet).receiveResult(withdrawIntent, Activity.RESULT_OK, shadowOf(withdraw).getResultIntent());
		waitFor(() -> text(wallet, R.id.wallet_balance_text).equals("50.25") && rows(bills) == 2);
		assertEquals("-100.25", billText(bills, 0, R.id.item_bill_money_text));
		assertEquals("提现", billText(bills, 0, R.id.item_bill_title_text));
	}

	@Test
	public void theAmountKeepsMoneyFormAndTheChecksSendNothing() throws Exception {
		nurseWithEarnings("13900000032");
		WithdrawCashActivity withdraw = launch(WithdrawCashActivity.class);
		assertFalse(withdraw.findViewById(R.id.withdraw_submit_btn).isEnabled());
		// The amount field rewrites input: "12.345" keeps two decimals as "12.34", "." becomes
		// "0.", and "05" becomes "0".
		type(withdraw, R.id.withdraw_amount_edit, "12.345");
		assertEquals("12.34", text(withdraw, R.id.withdraw_amount_edit));
		type(withdraw, R.id.withdraw_amount_edit, ".");
		assertEquals("0.", text(withdraw, R.id.withdraw_amount_edit));
		type(withdraw, R.id.withdraw_amount_edit, "05");
		assertEquals("0", text(withdraw, R.id.withdraw_amount_edit));
		tap(withdraw, R.id.withdraw_submit_btn);
		assertEquals("输入金额小于最少可提现金额。", alertMessage());
		// 0.001 leaves submit disabled while 0.01 enables it.
		type(withdraw, R.id.withdraw_amount_edit, "0.001");
		assertFalse(withdraw.findViewById(R.id.withdraw_submit_btn).isEnabled());
		type(withdraw, R.id.withdraw_amount_edit, "0.01");
		assertTrue(withdraw.findViewById(R.id.withdraw_submit_btn).isEnabled());

		// 150.51 is one cent above the available 150.5.
		type(withdraw, R.id.withdraw_amount_edit, "150.51");
		tap(withdraw, R.id.withdraw_submit_btn);
		assertEquals("输入金额大于可提现金额。", alertMessage());
		type(withdraw, R.id.withdraw_amount_edit, "10");
		// This number differs from the accepted one only in its last digit, so its check digit
		// fails.
		type(withdraw, R.id.withdraw_cardno_edit, "6222021234567890127");
		tap(withdraw, R.id.withdraw_submit_btn);
		assertEquals("无效的银行卡号。", alertMessage());
		// Enough idle time for any stray request to land, before checking that the balance is
		// still 150.5.
		idleFor(500);
		assertEquals("150.5", balance("13900000032"));
	}

	@Test
	public void withNothingToWithdrawTheCashOutRowIsOff() throws Exception {
		registerOnServer("13900000033", "secret");
		// No order was completed, so the balance shows 0.00 and both the cash-out row and its text
		// are disabled.
		MyWalletActivity wallet = launch(MyWalletActivity.class);
		waitFor(() -> text(wallet, R.id.wallet_balance_text).equals("0.00"));
		assertFalse(wallet.findViewById(R.id.wallet_cashout_layout).isEnabled());
		assertFalse(wallet.findViewById(R.id.wallet_cashout_text).isEnabled());
	}

	/** A logged-in nurse who has completed order 1 (120 + 30.5). */
	private MainActivity nurseWithEarnings(String telephone) throws Exception {
		registerOnServer(telephone, "secret");
		put(ContactUtil.getReceiveOrderUrl(1, 1));
		put(ContactUtil.getCompleteOrderUrl(1, 1));
		return login(telephone, "secret");
	}

	private String balance(String telephone) {
		String reply = call(MyCookieStore.getCookieStore(), HttpRequest.HttpMethod.GET,
				ContactUtil.getNurseBalanceUrl(server.nurse(telephone).get("id").getAsInt()));
		// Returns the raw returnValue as text, for example "50.25", so callers compare strings.
		return JsonParser.parseString(reply).getAsJsonObject().get("returnValue").getAsString();
	}

	private void put(String url) {
		call(MyCookieStore.getCookieStore(), HttpRequest.HttpMethod.PUT, url);
	}

	private static String billText(XListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	private static boolean alertShowing(String message) {
		// Every step is null-guarded, so polling before any dialog or message view exists returns
		// false instead of throwing.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.txt_msg) != null
				&& ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().equals(message);
	}
}
