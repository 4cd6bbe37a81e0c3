package com.op.android.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.op.android.activities.AbstractOPResponseActivity;
import com.op.android.activities.OPActivity;
import com.op.android.card.OPBrand;
import com.op.android.card.OPCardPrototype;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.utils.OPConstants;
import com.op.android.utils.OPUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sends one request for the pay data to the gateway (OPConstants.URL_PROD or URL_TEST, as
 * OPActivity.isProduction says) as a form-encoded POST, with a progress dialog meanwhile. The
 * gateway's answer goes to the activity's setResponse; when no answer came, a CONNECTION_ERROR
 * response goes to its setError.
 */
public class OPProgressTask extends AsyncTask<Void, Void, OPServerResponse> {

	private static final String TAG = OPProgressTask.class.getName();

	/**
	 * The gateway service a request goes to.
	 */
	public enum RequestType {
		/** pay or make an alias with the card data: an XML answer */
		ORDER,
		/** make an alias on the gateway's own page (PostFinance): the answer is that page */
		ALIAS_GATEWAY,
		/** the state of an earlier payment, by its pay id: an XML answer */
		CHECK_PAYMENT
	}

	private final AbstractOPResponseActivity activity;
	private final OPPayData payData;
	private final String payId;
	private final OPCredentials credentials;
	private final Context context;
	private final String charset;
	private RequestType requestType;
	private boolean cardNumberChanged;
	private boolean payMethodNeedsCheck;
	private boolean noAnswer;
	private ProgressDialog progress;

	public OPProgressTask(AbstractOPResponseActivity activity, OPPayData payData, OPCredentials credentials, Context context) {
		this(activity, payData, null, credentials, context);
	}

