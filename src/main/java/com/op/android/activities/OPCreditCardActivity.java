/*
 * Shows a card-entry screen for a payment or a new alias, checks the fields, sends the data
 * through OPProgressTask and acts on the server reply it gets back in setResponse or setError.
 * Replies with status WEB_3D or WEB_AUTH open OPWebflowActivity. Its result comes back in
 * onActivityResult, which may start one more request. Final outcomes go back to the caller through
 * setResult and finish. The payData fields being edited, the initialPayData snapshot used to reset
 * after a failure, the stored _response and the isPaymentCheck3DSecure flag are shared across
 * these calls. The buy button is enabled only while every validator passes and an expiry date
 * counts as chosen.
 */
package com.op.android.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.op.android.activities.validation.StringLengthValidator;
import com.op.android.activities.validation.UserChangeWatcher;
import com.op.android.activities.validation.ValidationListener;
import com.op.android.card.OPBrand;
import com.op.android.card.OPCardPrototype;
import com.op.android.card.OPCardUtils;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.controls.OPDialogDateExpire;
import com.op.android.net.OPActionStatus;
import com.op.android.net.OPErrorAction;
import com.op.android.net.OPProgressTask;
import com.op.android.net.OPServerResponse;
import com.op.android.net.OPWebflowResultWrapper;
import com.op.android.utils.OPTextStyle;
import com.op.android.utils.OPUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ValidationListener so that the validators added in onCreate call
 * validationCouldChanged, which refreshes the buy button's enabled state and background.
 */
public class OPCreditCardActivity extends AbstractOPResponseActivity implements ValidationListener {

	static final String TAG = OPCreditCardActivity.class.getName();
	/**
	 * Request codes for startActivityForResult. onActivityResult matches on these two, and any
	 * other successful request code is treated as the expiry date dialog, which is started with
	 * code 1.
	 */
	private final static int ACTIVITY_3D_SEC = 3245;
	private final static int ACTIVITY_WEB_AUTH = 3246;

	private EditText mCardHolder;
	private EditText mCardNumber;
	private EditText mCVC;
	private EditText mExpiry;
	private Button mBuyButton;
	private ImageView mCardIcon;
	private CheckBox mRemember;
	/**
	 * Becomes true when a date is picked, when fields are prefilled, or for the POSTFINANCE brand.
	 * Together with validatorsOk it decides the buy button state.
	 */
	private Boolean isExpiryDateOk = false;
	/**
	 * Stops one touch on the expiry field from opening several date dialogs, because a single
	 * touch delivers several motion events. It is cleared by any cancelled result and by a date
	 * result.
	 */
	private boolean isDialogDateExpireStarted = false;
	private Context mContext;
	private OPPayData payData;
	/**
	 * Snapshot taken in onCreate before any edits. It supplies the card number when the user has
	 * not changed it, and it is the source for resetting payData after a failed attempt.
	 */
	private OPPayData initialPayData;
	private OPCredentials credentials;
	/**
	 * Set only just before the CHECK_PAYMENT request that follows a web flow, and cleared on every
	 * buy click. While it is set, setResponse merges the reply into the stored fields instead of
	 * replacing _response.
	 */
	private boolean isPaymentCheck3DSecure;
	/**
	 * Last reply received outside the check-payment step. It provides the payId for follow-up
	 * requests, the fallback values in mergeResponse, and the object that returnError marks as
	 * failed.
	 */
	private OPServerResponse _response;
	private RelativeLayout root;
	private RelativeLayout layout_remember;
	private RelativeLayout orderLayout;
	private RelativeLayout logoLayout;
	private ImageButton cvcHelpButton;
	private ImageButton rememberHelpButton;
	private LinearLayout cardHolderLayout;
	private LinearLayout expiryLayout;
	private LinearLayout cardNumberLayout;

	// text views styled by the visual scheme
	private OPFontTextView tvPaymentId;
	private OPFontTextView textView2;
	private OPFontTextView textView3;
	private OPFontTextView card_holder_title; // card holder title
	private OPFontTextView cardNumberTitle;
	private OPFontTextView textViewExpiry; // expiration date title
	private OPFontTextView labelCvc; // CVC title

	/**
	 * Icon for fields that fail validation, loaded in onCreate with 24 by 24 bounds and handed out
	 * through getImageInvalidInput.
	 */
	private Drawable imgIncorrect;

