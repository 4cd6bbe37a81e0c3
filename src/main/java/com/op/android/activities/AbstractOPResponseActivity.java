package com.op.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.op.android.activities.validation.InputValidator;
import com.op.android.activities.validation.StringLengthValidator;
import com.op.android.activities.validation.UserChangeWatcher;
import com.op.android.card.OPBrand;
import com.op.android.card.OPCardType;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.net.OPServerResponse;
import com.op.android.utils.OPConstants;
import com.op.android.utils.OPTextStyle;
import com.op.android.utils.OPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class should be extended by each activity (fragment) used in the
 * creation of the server request. It allows to define validators, watchers and
 * manage the credit card payment.
 * 
 */
public abstract class AbstractOPResponseActivity extends Activity {

	final static String TAG = AbstractOPResponseActivity.class.getName();
	/**
	 * List of validators to check
	 */
	private List<InputValidator> _validatorList = new ArrayList<InputValidator>();

	/**
	 * When the user changes the payment card brand, the card number becomes
	 * disabled and invalid, and hence needs to be reset.
	 * 
	 * This watcher is signaled to monitor input of the card number to determine
	 * if it is changed by the user or not.
	 */
	private UserChangeWatcher _userChangedCardNumberWatcher;

	private boolean _isPaymentWithAlias;

	private boolean _usePayData;

	/**
	 * Called on receiving a valid response from the server.
	 * 
	 * @param response
	 */
	public abstract void setResponse(OPServerResponse response);

	/**
	 * Called on receiving an error status from the server.
	 * 
	 * @param response
	 */
	public abstract void setError(OPServerResponse response);

	/**
	 * Add the specified validator to this activity
	 * 
	 * @param stringLengthValidator
	 */
	protected void addValidator(TextView tv, StringLengthValidator stringLengthValidator) {
		// The field is marked at once, so text that is already invalid shows as such before the
		// user types. The validator then watches later edits and joins the list checked by
		// validatorsOk.
		stringLengthValidator.markIfNotValid(tv, getImageInvalidInput());
		tv.addTextChangedListener(stringLengthValidator);
		_validatorList.add(stringLengthValidator);
	}

	/**
	 * Returns <true /> if all validators are satisfied.
	 * 
	 * @return
	 */
	protected boolean validatorsOk() {
		// Stops at the first failing validator. An empty list counts as all valid.
		for (InputValidator val : _validatorList) {
			if (!val.isValid()) {
				Log.d(TAG,"validator: valid is false.");
				return false;
			}
		}
		Log.d(TAG,"validator: all are true.");
		return true;
	}

	protected UserChangeWatcher getUserChangedCardNumberWatcher() {
		return this._userChangedCardNumberWatcher;
	}

	protected void setUserChangedCardNumberWatcher(TextView card_number_editText, UserChangeWatcher watcher) {
		card_number_editText.addTextChangedListener(watcher);
		this._userChangedCardNumberWatcher = watcher;
	}

	protected boolean userChangedCardNumber() {
		// Without a registered watcher the card number counts as unchanged.
		return this._userChangedCardNumberWatcher != null ? this._userChangedCardNumberWatcher.isValueChangedFromInitialValue() : false;
	}

	/**
	 * Return the widget that indicates an invalid input to the user.
	 * 
	 * @return the invalid input image or {@code null} if none exists
	 */
	protected Drawable getImageInvalidInput() {
		// Subclasses override this to supply an image. It is passed to each validator when the
		// validator is added.
		return null;
	}

	protected void setCharset(Intent newIntent, String charset) {
		if (newIntent != null) {
			newIntent.putExtra("key_charset", charset);
		}
	}

	public String getCharset() {
		// Reads back the value setCharset writes under the same key. Null when the starting intent
		// carried none.
		return getIntent().getStringExtra("key_charset");
	}

