/*
 * Checks payment data, chooses which activity to launch for it, and turns the results that come
 * back into calls to the three abstract callbacks. A request starts at one of the sendNewRequest
 * overloads or at sendHiddenNewRequest. Each trims the currency, runs checkAction, then launches
 * the payment selection screen, a card or direct-debit details screen, the hidden activity or the
 * order activity. onActivityResult and setResponse handle the answers, and may start the flow
 * again for alias payments. State shared across these calls is the static backend flag, the
 * optional card list, the one-shot selection flag and the one-shot startup message, and onCreate
 * must run first so that context is set.
 */
package com.op.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.op.android.card.OPBrand;
import com.op.android.card.OPCardListItem;
import com.op.android.card.OPCardType;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.net.OPActionStatus;
import com.op.android.net.OPErrorAction;
import com.op.android.net.OPServerResponse;
import com.op.android.utils.OPConstants;
import com.op.android.utils.OPUtils;
import com.op.android.utils.OPVisualMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses implement onResultCancel, onResultSuccess and onResultError to receive the outcome,
 * and may override getVisualMaster to style the launched screens.
 */
public abstract class OPActivity extends AbstractOPResponseActivity {
	private static final String TAG = OPActivity.class.getName();
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on the result code and
	 * the returned pay data, not on these values.
	 */
	private static final int ACTIVITY_3D_SEC = 3245;
	private static final int ACTIVITY_PAYMENT = 123123;
	private static final int ACTIVITY_ALIAS = 97234;
  private static final int ACTIVITY_HIDDEN_PAYMENT = 83746;
  private static final int ACTIVITY_HIDDEN_ALIAS = 1028376;

  
  /**
   * Static, so it is shared by every instance; each send method overwrites it, and
   * startPaymentSelectionWithAlias reads it to resend to the same backend.
   */
  public static boolean isProduction;
  public static  String PACKAGE_NAME;
  private static boolean HIDDEN_MODE=false;
  /**
   * Set to this in onCreate; dialogs and getMessageText use it, so they fail before onCreate has
   * run.
   */
  private Context context;
  /**
   * Only the four-argument sendNewRequest sets this; getCards falls back to the full card list
   * when it is null or empty.
   */
  private List<OPCardListItem> _payMethods;
  /**
   * Set by startPaymentSelectionWithAlias and cleared by the next sendNewRequest, which then opens
   * payment selection whatever the pay type is.
   */
  private boolean _doPaymentSelectionWithAlias;
	/**
	 * Holds the refusal text from a failed alias payment until addStartupMessageToIntent attaches
	 * it to the next launched intent and clears it.
	 */
	private String _startupMsg;

	public enum Backend {TEST, PRODUCTION};
  
  
  
	/**
	 * VisualMaster for customizing the SDK. Override this with your custom
	 * VisualMaster in your activity!
	 * 
	 * @return
	 */
	protected OPVisualMaster getVisualMaster() {
		return null;
	}

	private OPVisualMaster getMyVisualMaster() {
		// getVisualMaster is called a second time when it returns non-null, so an override should
		// return the same object on each call.
		return getVisualMaster() != null ? getVisualMaster() : getDefaultVisual();
	}

	private OPVisualMaster getDefaultVisual() {
		// Default styling with explicit even and odd colours, used when the subclass supplies
		// none.
		OPVisualMaster vm = new OPVisualMaster();
		vm.setEvenColor(Color.rgb(210, 225, 248));
		vm.setOddColor(Color.WHITE);
		return vm;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PACKAGE_NAME = getApplicationContext().getPackageName();
		context = this;
  }

	protected abstract void onResultCancel();

	protected abstract void onResultSuccess(OPServerResponse response);
  
	/**
	 * @param action
	 * @param responseError
	 */
	protected abstract void onResultError(OPPayType action, OPErrorAction responseError);

	/**
	 * Builds a new list on each call, with eleven items in a fixed order, so a caller may change
	 * the returned list without touching later calls.
	 */
	public static ArrayList<OPCardListItem> getAllCardsArrayList() {
		ArrayList<OPCardListItem> out = new ArrayList<OPCardListItem>();
		out.add(OPCardListItem.createAmericanExpress());
		out.add(OPCardListItem.createVisaCard());
		out.add(OPCardListItem.createMasterCard());
		out.add(OPCardListItem.createDinersClub());
		out.add(OPCardListItem.createJcb());
		out.add(OPCardListItem.createDirectdebitsDe());
		out.add(OPCardListItem.createDirectdebitsNl());
		out.add(OPCardListItem.createDirectdebitsAt());
		out.add(OPCardListItem.createMaestro());
		out.add(OPCardListItem.createBcmc());
		out.add(OPCardListItem.createPostFinance());
		return out;
	}