	/**
	 * Called with a server error. It resets payData from a clone of initialPayData so the next
	 * attempt starts from the data received at launch, then shows the error description in a
	 * dialog while the activity stays open for another try.
	 */
	@Override
	public void setError(OPServerResponse response) {
		Log.e(TAG, "response=" + response);
		if (response == null) {
			Log.d(TAG, "response == null");
		}
		if (response.getErrorStatus() == null) {
			Log.e(TAG, "response.getErrorStatus() == null");
		}
		if (response.getErrorStatus().getErrorDescription(this) == null) {
			Log.e(TAG, "response.getErrorStatus().getErrorDescription(this) == null");
		}
		if (mContext == null) {
			Log.e(TAG, "mContext == null");
		}
		resetPayData(OPUtils.clonePayData(initialPayData));
		OPUtils.openDialog(response.getErrorStatus().getErrorDescription(this), mContext);
	}

	/**
	 * Handles a reply to a request started by this activity. OK and the two refusal errors end the
	 * activity, WEB_3D and WEB_AUTH open a web flow, and any other failure resets payData and
	 * shows a dialog.
	 */
	@Override
	public void setResponse(OPServerResponse response) {
		// A reply to the check-payment step can lack fields that the first reply carried, so
		// mergeResponse fills them from _response. In that case _response keeps the first reply.
		if (isPaymentCheck3DSecure) {
			mergeResponse(response);
		}
		else {
			_response = response;
		}
		// Success returns the reply to the caller under the "RESPONSE" extra with RESULT_OK.
		if (response.getStatus() == OPActionStatus.OK) {
			// return alias response in calling activity
			Bundle bundle = new Bundle();
			bundle.putParcelable("RESPONSE", response);
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
		}
		else if (response.getStatus() == OPActionStatus.WEB_3D) {
			Intent i = new Intent(this, OPWebflowActivity.class);
			i.putExtra("HTML", OPUtils.decodeBase64(response.getHtmlAnswer()));
			startActivityForResult(i, ACTIVITY_3D_SEC);
		}
		else if (response.getStatus() == OPActionStatus.WEB_AUTH) {
			Intent i = new Intent(this, OPWebflowActivity.class);
			i.putExtra("HTML", response.getHtmlAnswer());
			i.putExtra("MODE_WEB_VIEW", "MODE_WEB_AUTH");
			i.putExtra("HTML_DECODED", OPUtils.decodeBase64(response.getHtmlAnswer()));
			startActivityForResult(i, ACTIVITY_WEB_AUTH);
		}
		else if (response.getStatus() == OPActionStatus.FAILD) {
			// A refused or uncertain authorization counts as a final outcome. It is returned with
			// RESULT_OK in the launching intent so the caller reads the failure from the response
			// status.
			if (response.getErrorStatus() == OPErrorAction.AUTHORIZATION_REFUSED
					|| response.getErrorStatus() == OPErrorAction.AUTHORIZATION_NOT_KNOWN_OR_PAYMENT_UNCERTAIN) {
				Intent intent = getIntent();
				OPUtils.addParcelableToIntent(intent, "RESPONSE", response);
				setResult(RESULT_OK, intent);
				finish();
			}
			else {
				Log.d(TAG, response.toString());
				resetPayData(OPUtils.clonePayData(initialPayData));
				OPUtils.openDialog(response.getErrorStatus().getErrorDescription(this), mContext);
			}
		}
	}

