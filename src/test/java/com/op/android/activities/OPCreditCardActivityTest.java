/*
 * Robolectric tests of the card entry screen against a local backend whose port comes from
 * Backend.start(). Setup points the card library's test URL at that backend, opens the card
 * selection screen with the extras it reads, picks the second entry, and then builds the card
 * screen from the intent the selection screen started. fillCard types the card fields and drives
 * the expiry dialog by hand, and send presses the button and waits for the screen to finish with a
 * response. CardGateway refuses cards until a test calls accept(true), and teardown sets refusal
 * again so one test's setting does not reach the next.
 */
package com.op.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.op.android.card.OPBrand;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.controls.OPDialogDateExpire;
import com.op.android.net.OPActionStatus;
import com.op.android.net.OPErrorAction;
import com.op.android.net.OPServerResponse;
import com.op.android.utils.OPConstants;
import com.op.android.utils.OPVisualMaster;
import com.syrivel.server.CardGateway;
import com.syrivel.syrivel.Backend;
import com.syrivel.syrivel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OPCreditCardActivityTest {

	private OPCreditCardActivity screen;
	private String expiry;

	@Before
	public void openCardScreen() throws Exception {
		// Points OPConstants.URL_TEST at the local backend on the port that Backend.start()
		// reports.
		OPConstants.URL_TEST = "http://127.0.0.1:" + Backend.start().port() + "/ncol/test/";
		// OPActivity.onCreate sets this before it can start any card screen; here no OPActivity runs.
		OPActivity.PACKAGE_NAME = RuntimeEnvironment.getApplication().getPackageName();

		// The selection screen as OPActivity.sendNewRequest starts it for a new alias, then VISA picked there.
		OPVisualMaster visual = new OPVisualMaster();
		visual.setEvenColor(Color.rgb(210, 225, 248));
		visual.setOddColor(Color.WHITE);
		Intent selection = new Intent(RuntimeEnvironment.getApplication(), OPNewOrderActivity.class);
		selection.putExtras(visual.getVisualScheme());
		// Pay type NewAlias is the action type that acceptedCardReturnsItsAlias expects back in
		// the response.
		selection.putExtra("PAY_DATA", new OPPayData(OPPayType.NewAlias, "order-7", 0, "EUR", null));
		selection.putExtra("CREDENTIALS", new OPCredentials("syrivel", "api", "secret"));
		selection.putParcelableArrayListExtra("CARDS", OPActivity.getAllCardsArrayList());
		OPNewOrderActivity select = Robolectric.buildActivity(OPNewOrderActivity.class, selection).setup().get();
		// The list is found as the first child of the activity's content view, without an ID.
		ListView list = (ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
		// Position 1 is the VISA entry, the brand the accepted response is checked against.
		list.performItemClick(null, 1, 1);
		// Robolectric only records the started intent, so the card screen is built from it by
		// hand.
		screen = Robolectric.buildActivity(OPCreditCardActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
	}

	@After
	public void refuseAgain() {
		CardGateway.accept(false);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Holder, number and CVC typed in; the expiry taken from the date dialog's own result. */
	private void fillCard() {
		type(R.id.card_holder, "Mona Hassan");
		type(R.id.card_number, "4111111111111111");
		type(R.id.cvc, "123");
		// The field opens the dialog on touch down, so the test dispatches a bare ACTION_DOWN
		// event instead of a click.
		screen.findViewById(R.id.expiry_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(OPDialogDateExpire.class.getName(), started.intent.getComponent().getClassName());
		// button1 is the positive button; the dialog's result carries the month and year it was
		// showing.
		OPDialogDateExpire dialog = Robolectric.buildActivity(OPDialogDateExpire.class, started.intent).setup().get();
		dialog.findViewById(android.R.id.button1).performClick();
		Intent picked = shadowOf(dialog).getResultIntent();
		// Month and year are each padded to two digits, month first; for example, month 3 and year
		// 9 would give "0309".
		expiry = String.format("%02d%02d", picked.getIntExtra("INTENT_MONTH", 0), picked.getIntExtra("INTENT_YEAR", 0));
		// Delivers the dialog's result to the card screen the way onActivityResult would receive
		// it.
		shadowOf(screen).receiveResult(started.intent, shadowOf(dialog).getResultCode(), picked);
	}

	/** Sends the card and gives back the response the screen returns to its caller. */
	private OPServerResponse send() throws Exception {
		// Fails early if the form is still invalid, because clicking a disabled button does
		// nothing.
		assertTrue(screen.findViewById(R.id.buy_button).isEnabled());
		screen.findViewById(R.id.buy_button).performClick();
		// The request runs off the main thread, so the test waits until the screen starts
		// finishing.
		Backend.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent().getParcelableExtra("RESPONSE");
	}

	@Test
	public void cardIsRefusedByDefault() throws Exception {
		fillCard();
		OPServerResponse response = send();
		assertEquals(OPActionStatus.FAILD, response.getStatus());
		assertEquals(OPErrorAction.AUTHORIZATION_REFUSED, response.getErrorStatus());
	}

	@Test
	public void acceptedCardReturnsItsAlias() throws Exception {
		CardGateway.accept(true);
		fillCard();
		// The field shows the expiry with a slash after the month, so "0309" appears as "03/09".
		assertEquals(expiry.substring(0, 2) + "/" + expiry.substring(2), ((EditText) screen.findViewById(R.id.expiry_date)).getText().toString());
		OPServerResponse response = send();
		assertEquals(OPActionStatus.OK, response.getStatus());
		assertEquals(OPPayType.NewAlias, response.getActionType());
		// The alias starts with CARD followed by the last four digits of 4111111111111111, which
		// are 1111.
		assertTrue(response.getAlias(), response.getAlias().startsWith("CARD1111-"));
		assertEquals(OPBrand.VISA, response.getBrand());
		assertEquals(expiry, response.getExpireDate());
		assertEquals("Mona Hassan", response.getCardHolder());
	}

	@Test
	public void emptyCardNumberOrShortCvcKeepsSendOff() {
		fillCard();
		assertTrue(screen.findViewById(R.id.buy_button).isEnabled());
		// Clearing the number alone is enough to turn the button off.
		type(R.id.card_number, "");
		assertFalse(screen.findViewById(R.id.buy_button).isEnabled());
		type(R.id.card_number, "4111111111111111");
		// Even with a valid number, a two-digit CVC is too short; fillCard's three digits were
		// accepted.
		type(R.id.cvc, "12");
		assertFalse(screen.findViewById(R.id.buy_button).isEnabled());
	}

	@Test
	public void expiryDialogOffersNoMonthAlreadyPast() {
		screen.findViewById(R.id.expiry_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		OPDialogDateExpire dialog = Robolectric.buildActivity(OPDialogDateExpire.class, started).setup().get();
		// The pickers are reached by position: the content's first child holds a group whose first
		// two children are the month picker and then the year picker.
		ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		NumberPicker month = (NumberPicker) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		NumberPicker year = (NumberPicker) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
		// Calendar counts months from 0, while the picker counts them from 1.
		int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		assertEquals(thisMonth, month.getMinValue());
		year.setValue(year.getValue() + 1); // the rider scrolls to next year
		// setValue does not fire the change listener, so the test calls the listener itself with
		// the old and new year.
		shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - 1, year.getValue());
		// In a later year every month from January on can be picked.
		assertEquals(1, month.getMinValue());
		month.setValue(1);
		year.setValue(year.getValue() - 1); // and back to this year
		shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() + 1, year.getValue());
		// Back in the current year, January is below the minimum again, so the picker raises the
		// month to the current one.
		assertEquals(thisMonth, month.getValue());
	}
}