	public OPProgressTask(AbstractOPResponseActivity activity, OPPayData payData, String payId, OPCredentials credentials,
			Context context) {
		this.activity = activity;
		this.payData = payData;
		this.payId = payId;
		this.credentials = credentials;
		this.context = context;
		// The form and the answer are in the caller's charset, ISO-8859-1 when none was given.
		this.charset = activity.getCharset() != null ? activity.getCharset() : "ISO-8859-1";
		// A PostFinance card gets its alias on the gateway's page first; an alias payment is an order.
		requestType = payData.getCard().getBrand() == OPBrand.POSTFINANCE && payData.getPayType() != OPPayType.PaymentWithAlias
				? RequestType.ALIAS_GATEWAY : RequestType.ORDER;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	/**
	 * For an alias payment: the user typed a new card number, so number and expiry date go along.
	 */
	public void setCardNumberChanged(boolean cardNumberChanged) {
		this.cardNumberChanged = cardNumberChanged;
	}

	/**
	 * For an alias payment: the brand goes along, so the gateway checks the alias against it.
	 */
	public void setPayMethodNeedsCheck(boolean payMethodNeedsCheck) {
		this.payMethodNeedsCheck = payMethodNeedsCheck;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(context, null,
				context.getString(OPUtils.getResId(context, OPUtils.resTypes.STRING, "op_please_wait")));
	}

	@Override
	protected OPServerResponse doInBackground(Void... params) {
		OPServerResponse response;
		try {
			String answer = post();
			if (requestType == RequestType.ALIAS_GATEWAY) {
				// The page is passed on base64 encoded, as the 3-D Secure page comes in the XML answer.
				response = new OPServerResponse(OPActionStatus.WEB_AUTH, payData.getPayType(),
						Base64.encodeToString(answer.getBytes(charset), Base64.NO_WRAP));
			}
			else {
				response = parse(answer);
			}
		} catch (Exception e) {
			Log.e(TAG, "no answer from the gateway", e);
			noAnswer = true;
			response = new OPServerResponse(OPActionStatus.FAILD, payData.getPayType());
			response.setErrorStatus(OPErrorAction.CONNECTION_ERROR);
		}
		return response;
	}

	@Override
	protected void onPostExecute(OPServerResponse response) {
		progress.dismiss();
		if (noAnswer) {
			activity.setError(response);
		}
		else {
			activity.setResponse(response);
		}
	}

	private String post() throws Exception {
		String path = requestType == RequestType.CHECK_PAYMENT ? OPConstants.SERVICE_PATH_ORDER_INFO
				: requestType == RequestType.ALIAS_GATEWAY ? OPConstants.SERVICE_PATH_ALIAS_GATEWAY
				: OPConstants.SERVICE_PATH_ORDER_REQUEST;
		URL url = new URL((OPActivity.isProduction ? OPConstants.URL_PROD : OPConstants.URL_TEST) + path);
		StringBuilder form = new StringBuilder();
		// Fields without a value are left out.
		for (Map.Entry<String, String> field : fields().entrySet()) {
			if (field.getValue() != null) {
				form.append(form.length() == 0 ? "" : "&").append(field.getKey()).append('=')
						.append(URLEncoder.encode(field.getValue(), charset));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes(charset));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			answer.write(buffer, 0, n);
		}
		in.close();
		return answer.toString(charset);
	}

	private Map<String, String> fields() {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		OPCardPrototype card = payData.getCard();
		fields.put("PSPID", credentials.getPspId());
		fields.put("ORDERID", payData.getOrderId());
		if (requestType == RequestType.ALIAS_GATEWAY) {
			// The page sends the user back to one of these addresses, with the alias in the query.
			fields.put("BRAND", card.getBrand().getGatewayName());
			fields.put("ACCEPTURL", OPConstants.ACCEPTURL);
			fields.put("EXCEPTIONURL", OPConstants.EXCEPTIONURL);
			return fields;
		}
		fields.put("USERID", credentials.getUserId());
		fields.put("PSWD", credentials.getPassword());
		fields.put("PAYID", payId);
		if (requestType == RequestType.CHECK_PAYMENT) {
			return fields;
		}
		fields.put("AMOUNT", String.valueOf(payData.getAmount()));
		fields.put("CURRENCY", payData.getCurrency());
		fields.put("CVC", card.getCVC());
		if (payData.getPayType() == OPPayType.PaymentWithAlias) {
			fields.put("ALIAS", card.getAlias());
			if (cardNumberChanged) {
				fields.put("CARDNO", card.getCardNumber());
				fields.put("ED", card.getExpiryDate());
			}
			if (payMethodNeedsCheck) {
				fields.put("BRAND", card.getBrand().getGatewayName());
			}
		}
		else {
			fields.put("CARDNO", card.getCardNumber());
			fields.put("ED", card.getExpiryDate());
			fields.put("CN", card.getCardHolder());
			fields.put("BRAND", card.getBrand().getGatewayName());
			// The gateway stores the card under an alias it names and sends back.
			if (payData.getPayType() != OPPayType.NewPayment) {
				fields.put("ALIASOPERATION", "BYPSP");
			}
		}
		// 3-D Secure: the gateway may answer with its page, which ends at one of these addresses.
		fields.put("FLAG3D", "Y");
		fields.put("ACCEPTURL", OPConstants.ACCEPTURL);
		fields.put("DECLINEURL", OPConstants.DECLINEURL);
		fields.put("EXCEPTIONURL", OPConstants.EXCEPTIONURL);
		return fields;
	}

	/**
	 * Reads the answer: the attributes of its ncresponse element (names in any case) and the
	 * base64 3-D Secure page in its HTML_ANSWER element. A non-zero NCERROR fails it whatever its
	 * STATUS.
	 */
	private OPServerResponse parse(String answer) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(answer));
		Map<String, String> attributes = new HashMap<String, String>();
		String html = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("ncresponse")) {
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					attributes.put(parser.getAttributeName(i).toUpperCase(Locale.US), parser.getAttributeValue(i));
				}
			}
			else if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("HTML_ANSWER")) {
				html = parser.nextText().trim();
			}
		}
		OPServerResponse response = new OPServerResponse(null, payData.getPayType(), html);
		int status = number(attributes.get("STATUS"));
		response.setStatusId(status);
		response.setNcStatusId(number(attributes.get("NCSTATUS")));
		response.setNcErrorId(number(attributes.get("NCERROR")));
		response.setNcErrorPlusId(attributes.get("NCERRORPLUS"));
		response.setNcErrorCardNo(number(attributes.get("NCERRORCARDNO")));
		response.setNcErrorCn(number(attributes.get("NCERRORCN")));
		response.setNcErrorCvc(number(attributes.get("NCERRORCVC")));
		response.setNcErrorEd(number(attributes.get("NCERRORED")));
		response.setAcceptance(attributes.get("ACCEPTANCE"));
		response.setOrderId(attributes.get("ORDERID"));
		response.setPayId(attributes.get("PAYID"));
		response.setAmount(attributes.get("AMOUNT"));
		response.setCurrency(attributes.get("CURRENCY"));
		response.setPm(attributes.get("PM"));
		response.setBrand(OPBrand.fromGatewayName(attributes.get("BRAND")));
		response.setAlias(attributes.get("ALIAS"));
		response.setMaskedCard(attributes.get("CARDNO"));
		response.setExpireDate(attributes.get("ED"));
		response.setCardHolder(attributes.get("CN"));
		response.setStatus(response.getNcErrorId() == 0 ? OPActionStatus.getActionStatus(status, payData.getPayType())
				: OPActionStatus.FAILD);
		if (response.getStatus() == OPActionStatus.FAILD) {
			response.setErrorStatus(errorFor(status));
		}
		return response;
	}

	private static OPErrorAction errorFor(int status) {
		switch (status) {
		case 2: // authorization refused
		case 93: // payment refused
			return OPErrorAction.AUTHORIZATION_REFUSED;
		case 52: // authorization not known
		case 92: // payment uncertain
			return OPErrorAction.AUTHORIZATION_NOT_KNOWN_OR_PAYMENT_UNCERTAIN;
		default: // 0: invalid or incomplete data
			return OPErrorAction.INCORRECT_CARD_DATA;
		}
	}

	private static int number(String value) {
		return value == null || value.trim().length() == 0 ? 0 : Integer.parseInt(value.trim());
	}
}