	/**
	 * For each of nine fields, a null value in the new reply is replaced by the value in
	 * _response, and non-null values in the new reply are kept. _response is set before this
	 * point, because process3DSecWorkflowResult uses it before it sets the flag that leads here.
	 */
	private void mergeResponse(OPServerResponse response) {
		if (response.getActionType() == null) {
			response.setActionType(_response.getActionType());
		}
		if (response.getAddress() == null) {
			response.setAddress(_response.getAddress());
		}
		if (response.getAlias() == null) {
			response.setAlias(_response.getAlias());
		}
		if (response.getBrand() == null) {
			response.setBrand(_response.getBrand());
		}
		if (response.getCardHolder() == null) {
			response.setCardHolder(_response.getCardHolder());
		}
		if (response.getCity() == null) {
			response.setCity(_response.getCity());
		}
		if (response.getExpireDate() == null) {
			response.setExpireDate(_response.getExpireDate());
		}
		if (response.getPm() == null) {
			response.setPm(_response.getPm());
		}
		if (response.getZip() == null) {
			response.setZip(_response.getZip());
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts, ids, strings and drawables are resolved by name through OPUtils.getResId rather
		// than through R constants.
		setContentView(OPUtils.getResId(this, OPUtils.resTypes.LAYOUT, "layout_credit_card"));
		mContext = this;
		imgIncorrect = mContext.getResources().getDrawable(
				OPUtils.getResId(this, OPUtils.resTypes.DRAWABLE, "op_incorrect"));
		imgIncorrect.setBounds(0, 0, 24, 24);
		Intent intent = getIntent();
		payData = intent.getParcelableExtra("PAY_DATA");
		// The snapshot is taken before any field is edited. payData keeps the instance from the
		// intent and initialPayData holds the clone.
		initialPayData = OPUtils.clonePayData(payData);
		resetPayData(payData);
		// The credentials are passed unchanged to every OPProgressTask this activity creates.
		credentials = intent.getParcelableExtra("CREDENTIALS");
		Log.d(TAG, "incoming action:" + payData);

		// init buttons, image view, datepicker and edit views
		mBuyButton = (Button) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "buy_button"));
		root = (RelativeLayout) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "root"));
		cardHolderLayout = (LinearLayout) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "ownerLayout"));
		expiryLayout = (LinearLayout) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "expiryLayout"));
		cardNumberLayout = (LinearLayout) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "cardNumberLayout"));
		layout_remember = (RelativeLayout) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "layout_remember"));
		orderLayout = (RelativeLayout) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "orderLayout"));
		logoLayout = (RelativeLayout) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "logoLayout"));

		// Creating an alias shows a save label and hides the remember row. A payment shows the pay
		// label followed by the shortened amount and the currency.
		if (payData.getPayType() == OPPayType.NewAlias) {
			// hide remember check box and change text on button
			layout_remember.setVisibility(View.GONE);
			mBuyButton.setText(getString(OPUtils.getResId(this, OPUtils.resTypes.STRING, "btn_save")));
		}
		else {
			mBuyButton.setText(getString(OPUtils.getResId(this, OPUtils.resTypes.STRING, "btn_pay")) + " "
					+ OPUtils.truncateValueShort(payData.getAmount()) + " " + payData.getCurrency());
		}

		mCardIcon = (ImageView) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "card_icon"));
		tvPaymentId = (OPFontTextView) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "tv_payment_id"));
		tvPaymentId.setText(payData.getOrderId());
		textView2 = (OPFontTextView) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "textView2"));

		// MAESTRO and BCMC replace the text of textView2 with another string resource.
		if (payData.getCard().getBrand() == OPBrand.MAESTRO || payData.getCard().getBrand() == OPBrand.BCMC)
			textView2.setText(getString(OPUtils.getResId(this, OPUtils.resTypes.STRING, "save_payment_card")));

		textView3 = (OPFontTextView) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "textView3"));
		card_holder_title = (OPFontTextView) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "card_holder_title"));
		cardNumberTitle = (OPFontTextView) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "card_number_title"));
		textViewExpiry = (OPFontTextView) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "textViewExpiry"));
		labelCvc = (OPFontTextView) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "label_cvc"));

		mCardNumber = (EditText) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "card_number"));
		// BCMC and MAESTRO allow 20 characters and other brands 16, while the validator uses
		// bounds 1 and 25 for all of them. POSTFINANCE hides the number row and gets neither a
		// validator nor a change watcher, so cardNumberChanged returns false for it.
		if (payData.getCard().getBrand() != OPBrand.POSTFINANCE) {
			InputFilter[] filterArray = new InputFilter[1];
			if (payData.getCard().getBrand() == OPBrand.BCMC) {
				filterArray[0] = new InputFilter.LengthFilter(20);
				mCardNumber.setFilters(filterArray);
			}
			else if (payData.getCard().getBrand() == OPBrand.MAESTRO) {
				filterArray[0] = new InputFilter.LengthFilter(20);
				mCardNumber.setFilters(filterArray);
			}
			else {
				filterArray[0] = new InputFilter.LengthFilter(16);
				mCardNumber.setFilters(filterArray);
			}
			addValidator(mCardNumber, new StringLengthValidator(this, 1, 25));
			// The watcher later receives the prefilled text in fillEditFieldCardNumber, so only
			// edits made after that count as changes.
			setUserChangedCardNumberWatcher(mCardNumber, new UserChangeWatcher());
		}
		else {
			cardNumberLayout.setVisibility(View.GONE);
		}
		mExpiry = (EditText) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "expiry_date"));
		// show date dialog by clicking on mExpiry date edit text
		mExpiry.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isDialogDateExpireStarted) {
					isDialogDateExpireStarted = true;
					startActivityForResult(new Intent(getApplicationContext(), OPDialogDateExpire.class), 1);
				}

				return false;
			}
		});

		mCVC = (EditText) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "cvc"));
		// The CVC row is hidden for POSTFINANCE and BCMC. MAESTRO shows the CVC without a
		// validator, so the field may stay empty. Other brands require a length between 3 and 4.
		if (payData.getCard().getBrand() == OPBrand.POSTFINANCE || cvcIsHidden()) {
			View v = findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "linear_cvc"));
			v.setVisibility(View.GONE);
		}
		else {
			if (cvcIsMandatory())
				addValidator(mCVC, new StringLengthValidator(this, 3, 4));
		}
		mCardHolder = (EditText) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "card_holder"));

		// cardholder is validated for every brand except PostFinance
		if(payData.getCard().getBrand() != OPBrand.POSTFINANCE)
			addValidator(mCardHolder, new StringLengthValidator(this, 1, 50));

		// init CVC help button. On click show information
		cvcHelpButton = (ImageButton) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "info_cvc"));
		// Both help buttons open a cancelable dialog whose OK button only dismisses it.
		cvcHelpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(OPCreditCardActivity.this);
				dialog.setContentView(OPUtils.getResId(mContext, OPUtils.resTypes.LAYOUT, "dialog_cvc_info"));
				dialog.setTitle(getString(OPUtils.getResId(mContext, OPUtils.resTypes.STRING, "help")));
				dialog.setCancelable(true);
				Button btnOk = (Button) dialog.findViewById(OPUtils.getResId(mContext, OPUtils.resTypes.ID, "btn_cvc_ok"));
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// init Save help button. On click show information
		rememberHelpButton = (ImageButton) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "info_remember"));
		rememberHelpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(OPCreditCardActivity.this);
				dialog.setContentView(OPUtils.getResId(mContext, OPUtils.resTypes.LAYOUT, "dialog_save_alias"));
				dialog.setTitle(getString(OPUtils.getResId(mContext, OPUtils.resTypes.STRING, "help")));
				dialog.setCancelable(true);
				Button btnOk = (Button) dialog.findViewById(OPUtils.getResId(mContext, OPUtils.resTypes.ID, "btn_save_ok"));
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		mRemember = (CheckBox) findViewById(OPUtils.getResId(this, OPUtils.resTypes.ID, "remember"));
		mCardIcon.setImageDrawable(OPCardUtils.getBrandLogo(payData.getCard().getBrand(), this));

		// on click collect the entered card data and start the request
		mBuyButton.setOnClickListener(new Button.OnClickListener() {
			// Copies the field values into the card, picks the pay type from the remember checkbox
			// and starts a new request. The reply arrives in setResponse or setError.
			public void onClick(View v) {
				OPCardPrototype card = payData.getCard();
				// If the user did not edit the number, the number from the launch snapshot is sent
				// instead of the text shown in the field.
				if (cardNumberChanged()) {
					card.setCardNumber(getTextOrEmptyString(mCardNumber));
				}
				else {
					card.setCardNumber(initialPayData.getCard().getCardNumber());
				}
				// The expiry is sent without the separator. For example, the text built by
				// updateDisplay or addSlash loses every occurrence of the getSlashChar string.
				card.setExpiryDate(removeSlashChar(getTextOrEmptyString(mExpiry)));
				card.setCVC(getTextOrEmptyString(mCVC));
				card.setCardHolder(getTextOrEmptyString(mCardHolder));
				payData.setPayType(getPaymentTypeForRequest(payData, mRemember.isChecked()));
				// Clears the check-payment flag so the reply to this request replaces _response
				// and is not merged into it.
				isPaymentCheck3DSecure = false;
				payData.setCard(card);
				OPProgressTask task = new OPProgressTask(OPCreditCardActivity.this, payData, credentials, mContext);
				if (isPaymentWithAlias()) {
					task.setCardNumberChanged(cardNumberChanged());
				}
				task.execute();
			}
		});

		// With prefilled data the remember row is hidden, the fields are filled, and the back key
		// returns RESULT_CANCELED (see onKeyDown).
		if (usePayData()) {
			// hide save checkbox
			layout_remember.setVisibility(View.GONE);
			fillEditFields(payData);
		}

		// POSTFINANCE hides the holder, number, expiry and remember rows and marks the expiry as
		// chosen. The button then depends only on validators the shown code never adds for this
		// brand.
		if (getSelectedBrand() == OPBrand.POSTFINANCE) {
			cardNumberLayout.setVisibility(View.GONE);
			cardHolderLayout.setVisibility(View.GONE);
			expiryLayout.setVisibility(View.GONE);
			layout_remember.setVisibility(View.GONE);
			isExpiryDateOk = true;
		}

		// Sets the first button state after all validators exist and the flags are final.
		updateBuyButton();
		// Runs last because the row colouring skips rows that are GONE, so every visibility change
		// has to happen first.
		setVisualScheme(intent);
	}

	/**
	 * Replaces payData and calls savePaymentAliasState with it, both at start-up and after every
	 * reset following a failure.
	 */
	private void resetPayData(OPPayData payData) {
		this.payData = payData;
		savePaymentAliasState(payData);
	}

	/**
	 * Returns the trimmed text, or "" when the field or its text is null, so the card setters
	 * never receive null from this path.
	 */
	private String getTextOrEmptyString(EditText edit) {

		String retval;
		if (edit != null && edit.getText() != null) {
			retval = edit.getText().toString().trim();
		}
		else {
			retval = "";
		}
		return retval;
	}

	private boolean cvcIsHidden() {
		return getSelectedBrand() == OPBrand.BCMC;
	}

	private boolean cvcIsMandatory() {
		return getSelectedBrand() != OPBrand.MAESTRO;
	}

	/**
	 * make a buy button enabled if only all validators are passed also check
	 * that card expire day is selected
	 */
	protected void updateBuyButton() {
		// Both conditions are needed: the validators cover the text fields, and the expiry is
		// chosen through a dialog, so it is tracked separately in isExpiryDateOk.
		if (validatorsOk() && isExpiryDateOk) {
			mBuyButton.setEnabled(true);
			mBuyButton.setBackgroundResource(OPUtils.getResId(this, OPUtils.resTypes.DRAWABLE, "button_red"));
		}
		else {
			mBuyButton.setEnabled(false);
			mBuyButton.setBackgroundResource(OPUtils.getResId(this, OPUtils.resTypes.DRAWABLE, "button_grey"));
		}
	}

	/**
	 * A cancelled result from any request clears the date dialog guard. Result codes other than OK
	 * and CANCELED are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_CANCELED) {
			isDialogDateExpireStarted = false;
		}
		else if (resultCode == RESULT_OK) {
			if (requestCode == ACTIVITY_3D_SEC) {
				process3DSecWorkflowResult(data);
			}
			else if (requestCode == ACTIVITY_WEB_AUTH) {
				processWebAuthResult(data);
			}
			else {
				// Missing extras default to 0 for both the month and the year.
				int mExpiryMonth = data.getIntExtra("INTENT_MONTH", 0);
				int mExpiryYear = data.getIntExtra("INTENT_YEAR", 0);
				updateDisplay(mExpiryMonth, mExpiryYear);
				updateBuyButton();
				isDialogDateExpireStarted = false;
			}
		}
	}

	/**
	 * Reads the web flow outcome from the "RESULT_3D_SEC" extra. DECLINED, a STATUS that does not
	 * map to OK, or any exception while reading the parameters ends in an AUTHORIZATION_REFUSED
	 * dialog.
	 */
	private void processWebAuthResult(Intent data) {
		OPWebflowResultWrapper.OPWebflowResult result = ((OPWebflowResultWrapper) data.getSerializableExtra("RESULT_3D_SEC"))
				.getResult();
		if (result == OPWebflowResultWrapper.OPWebflowResult.DECLINED) {
			returnError(OPErrorAction.AUTHORIZATION_REFUSED);
		}
		else {
			@SuppressWarnings("unchecked")
			HashMap<String, String> params = (HashMap<String, String>) data.getSerializableExtra("RESULT_WEB_AUTH");
			OPActionStatus actionStatus;
			try {
				actionStatus = OPActionStatus.getActionStatus(Integer.parseInt(params.get("STATUS")),
						OPPayType.NewAlias);
			} catch (Exception e) {
				// A missing parameter map or a missing or non-numeric STATUS raises an exception
				// and is treated as FAILD.
				actionStatus = OPActionStatus.FAILD;
			}
			if (actionStatus != OPActionStatus.OK) {
				returnError(OPErrorAction.AUTHORIZATION_REFUSED);
			}
			else {
				// A new POSTFINANCE alias is built from the returned ALIAS, CARDNO and ED
				// parameters and sent straight back to the caller without another request.
				if (payData.getCard().getBrand() == OPBrand.POSTFINANCE
						&& payData.getInitialPayType() == OPPayType.NewAlias) {
					// for a new PostFinance alias the result is returned directly
					OPServerResponse response = new OPServerResponse(OPActionStatus.OK, OPPayType.NewAlias,
							OPUtils.urlDecode(params.get("ALIAS"), null), payData.getCard().getBrand(), OPUtils.urlDecode(params.get("CARDNO"), null), null,
							params.get("ED"));
					Bundle bundle = new Bundle();
					bundle.putParcelable("RESPONSE", response);
					Intent retval = new Intent();
					retval.putExtras(bundle);
					setResult(RESULT_OK, retval);
					finish();
				}
				else {
					// Otherwise payData is switched to PaymentWithAlias with the alias and card
					// number URL-decoded, and a request reusing the stored payId is sent. For
					// brands other than POSTFINANCE the task is also told to check the payment
					// method and whether the number was edited.
					payData.setPayType(OPPayType.PaymentWithAlias);
					payData.getCard().setAlias(OPUtils.urlDecode(params.get("ALIAS"), null));
					payData.getCard().setCardNumber(OPUtils.urlDecode(params.get("CARDNO"), null));
					payData.getCard().setExpiryDate(params.get("ED"));
					OPProgressTask progress = new OPProgressTask(this, payData, _response.getPayId(), credentials, mContext);
					if (getSelectedBrand() != OPBrand.POSTFINANCE) {
						progress.setPayMethodNeedsCheck(true);
						progress.setCardNumberChanged(cardNumberChanged());
					}
					progress.execute();
				}
			}
		}
	}

	/**
	 * Clears the HTML held in the stored reply, then either shows a refusal for DECLINED or sends
	 * a CHECK_PAYMENT request for any other outcome.
	 */
	private void process3DSecWorkflowResult(Intent data) {

		_response.setHtmlAnswer(null);
		OPWebflowResultWrapper.OPWebflowResult result_3d_sec = ((OPWebflowResultWrapper) data.getSerializableExtra("RESULT_3D_SEC"))
				.getResult();
		switch (result_3d_sec) {
		case DECLINED:
			returnError(OPErrorAction.AUTHORIZATION_REFUSED);
			break;
		default:
			// The flag is set before execute so that setResponse merges the check reply with
			// _response.
			isPaymentCheck3DSecure = true;
			OPProgressTask task = new OPProgressTask(this, payData, _response.getPayId(), credentials, mContext);
			task.setRequestType(OPProgressTask.RequestType.CHECK_PAYMENT);
			task.setCardNumberChanged(cardNumberChanged());
			task.execute();
			break;
		}
	}

	/**
	 * Marks the stored reply as failed with the given error and shows its description. It does not
	 * finish the activity or reset payData.
	 */
	private void returnError(OPErrorAction error) {
		_response.setStatus(OPActionStatus.FAILD);
		_response.setErrorStatus(error);
		OPUtils.openDialog(_response.getErrorStatus().getErrorDescription(mContext), mContext);
	}

	/**
	 * Builds the text as getFullMonth(month), then the getSlashChar string, then the year. Callers
	 * refresh the buy button afterwards.
	 */
	private void updateDisplay(int month, int year) {

		mExpiry.setText(new StringBuilder()
				.append(OPCardUtils.getFullMonth(month)).append(getSlashChar()).append(year));
		isExpiryDateOk = true;
	}

	private String getSlashChar() {
		return getString(OPUtils.getResId(this, OPUtils.resTypes.STRING, "splash_char"));
	}

	private String removeSlashChar(String expiry) {
		// String.replace removes every occurrence, not only the first.
		return expiry.replace(getSlashChar(), "");
	}

	/**
	 * Applies styling passed as intent extras. A background image URI takes precedence over a
	 * background colour, and a colour of 0 leaves the background unchanged.
	 */
	private void setVisualScheme(Intent visual) {

		if (!TextUtils.isEmpty(visual.getStringExtra("background_bitmap"))) {
			Uri selectedImage = Uri.parse(visual.getStringExtra("background_bitmap"));
			InputStream imageStream = null;
			try {
				imageStream = getContentResolver().openInputStream(selectedImage);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Bitmap bg = BitmapFactory.decodeStream(imageStream);
			try {
				if (imageStream != null) imageStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A failed decode gives a null bitmap, and the background is then left as it was.
			if (bg != null) {
				root.setBackgroundDrawable(new BitmapDrawable(bg));
			}

		}
		else {
			if (visual.getIntExtra("background_color", 0) != 0) {
				root.setBackgroundColor(visual.getIntExtra("background_color", 0));
			}
		}

		boolean pmIsPostFinance = payData.getCard().getBrand() == OPBrand.POSTFINANCE;
		setRowsBackgroundColor(visual, pmIsPostFinance);

		OPTextStyle style;
		// set style for texts
		if (visual.getExtras().get("card_text_style") != null) {
			style = (OPTextStyle) visual.getExtras().get("card_text_style");
			tvPaymentId.setTextSize(style.getTextSize());
			tvPaymentId.setTextColor(style.getColor());
			textView2.setTextSize(style.getTextSize());
			textView2.setTextColor(style.getColor());
			textView3.setTextSize(style.getTextSize());
			textView3.setTextColor(style.getColor());
			card_holder_title.setTextSize(style.getTextSize());
			card_holder_title.setTextColor(style.getColor());
			cardNumberTitle.setTextSize(style.getTextSize());
			cardNumberTitle.setTextColor(style.getColor());
			textViewExpiry.setTextSize(style.getTextSize());
			textViewExpiry.setTextColor(style.getColor());
			labelCvc.setTextSize(style.getTextSize());
			labelCvc.setTextColor(style.getColor());
			if (style.isShadow()) {
				tvPaymentId.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
				textView2.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
				textView3.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
				card_holder_title.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
				cardNumberTitle.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
				textViewExpiry.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
				labelCvc.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
			}

			if (!TextUtils.isEmpty(style.getTypeface())) {
				tvPaymentId.setTypeface(style.getTypeface());
				textView2.setTypeface(style.getTypeface());
				textView3.setTypeface(style.getTypeface());
				card_holder_title.setTypeface(style.getTypeface());
				cardNumberTitle.setTypeface(style.getTypeface());
				textViewExpiry.setTypeface(style.getTypeface());
				labelCvc.setTypeface(style.getTypeface());
			}
			if (style.isBold() && style.isItalic()) {
				// Each label takes tvPaymentId's current typeface as its base, so all seven end up
				// with the same face in the chosen style.
				tvPaymentId.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD_ITALIC);
				textView2.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD_ITALIC);
				textView3.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD_ITALIC);
				card_holder_title.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD_ITALIC);
				cardNumberTitle.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD_ITALIC);
				textViewExpiry.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD_ITALIC);
				labelCvc.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD_ITALIC);
			}
			else if (style.isBold()) {
				tvPaymentId.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD);
				textView2.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD);
				textView3.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD);
				card_holder_title.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD);
				cardNumberTitle.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD);
				textViewExpiry.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD);
				labelCvc.setTypeface(tvPaymentId.getTypeface(), Typeface.BOLD);
			}
			else if (style.isItalic()) {
				tvPaymentId.setTypeface(tvPaymentId.getTypeface(), Typeface.ITALIC);
				textView2.setTypeface(tvPaymentId.getTypeface(), Typeface.ITALIC);
				textView3.setTypeface(tvPaymentId.getTypeface(), Typeface.ITALIC);
				card_holder_title.setTypeface(tvPaymentId.getTypeface(), Typeface.ITALIC);
				cardNumberTitle.setTypeface(tvPaymentId.getTypeface(), Typeface.ITALIC);
				textViewExpiry.setTypeface(tvPaymentId.getTypeface(), Typeface.ITALIC);
				labelCvc.setTypeface(tvPaymentId.getTypeface(), Typeface.ITALIC);
			}
		}

		// set style for edit texts
		if (visual.getExtras().get("edit_text_style") != null) {
			style = (OPTextStyle) visual.getExtras().get("edit_text_style");
			mCardHolder.setTextSize(style.getTextSize());
			mCardHolder.setTextColor(style.getColor());
			mCardNumber.setTextSize(style.getTextSize());
			mCardNumber.setTextColor(style.getColor());
			mExpiry.setTextSize(style.getTextSize());
			mExpiry.setTextColor(style.getColor());
			mCVC.setTextSize(style.getTextSize());
			mCVC.setTextColor(style.getColor());
			if (style.isShadow()) {
				mCardHolder.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
				mCardNumber.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
				mExpiry.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
				mCVC.setShadowLayer(1, style.getDx_shadow(), style.getDy_shadow(), Color.BLACK);
			}
			// tf stays null when no font is named. setTypeface(null, style) then uses the default
			// family in the requested style.
			Typeface tf = null;
			if (!TextUtils.isEmpty(style.getTypeface())) {
				tf = OPFontTextView.readFont(this, style.getTypeface());
			}
			// The bold and italic flags are combined into one style constant. For example, bold
			// alone gives Typeface.BOLD and neither flag gives Typeface.NORMAL.
			int typeStyle = Typeface.NORMAL;
			if (style.isBold() && style.isItalic()) {
				typeStyle = Typeface.BOLD_ITALIC;
			}
			else if (style.isBold()) {
				typeStyle = Typeface.BOLD;
			}
			else if (style.isItalic()) {
				typeStyle = Typeface.ITALIC;
			}
			mCardHolder.setTypeface(tf, typeStyle);
			mCardNumber.setTypeface(tf, typeStyle);
			mExpiry.setTypeface(tf, typeStyle);
			mCVC.setTypeface(tf, typeStyle);
		}
	}

	/**
	 * Set different background color for even and odd rows
	 * 
	 * @param visual
	 *            - Visual scheme object with all params
	 * @param pmIsPostFinance
	 *            - true if the card number row is hidden
	 */
	private void setRowsBackgroundColor(Intent visual, boolean pmIsPostFinance) {

		// collect the visible rows in display order
		List<ViewGroup> rows = new ArrayList<ViewGroup>();
		// The order of the list is the order on screen, which decides which rows count as odd and
		// which as even.
		rows.add(logoLayout);
		rows.add(cardHolderLayout);
		// The card number row is left out for POSTFINANCE, and the remember row is included only
		// when the fields are not prefilled. The overload below also skips any row that is GONE.
		if(!pmIsPostFinance)
			rows.add(cardNumberLayout);
		rows.add(expiryLayout);
		if (usePayData() == false) {
			rows.add(layout_remember);
		}
		rows.add(orderLayout);
		setRowsBackgroundColor(visual, rows);
	}

	/**
	 * visual scheme methods: sets background color for even and odd rows
	 * @param visual - Intent visual scheme
	 * @param rows - list of views to change background (all layouts on CC activity)
	 */
	private void setRowsBackgroundColor(Intent visual, List<ViewGroup> rows) {
		int evenColor = visual.getIntExtra("even_color", 0);
		int oddColor = visual.getIntExtra("odd_color", 0);
		// Counting starts at 1 and skips hidden rows, so the logo row takes the odd color. Example,
		// a payment that is not PostFinance and has no prefilled data: logo 1 odd, holder 2 even,
		// number 3 odd, expiry 4 even, remember 5 odd, order 6 even. A color of 0 leaves those rows
		// unchanged.
		int n = 0;
		for (ViewGroup vg : rows) {
			if (vg.getVisibility() == View.GONE) continue;
			++n;
			if (n % 2 != 0 && oddColor != 0) { // odd
				vg.setBackgroundColor(oddColor);
			}
			if (n % 2 == 0 && evenColor != 0) {// even
				vg.setBackgroundColor(evenColor);
			}
		}
	}

	@Override
	public void validationCouldChanged() {
		// Called by the validators whenever a field's validity may have changed.
		updateBuyButton();
	}

	@Override
	protected Drawable getImageInvalidInput() {
		// Hook from the base activity that supplies the icon shown on invalid fields.
		return imgIncorrect;
	}

	/**
	 * fill all edit fields on app screen
	 * 
	 * @param payData
	 *            - data used to fill the fields
	 */
	private void fillEditFields(OPPayData payData) {

		fillEditField(mCardHolder, payData.getCard().getCardHolder());
		fillEditFieldCardNumber(mCardNumber, payData.getCard().getCardNumber());
		fillEditField(mExpiry, addSlash(payData.getCard().getExpiryDate()));
		// The prefilled expiry counts as chosen, so the button then waits only on the validators.
		if (mExpiry != null) {
			isExpiryDateOk = true;
		}
	}

	private void fillEditField(EditText edit, String text) {
		if (edit != null) {
			edit.setText(text);
		}
	}

	private void fillEditFieldCardNumber(EditText edit, String text) {
		fillEditField(edit, text);
		if (getUserChangedCardNumberWatcher() != null) {
			// Records the prefilled text as the watcher's starting point, so cardNumberChanged
			// stays false until the user edits the number.
			getUserChangedCardNumberWatcher().setInitialText(edit.getText());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// With prefilled data, back returns RESULT_CANCELED in the launching intent. Every other
		// key, and back without prefilled data, goes to the default handling.
		if (usePayData() && keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			handled = true;
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Inserts "/" after the first two characters when the trimmed value has at least four, for
	 * example "1225" becomes "12/25". Shorter values and null are returned unchanged.
	 */
	private String addSlash(String expiryDate) {
		String retval;
		if (expiryDate != null && expiryDate.trim().length() >= 4) {
			StringBuffer buffer = new StringBuffer(new String(expiryDate));
			buffer.insert(2, "/");
			retval = buffer.toString();
		}
		else {
			retval = expiryDate;
		}
		return retval;
	}

	/**
	 * True only when a change watcher reports a user edit. POSTFINANCE and any exception from
	 * userChangedCardNumber both give false.
	 */
	private boolean cardNumberChanged() {
		boolean retval = false;
		if (getSelectedBrand() != OPBrand.POSTFINANCE) {
			try {
				retval = userChangedCardNumber();
			} catch (Exception e) {
			}
		}
		return retval;
	}

}
