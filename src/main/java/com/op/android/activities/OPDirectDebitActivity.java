/*
 * Builds its form in code: the send button first, then one length-checked field per input, with no
 * bank code row for NL. The validators get this activity as their listener and call
 * validationCouldChanged, which enables the button only while validatorsOk() holds. A tap copies
 * the trimmed fields into the card of the pay data and sets the request's pay type. It then starts
 * a progress task, which reports back through setResponse or setError.
 */
package com.op.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.op.android.activities.validation.StringLengthValidator;
import com.op.android.activities.validation.ValidationListener;
import com.op.android.card.OPBrand;
import com.op.android.card.OPCardPrototype;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.net.OPActionStatus;
import com.op.android.net.OPErrorAction;
import com.op.android.net.OPProgressTask;
import com.op.android.net.OPServerResponse;
import com.op.android.utils.OPConstants;
import com.op.android.utils.OPUtils;

/**
 * Bank account entry for the direct debit brands: account holder, account number and (except for
 * NL) the bank code, sent as the card number "account" + BLZ_SEPARATOR + "bank code". Same extras
 * and result as the card screen: an answer, a refusal or an uncertain payment returns RESULT_OK
 * with the RESPONSE; other errors are shown and the user stays.
 */
public class OPDirectDebitActivity extends AbstractOPResponseActivity implements ValidationListener {

	private OPPayData payData;
	private OPCredentials credentials;
	private EditText holder;
	private EditText account;
	private EditText bankCode;
	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payData = getIntent().getParcelableExtra(OPConstants.PAY_DATA);
		credentials = getIntent().getParcelableExtra(OPConstants.CREDENTIALS);
		savePaymentAliasState(payData);

		// The button is made before the fields because validationCouldChanged, called at the end
		// of onCreate, reads it.
		send = new Button(this);
		send.setText(getString(OPUtils.getResId(this, OPUtils.resTypes.STRING,
				payData.getPayType() == OPPayType.NewAlias ? "btn_save" : "btn_pay")));
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OPCardPrototype card = payData.getCard();
				card.setCardHolder(text(holder));
				// For NL bankCode stays null, so the account alone is the number. Otherwise, for
				// example, account "123" and bank code "456" become "123" + BLZ_SEPARATOR + "456".
				card.setCardNumber(bankCode == null ? text(account)
						: text(account) + OPConstants.BLZ_SEPARATOR + text(bankCode));
				// The flag tells getPaymentTypeForRequest whether the caller first asked to pay
				// and save an alias, even if the current pay type has changed since.
				payData.setPayType(getPaymentTypeForRequest(payData,
						payData.getInitialPayType() == OPPayType.NewPaymentWithSaveAlias));
				OPProgressTask task = new OPProgressTask(OPDirectDebitActivity.this, payData, credentials,
						OPDirectDebitActivity.this);
				// the typed account replaces the one stored under the alias
				task.setCardNumberChanged(true);
				task.execute();
			}
		});

		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		holder = field(form, "op_account_holder", 50);
		account = field(form, "op_account_number", 30);
		// Only DIRECTDEBITS_NL skips the bank code field, and that null field is what the click
		// handler tests.
		if (payData.getCard().getBrand() != OPBrand.DIRECTDEBITS_NL) {
			bankCode = field(form, "op_bank_code", 20);
		}
		form.addView(send);
		setContentView(form);
		// Sets the button's first state, which stays disabled while any field is empty.
		validationCouldChanged();
	}

	private EditText field(LinearLayout form, String hint, int maxLength) {
		EditText field = new EditText(this);
		field.setHint(OPUtils.getResId(this, OPUtils.resTypes.STRING, hint));
		form.addView(field);
		// A minimum of 1 on trimmed text makes an empty or blank field invalid. The maximums are
		// 50 for the holder, 30 for the account and 20 for the bank code.
		addValidator(field, new StringLengthValidator(this, 1, maxLength));
		return field;
	}

	private static String text(EditText field) {
		// Trimmed like the validator's count, so the value sent is the one that was checked.
		return field.getText().toString().trim();
	}

	@Override
	public void validationCouldChanged() {
		send.setEnabled(validatorsOk());
	}

	@Override
	public void setResponse(OPServerResponse response) {
		if (response.getStatus() == OPActionStatus.OK || response.getErrorStatus() == OPErrorAction.AUTHORIZATION_REFUSED
				|| response.getErrorStatus() == OPErrorAction.AUTHORIZATION_NOT_KNOWN_OR_PAYMENT_UNCERTAIN) {
			// The start intent goes back, so the caller gets its own extras together with the
			// RESPONSE.
			Intent data = getIntent();
			OPUtils.addParcelableToIntent(data, OPConstants.RESPONSE, response);
			setResult(RESULT_OK, data);
			finish();
		}
		else {
			setError(response);
		}
	}

	@Override
	public void setError(OPServerResponse response) {
		OPUtils.openDialog(response.getErrorStatus().getErrorDescription(this), this);
	}
}