	/**
	 * The style for spinner texts, radio button, edittext etc. is set
	 * 
	 * @param tv
	 *            TextView
	 * @param textStyle
	 *            OPTextStyle the given style
	 */
	protected void setTextStyle(OPFontTextView tv, OPTextStyle textStyle) {
		tv.setTextSize(textStyle.getTextSize());
		tv.setTextColor(textStyle.getColor());
		if (textStyle.isShadow()) {
			tv.setShadowLayer(1, textStyle.getDx_shadow(), textStyle.getDy_shadow(), Color.BLACK);
		}
		// The named typeface is applied first, and bold or italic is then layered on the resulting
		// typeface, so the style keeps that font.
		if (!TextUtils.isEmpty(textStyle.getTypeface()))
			tv.setTypeface(textStyle.getTypeface());
		if (textStyle.isBold() && textStyle.isItalic())
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD_ITALIC);
		else if (textStyle.isBold())
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		else if (textStyle.isItalic())
			tv.setTypeface(tv.getTypeface(), Typeface.ITALIC);

	}

	/**
	 * The style for spinner texts, radio button, edittext etc. is set
	 * 
	 * @param et
	 *            EditText
	 * @param textStyle
	 *            OPTextStyle the given style
	 */
	protected void setTextStyle(EditText et, OPTextStyle textStyle) {
		et.setTextSize(textStyle.getTextSize());
		et.setTextColor(textStyle.getColor());
		if (textStyle.isShadow()) {
			et.setShadowLayer(1, textStyle.getDx_shadow(), textStyle.getDy_shadow(), Color.BLACK);
		}
		// If no font name is given, tf stays null and setTypeface falls back to the default family
		// in the chosen style.
		Typeface tf = null;
		if (!TextUtils.isEmpty(textStyle.getTypeface()))
			tf = OPFontTextView.readFont(this, textStyle.getTypeface());
		int fontStyle = Typeface.NORMAL;
		if (textStyle.isBold() && textStyle.isItalic())
			fontStyle = Typeface.BOLD_ITALIC;
		else if (textStyle.isBold())
			fontStyle = Typeface.BOLD;
		else if (textStyle.isItalic())
			fontStyle = Typeface.ITALIC;
		et.setTypeface(tf, fontStyle);

	}

	/**
	 * To check if the payment is done with alias we need to check first the
	 * user method selection, in case of change of payment method, to prevent
	 * card number losing and related validation issues. Then the caller payment
	 * data is checked, to avoid payment failure due to missing or not correct
	 * alias or cvc imposted by the caller.
	 * 
	 * @param payData
	 */
	protected void savePaymentAliasState(OPPayData payData) {
		// Both flags are reset first, so a call with different pay data never keeps the result of
		// an earlier call.
		_isPaymentWithAlias = false;
		_usePayData = false;
		// Alias mode needs a card with an alias holding at least one non-blank character. A null
		// pay data, a null card or an all-whitespace alias leaves both flags false.
		if (payData != null && payData.getCard() != null && payData.getCard().getAlias() != null && payData.getCard().getAlias().trim().length() > 0) {
			_isPaymentWithAlias = true;
			OPBrand selectionBrand = getSelectedBrand();
			OPCardType selectionType = getSelectedPaymentType();

			if (selectionBrand!=null && selectionType!=null) {
				// Caller data is used only when both its brand and card type equal the selection
				// carried in this activity's intent. If either selection is missing, the flag
				// stays false.
				_usePayData = (payData.getCard().getBrand() != selectionBrand || payData.getCard().getPaymentType() != selectionType) ? false : true;
			}
			// When caller data is not used, the card brand is overwritten with the user's
			// selection. This may be null when the intent carries no brand.
			if (!_usePayData) {
				payData.getCard().setBrand(selectionBrand);
			}
		}

	}

	protected OPCardType getSelectedPaymentType() {
		OPCardType selectedType = (OPCardType) OPUtils.getParcelableFromIntent(this.getIntent(), OPConstants.PAYMENT_SELECTION_TYPE);
		return selectedType;
	}

	protected OPBrand getSelectedBrand() {
		OPBrand selectionBrand = (OPBrand) OPUtils.getParcelableFromIntent(this.getIntent(), OPConstants.PAYMENT_SELECTION_BRAND);
		return selectionBrand;
	}

	protected boolean usePayData() {
		return _usePayData;
	}

	protected boolean isPaymentWithAlias() {
		return _isPaymentWithAlias;
	}

	/**
	 * @param payData
	 * @param userCheckedSaveAlias
	 * @return
	 */
	protected OPPayType getPaymentTypeForRequest(OPPayData payData, boolean userCheckedSaveAlias) {
		// NewAlias passes through unchanged. Otherwise an alias payment becomes PaymentWithAlias.
		// Without an alias, a checked save box or a POSTFINANCE card gives
		// NewPaymentWithSaveAlias, and anything else gives NewPayment. The alias flag is whatever
		// savePaymentAliasState last stored, false if it never ran.
		OPPayType retval;
		retval = payData.getPayType();
		if (payData.getPayType() != OPPayType.NewAlias) {
			if (!isPaymentWithAlias()){
				if (userCheckedSaveAlias)
					retval = OPPayType.NewPaymentWithSaveAlias;
				else if (paymethodRequiresAliasGateway(payData)) {
					retval = OPPayType.NewPaymentWithSaveAlias;
				} else
					retval =	OPPayType.NewPayment;
			} else {
				retval = OPPayType.PaymentWithAlias;
			}
		}
		return retval;
	}

	private boolean paymethodRequiresAliasGateway(OPPayData payData) {
		return payData.getCard().getBrand() == OPBrand.POSTFINANCE;
	}

}
