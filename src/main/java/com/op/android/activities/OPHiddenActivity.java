package com.op.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.net.OPActionStatus;
import com.op.android.net.OPErrorAction;
import com.op.android.net.OPProgressTask;
import com.op.android.net.OPServerResponse;
import com.op.android.net.OPWebflowResultWrapper;
import com.op.android.utils.OPConstants;
import com.op.android.utils.OPUtils;

import java.util.HashMap;

/**
 * Sends the pay data without a screen of its own (only the progress dialog, and a gateway page
 * when one is needed). It returns RESULT_OK with the RESPONSE, also for errors, or RESULT_CANCELED
 * with its start intent when the user leaves a page or this screen.
 */
public class OPHiddenActivity extends AbstractOPResponseActivity {

	private static final int ACTIVITY_WEB_FLOW = 3245;

	private OPPayData payData;
	private OPCredentials credentials;
	private OPServerResponse _response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, getIntent());
		payData = getIntent().getParcelableExtra(OPConstants.PAY_DATA);
		credentials = getIntent().getParcelableExtra(OPConstants.CREDENTIALS);
		new OPProgressTask(this, payData, credentials, this).execute();
	}

	@Override
	public void setResponse(OPServerResponse response) {
		_response = response;
		if (response.getStatus() == OPActionStatus.WEB_3D) {
			Intent i = new Intent(this, OPWebflowActivity.class);
			i.putExtra(OPConstants.HTML, OPUtils.decodeBase64(response.getHtmlAnswer()));
			startActivityForResult(i, ACTIVITY_WEB_FLOW);
		}
		else if (response.getStatus() == OPActionStatus.WEB_AUTH) {
			Intent i = new Intent(this, OPWebflowActivity.class);
			i.putExtra(OPConstants.HTML, response.getHtmlAnswer());
			i.putExtra(OPConstants.MODE_WEB_VIEW, OPConstants.MODE_WEB_AUTH);
			i.putExtra(OPConstants.HTML_DECODED, OPUtils.decodeBase64(response.getHtmlAnswer()));
			startActivityForResult(i, ACTIVITY_WEB_FLOW);
		}
		else {
			returnResponse(response);
		}
	}

	@Override
	public void setError(OPServerResponse response) {
		returnResponse(response);
	}

	/**
	 * After the 3-D Secure page the payment is checked; after the alias gateway's page a new
	 * alias is returned (NewAlias) or paid with. A declined page or a failed alias is a refusal.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		OPWebflowResultWrapper.OPWebflowResult result = ((OPWebflowResultWrapper) data
				.getSerializableExtra(OPConstants.RESULT_3D_SEC)).getResult();
		if (result == OPWebflowResultWrapper.OPWebflowResult.DECLINED) {
			returnRefusal();
		}
		else if (_response.getStatus() == OPActionStatus.WEB_3D) {
			OPProgressTask task = new OPProgressTask(this, payData, _response.getPayId(), credentials, this);
			task.setRequestType(OPProgressTask.RequestType.CHECK_PAYMENT);
			task.execute();
		}
		else {
			@SuppressWarnings("unchecked")
			HashMap<String, String> params = (HashMap<String, String>) data.getSerializableExtra(OPConstants.RESULT_WEB_AUTH);
			OPActionStatus status;
			try {
				status = OPActionStatus.getActionStatus(Integer.parseInt(params.get("STATUS")), OPPayType.NewAlias);
			} catch (Exception e) {
				status = OPActionStatus.FAILD;
			}
			String alias = OPUtils.urlDecode(params.get("ALIAS"), getCharset());
			String cardNumber = OPUtils.urlDecode(params.get("CARDNO"), getCharset());
			if (status != OPActionStatus.OK) {
				returnRefusal();
			}
			else if (payData.getInitialPayType() == OPPayType.NewAlias) {
				returnResponse(new OPServerResponse(OPActionStatus.OK, OPPayType.NewAlias, alias, payData.getCard().getBrand(),
						cardNumber, null, params.get("ED")));
			}
			else {
				payData.setPayType(OPPayType.PaymentWithAlias);
				payData.getCard().setAlias(alias);
				payData.getCard().setCardNumber(cardNumber);
				payData.getCard().setExpiryDate(params.get("ED"));
				new OPProgressTask(this, payData, _response.getPayId(), credentials, this).execute();
			}
		}
	}

	private void returnRefusal() {
		_response.setStatus(OPActionStatus.FAILD);
		_response.setErrorStatus(OPErrorAction.AUTHORIZATION_REFUSED);
		returnResponse(_response);
	}

	/**
	 * The start intent goes back with the response, so the caller can tell an alias payment.
	 */
	private void returnResponse(OPServerResponse response) {
		Intent data = getIntent();
		OPUtils.addParcelableToIntent(data, OPConstants.RESPONSE, response);
		setResult(RESULT_OK, data);
		finish();
	}
}