	public static List<OPCardListItem> getAllCards() {
		return getAllCardsArrayList();
	}
	
  
  /**
   * @param pd
   */
  private OPErrorAction checkAction(OPPayData pd) {
    if (pd.getPayType()==null){
      return OPErrorAction.UNKNOWN_ACTION_TYPE;
    }
    if (pd.getPayType()==OPPayType.NewAlias){
      if ((pd.getOrderId()==null)||(pd.getOrderId().equals(""))){
        return OPErrorAction.EMPTY_PAYMENT_ID;
      }
    }else{
      if ((pd.getOrderId()==null)||(pd.getOrderId().equals(""))){
        return OPErrorAction.EMPTY_PAYMENT_ID;
      }else if ((pd.getAmount()<0)){
        return OPErrorAction.EMPTY_AMOUNT;
      }else if ((pd.getCurrency()==null)||(pd.getCurrency().equals(""))){
        return OPErrorAction.INCORRECT_CURRENCY;
      }else if(pd.getCurrency().length()>3||pd.getCurrency().length()<3){
        return OPErrorAction.INCORRECT_CURRENCY;
      }
    }
    return null;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "onActivityResult");
    OPServerResponse response;
    // A cancelled alias payment reopens payment selection with the same pay data instead of
    // reporting a cancel to the subclass.
    if (resultCode == RESULT_CANCELED) {
      Log.i(TAG, "resultCode == RESULT_CANCELED");
			if (comingFromPaymentWithAlias(data)) {
				startPaymentSelectionWithAlias(data);
			} else
				onResultCancel();
    } else if (resultCode == RESULT_OK) {
      // On RESULT_OK the returned intent is expected to carry a RESPONSE parcelable; it is cleaned
      // of card data and its HTML answer before the status is examined.
      response = data.getExtras().getParcelable("RESPONSE");
      deletePrivateCarddata(response);
      response.setHtmlAnswer("");
      switch (response.getStatus()) {
        case OK:
          // New alias registrations succeed silently; only payments show the success dialog.
          if (response.getActionType() != OPPayType.NewAlias) {
            OPUtils.openDialog(getMessageText("msg_success1_body"), context);
          }
          onResultSuccess(response);
          break;
        case FAILD:
					switch (response.getErrorStatus()) {
						case AUTHORIZATION_REFUSED:
              
							// For a refused alias payment the error text is saved as the startup
							// message and the user goes back to payment selection, where that text
							// is shown.
							if (comingFromPaymentWithAlias(data)) {
								setStartupMessage(response.getErrorStatus().getErrorDescription(this));
								startPaymentSelectionWithAlias(data);
							} else {
								OPUtils.openDialog(response.getErrorStatus().getErrorDescription(this), context);
								onResultError(response.getActionType(), response.getErrorStatus());
							}
              
							break;
						case WEB3D_CANCEL:
							onResultError(response.getActionType(), response.getErrorStatus());
							break;
            // An uncertain result is shown to the user but then reported through onResultSuccess,
            // not onResultError.
            case AUTHORIZATION_NOT_KNOWN_OR_PAYMENT_UNCERTAIN:
              OPUtils.openDialog(response.getErrorStatus().getErrorDescription(this), context);
              onResultSuccess(response);
              break;
						default:
							onResultError(response.getActionType(), response.getErrorStatus());
							break;
					}
          break;
        // Statuses other than OK and FAILD, such as WEB_3D, produce no callback here.
        default:
          break;
      }
    
    }
  }
  
  /**
   * @param message
   * @return
   */
  private String getMessageText(String message) {
    // Looks up a string resource by name; any exception, such as a missing resource, yields an
    // empty string.
    String retval;
    retval="";
    try {
      retval=context.getString(OPUtils.getResId(context, OPUtils.resTypes.STRING, message));      
    }catch (Exception e){
      
    }
    return retval;
  }
  
  /**
   * For privacy reason, the private card data is deleted at the end of the action
   * @param response
   */
  private void deletePrivateCarddata(OPServerResponse response) {
    // Only NewPayment responses lose the card holder and expiry date; other action types keep
    // them.
    if (response!=null){
      if (response.getActionType() ==OPPayType.NewPayment){
        response.setCardHolder("");
        response.setExpireDate("");
      }
    }
  }

	/**
	 * To start aliasPaymentSelection it needs to extract all the relevant data
	 * from the intent and send a new request for payment; When there's no
	 * alias, no authorization will be done, instead of that the screen will
	 * return to SelectionPaymentSection activity.
	 * 
	 * @param data
	 */
	private void startPaymentSelectionWithAlias(Intent data) {
    // The pay data and credentials come from the returned intent, and the flag makes the following
    // sendNewRequest open payment selection.
    OPPayData paydata = (OPPayData) OPUtils.getParcelableFromIntent(data, "PAY_DATA");
		_doPaymentSelectionWithAlias = true;
    sendNewRequest(paydata, (OPCredentials) OPUtils.getParcelableFromIntent(data, "CREDENTIALS"), isProduction?Backend.PRODUCTION:Backend.TEST);
	}

  private boolean comingFromPaymentWithAlias(Intent data) {
    boolean retval;
    retval = false;
    OPPayData payData = (OPPayData) OPUtils.getParcelableFromIntent(data, "PAY_DATA");
    // No pay data in the intent, including a null intent if getParcelableFromIntent tolerates one,
    // counts as not an alias payment.
    if (payData != null)
      if (payData.getPayType() == OPPayType.PaymentWithAlias)
				retval = true;
			else
				retval = false;
    
    return retval;
  }
	
	/**
	 * Stores the card list for getCards; it sets isProduction itself and the three-argument
	 * overload sets it again to the same value.
	 */
	public void sendNewRequest(OPPayData payData, OPCredentials credentials, List<OPCardListItem> cards,Backend value) {
    isProduction = value==Backend.PRODUCTION;
    _payMethods = cards;
    sendNewRequest(payData, credentials, value);
  }
  
	/**
	 * sends a payment for a single payment method
	 * 
	 * @param payData
	 *            payment parameters successful payment shows a message,
	 *            canceling payments leaves the sdk window
	 * @param credentials
	 *            credentials for the request
	 * @param value
	 *            the backend to use
	 */
  public void sendHiddenNewRequest(OPPayData payData, OPCredentials credentials, Backend value) {
    // Goes straight to the hidden activity where no user input is needed, and falls back to a
    // visible screen when a CVC or an alias is missing.
    HIDDEN_MODE=true;
    isProduction = value==Backend.PRODUCTION;

		trimCurrency(payData);
    OPErrorAction isActionCorrect = checkAction(payData);
    if (isActionCorrect!=null){
      onResultError(payData.getPayType(), isActionCorrect);
      return;
    }
    Intent intent;
    Bundle bundle;
    bundle = new Bundle();
    bundle.putParcelable("CREDENTIALS", credentials);
    bundle.putParcelable("PAY_DATA", payData);
    
    switch (payData.getPayType()) {
      case NewPayment:
      case NewAlias:
      case NewPaymentWithSaveAlias: {
        OPBrand brand = payData.getCard().getBrand();
        switch (brand) {
          // Direct debit and BCMC brands need no CVC, so new payments with them always go to the
          // hidden activity.
          case DIRECTDEBITS_AT:
          case DIRECTDEBITS_DE:
          case DIRECTDEBITS_NL:
          case BCMC: {
            intent = new Intent(this, OPHiddenActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, ACTIVITY_HIDDEN_PAYMENT);
          }
            break;
					case POSTFINANCE:
						// Resolves the pay type before launching; with no alias state saved,
						// NewPayment or NewPaymentWithSaveAlias becomes NewPaymentWithSaveAlias
						// because the brand needs the alias gateway, while NewAlias is left
						// unchanged.
						payData.setPayType(getPaymentTypeForRequest(payData, false));
						intent = new Intent(this, OPHiddenActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, ACTIVITY_HIDDEN_PAYMENT);
						break;
					default: {
						// if the cvc is empty we need the activity to allow for user input
						if (isNullOrEmpty(payData.getCard().getCVC())) {
							// start the full activity
							intent = new Intent(this, OPNewOrderActivity.class);
							// A card payment with a blank or whitespace-only CVC opens the full
							// order screen so the user can type it.
							if (getMyVisualMaster() != null) {
								intent.putExtras(getMyVisualMaster().getVisualScheme());
							}
							intent.putExtras(bundle);
							startActivityForResult(intent, ACTIVITY_PAYMENT);
						}
            else {
              intent = new Intent(this, OPHiddenActivity.class);
              intent.putExtras(bundle);
              startActivityForResult(intent, ACTIVITY_HIDDEN_PAYMENT);
            }
          }

			}
		}
			break;
		case PaymentWithAlias:
			// A hidden alias payment needs both a usable CVC (or a brand that needs none) and a
			// non-blank alias; otherwise the details screen asks for the missing input.
			if (checkCvcForAliasPayment(payData) && !isNullOrEmpty(payData.getCard().getAlias())) {
				// request can be sent but we maintain it hidden
        intent = new Intent(this, OPHiddenActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, ACTIVITY_HIDDEN_ALIAS);
      }
			else {
        intent = getIntentForPaymentDetails(payData, bundle);
        startActivityForResult(intent, ACTIVITY_ALIAS);
      }
			break;
    default:
      Log.e(TAG, "sendHiddenNewRequest unknow PayType:" + payData.getPayType());
      break;
    }
  }


	/**
	 * Whitespace-only strings count as empty, so "  " is treated like null.
	 */
	private boolean isNullOrEmpty(String cvc) {
		return cvc == null || cvc.trim().length() == 0;
	}
  
	/**
	 * @param payData
	 * @return
	 */
	private boolean checkCvcForAliasPayment(OPPayData payData) {
		boolean cvcPresent;
		cvcPresent = false;
		// These brands are treated as having a CVC even when none is set; every other brand needs
		// a non-blank value.
		switch (payData.getCard().getBrand()) {
			case DIRECTDEBITS_AT:
			case DIRECTDEBITS_DE:
			case DIRECTDEBITS_NL:
			case BCMC:
			case POSTFINANCE: {
				cvcPresent = true;
				break;
			}
			default:
				cvcPresent = !isNullOrEmpty(payData.getCard().getCVC());
		}

		return cvcPresent;

	}

	/**
	 * @param payData
	 */
	private void trimCurrency(OPPayData payData) {
		if (payData.getCurrency() != null)
			payData.setCurrency(payData.getCurrency().trim());
	}
    
  /**
   * sends a payment for a single payment method
   * 
   * @param payData
   *            payment parameters successful payment shows a message,
   *            canceling payments leaves the sdk window
   * @param credentials
   *            credentials for the request
   * @param value
   *            the backend to use
   */
  public void sendNewRequest(OPPayData payData, OPCredentials credentials, Backend value) {
    // With the selection flag unset, NewPayment, NewAlias and NewPaymentWithSaveAlias open payment
    // selection and PaymentWithAlias opens the details screen; any other type is only logged.
    HIDDEN_MODE=false;
    isProduction = value==Backend.PRODUCTION;

    trimCurrency(payData);
		OPErrorAction isActionCorrect = checkAction(payData);
		if (isActionCorrect != null) {
			onResultError(payData.getPayType(), isActionCorrect);
			return;
    }

		Intent intent;
		Bundle bundle;
		bundle = new Bundle();
		bundle.putParcelable("PAY_DATA", payData);
		bundle.putParcelable("CREDENTIALS", credentials);
		// The card list goes into the bundle as a new ArrayList, so the selection screen gets its
		// own list.
		bundle.putParcelableArrayList("CARDS", new ArrayList<OPCardListItem>(getCards()));
		if (!_doPaymentSelectionWithAlias)
			switch (payData.getPayType()) {
        case NewPayment:
        case NewAlias:
        case NewPaymentWithSaveAlias:
  			intent = getIntentForPaymentSelection(bundle);
  			startActivityForResult(intent, ACTIVITY_PAYMENT);
  			break;
  			case PaymentWithAlias:
  				intent = getIntentForPaymentDetails(payData, bundle);
  				startActivityForResult(intent, ACTIVITY_ALIAS);
  			break;
          default:
            Log.e(TAG, "sendNewRequest unknown gePayType:" + payData.getPayType());
  			break;
  		}
		else {
			_doPaymentSelectionWithAlias = false;
			intent = getIntentForPaymentSelection(bundle);
			startActivityForResult(intent, ACTIVITY_PAYMENT);
    }
    
  }


	private Intent getIntentForPaymentDetails(OPPayData payData, Bundle bundle) {
		Intent intent;
		Class<?> classToStart;
		// Credit cards open the card screen and every other payment type opens the direct-debit
		// screen; the brand and type extras are what getSelectedBrand and getSelectedPaymentType
		// read back.
		if (payData.getCard().getPaymentType() == OPCardType.CreditCard) {
			// start the credit card activity
			classToStart = OPCreditCardActivity.class;
		} else {
			classToStart = OPDirectDebitActivity.class;

		}
		intent = new Intent(this, classToStart);
		if (getMyVisualMaster() != null) {
			intent.putExtras(getMyVisualMaster().getVisualScheme());
		}
		intent.putExtras(bundle);
		setCharset(intent, getCharset());
		addStartupMessageToIntent(intent);
		OPUtils.addParcelableToIntent(intent, OPConstants.PAYMENT_SELECTION_BRAND, payData.getCard().getBrand());
		OPUtils.addParcelableToIntent(intent, OPConstants.PAYMENT_SELECTION_TYPE, payData.getCard().getPaymentType());
		return intent;
  }

	private Intent getIntentForPaymentSelection(Bundle bundle) {
		Intent intent;
		Class<?> classToStart;
		classToStart = OPNewOrderActivity.class;

		intent = new Intent(this, classToStart);
    if (getMyVisualMaster() !=null) {
			intent.putExtras(getMyVisualMaster().getVisualScheme());
  		}
    intent.putExtras(bundle);
    // Passes on this activity's own charset extra, so the charset travels down the chain of
    // activities.
    setCharset(intent, getCharset());
		addStartupMessageToIntent(intent);
		return intent;
  }

	private List<OPCardListItem> getCards() {
		// A null or empty custom list means all supported cards are offered.
		return _payMethods == null || _payMethods.isEmpty() ? getAllCards() : _payMethods;
  }

  
  
  @Override
  public void setError(OPServerResponse response) {
    Log.e(TAG,"response="+response);
    if (response==null){
      Log.d(TAG,"response == null");
    }
    if (response.getErrorStatus()==null){
      Log.e(TAG,"response.getErrorStatus() == null");
    }
    if (response.getErrorStatus().getErrorDescription(this)== null){
      Log.e(TAG,"response.getErrorStatus().getErrorDescription(this) == null");
    }
    if (context == null){
      Log.e(TAG,"mContext == null");
    }
    
    OPUtils.openDialog(response.getErrorStatus().getErrorDescription(this), context);
    
  }
  
  @Override
  public void setResponse(OPServerResponse response) {
    // On OK this only sets the result; it does not call finish here.
    if (response.getStatus()==OPActionStatus.OK){
      Bundle b = new Bundle();
      b.putParcelable("RESPONSE", response);
      Intent i = new Intent();
      i.putExtras(b);
      setResult(RESULT_OK, i);
    }else if (response.getStatus() == OPActionStatus.WEB_3D) {
			// The web flow activity gets the decoded HTML from the response, and its result
			// arrives through onActivityResult.
			Intent i = new Intent(this, OPWebflowActivity.class);
			i.putExtra("HTML", OPUtils.decodeBase64(response.getHtmlAnswer()));
			startActivityForResult(i, ACTIVITY_3D_SEC);
    }else if (response.getStatus()==OPActionStatus.FAILD){

      
      // Refused and uncertain failures are passed back as RESULT_OK with the response and the
      // activity finishes; any other failure only shows its description in a dialog.
      if(response.getErrorStatus()==OPErrorAction.AUTHORIZATION_REFUSED||response.getErrorStatus()==OPErrorAction.AUTHORIZATION_NOT_KNOWN_OR_PAYMENT_UNCERTAIN){
        Bundle b = new Bundle();
        b.putParcelable("RESPONSE", response);
        Intent i = new Intent();
        i.putExtras(b);
        setResult(RESULT_OK, i);
        finish();
      }else{
        Log.d(TAG,response.toString());
        OPUtils.openDialog(response.getErrorStatus().getErrorDescription(this), context);
      }
    }
  }
  
  private void setStartupMessage(String errorDescription) {
    _startupMsg = errorDescription;
    
  }

	private void addStartupMessageToIntent(Intent intent) {
		// A blank message is not attached, and a message that is attached is cleared so it appears
		// on one screen only.
		if (_startupMsg!= null && _startupMsg.trim().length()!= 0) {
			OPUtils.addStringToIntent(intent, "STARTUP_MSG", _startupMsg);
			_startupMsg = null;
		}
	}
}
