/*
 * Lets the rider enter a promo code, see their own invite code and list the promotions already
 * applied to their account. On creation it fetches the invite code and then the applied
 * promotions, keeping the content container hidden until that list arrives. To apply a code, the
 * field must be non-empty and App.countryCode must be "+20"; an ApplyPromoRequest is then posted
 * through App.apiManager. A success reloads the applied list, and a 409 refusal is turned into a
 * specific message read from the error field of the response body.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.syrivel.syrivel.adapters.PromotionsRecyclerAdapter;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.Util;
import com.syrivel.riders.model.ApplyPromoRequest;
import com.syrivel.riders.model.InviteCodeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionsActivity extends BaseActivity implements View.OnClickListener {
	TextView cancelButton;
	TextView applyButton;

	EditText promoCodeEt;
	public RecyclerView promotionsRecyclerView;

	TextView userCodeTv;
	private RelativeLayout continerRL;
	ProgressBar progressBar;

	TextView inviteFriendsButtonTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_activity);
		setTitle(R.string.promotion);
	    initViews();
		getUserCodeAndFreeCredits();
	}

	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.promotion_cancel_btn);
		applyButton = (TextView) findViewById(R.id.promotion_apply_btn);
		promoCodeEt = (EditText) findViewById(R.id.editTextEnterPromoCode);

		cancelButton.setTypeface(App.tf_helveticaMedium);
		applyButton.setTypeface(App.tf_helveticaMedium);
		promoCodeEt.setTypeface(App.tf_helveticaNeue);

		promotionsRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewPromotions);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		promotionsRecyclerView.setLayoutManager(layoutManager);

		userCodeTv = (TextView) findViewById(R.id.promotion_invite_friend_code);
		continerRL = (RelativeLayout) findViewById(R.id.continerRL);
		// Kept invisible until getAppliedPromotions succeeds, so only the progress bar shows while
		// loading.
		continerRL.setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		inviteFriendsButtonTv = (TextView) findViewById(R.id.promotion_invite_friend_btn);
		inviteFriendsButtonTv.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.promotion_invite_friend_btn:
			App.inviteFriends(this);
			break;
		case R.id.promotion_cancel_btn:
			finish();
			break;
		case R.id.promotion_apply_btn:
			applyPromotion();
			break;
		default:
			// Ids not handled here are passed on to BaseActivity's onClick.
			super.onClick(v);
			break;
		}
	}

    private void applyPromotion(){
	    if(validate()){
	        // The checks run in this order: an empty field is flagged on the EditText first, and
	        // only a filled field reaches the country rule with its own toast.
	        if(!notEligible()) {
				Util.hideKeyboard(this);
				progressBar.setVisibility(View.VISIBLE);
				final  String promoCode = promoCodeEt.getText().toString();
				if (promoCode.length() != 0) {
					App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
						@Override
						public Object doInBackGround() {
							ApplyPromoRequest applyPromoRequest = new ApplyPromoRequest();
							applyPromoRequest.setPromoCode(promoCode);
							return App.getAuthenticatedRidersAPIClient().promoApplyPost(applyPromoRequest);
						}

						@Override
						public void onResponse(Object o) {
							// The progress bar is not hidden here; getAppliedPromotions shows it
							// again and hides it once the refreshed list arrives, so the newly
							// applied code appears in the list.
							getAppliedPromotions();
						}

						@Override
						public void onException(ApiClientException ex) {
							progressBar.setVisibility(View.INVISIBLE);
							// A 409 response tells why the code was refused. Any other failure shows
							// the general error.
							if(ex.getStatusCode() == 409){
								parseErrorAndToastIt(ex.getMessage());
							}else{
								Toast.makeText(PromotionsActivity.this, R.string.anErrorHassOccured, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
		}
	}

	private boolean validate(){
		boolean valid = true;

		if(promoCodeEt.getText().length() == 0){
			promoCodeEt.setError(getString(R.string.pleaseEnterPromoCode));
			valid = false;
		}
		return valid;
	}

	/**
	 * Returns true and shows a toast for any country code other than exactly "+20", e.g. "+1"
	 * gives true and applyPromotion sends no request.
	 */
	private boolean notEligible(){
		boolean notEligable = true;
		String countrycode = App.countryCode;
		if(!countrycode.equals("+20")){
			Toast.makeText(this,R.string.noteligableToUseThisPromo,Toast.LENGTH_LONG).show();
		}else{
			notEligable=false;
		}

		return notEligable;
	}
	private void parseErrorAndToastIt(String errorString){
		try {
			// Starts from the invalid-code message, so an error value matched by none of the
			// branches below still shows it, e.g. {"error":"other"} shows the invalid-code text.
			String message = getString(R.string.invalidPromoCode);
			// A body that is not JSON, or has no error string, throws JSONException, and then no
			// toast is shown at all.
			JSONObject invalidpromoObject = new JSONObject(errorString);
			String errorType = invalidpromoObject.getString("error");
			if(errorType.equals("own_promo_code")){
				message = getString(R.string.youCanApplyYourOwnCode);
			}else if(errorType.equals("another_promo_applied")){
				message = getString(R.string.anotherPromoApplied);
			}else if(errorType.equals("invalid_promo_code")){
				message = getString(R.string.invalidPromoCode);
			}else if(errorType.equals("promo_for_new_users")){
				message = getString(R.string.promoForNewUsers);
			}else if(errorType.equals("promo_expired")){
				message = getString(R.string.promoExpierd);
			}
			Toast.makeText(this,message,Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getUserCodeAndFreeCredits() {
		progressBar.setVisibility(View.VISIBLE);
		App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
			@Override
			public Object doInBackGround() {
				return App.getAuthenticatedRidersAPIClient().invitecodeGet();
			}

			@Override
			public void onResponse(Object r) {
				progressBar.setVisibility(View.INVISIBLE);
				InviteCodeResponse response = (InviteCodeResponse) r;
				userCodeTv.setText(response.getInviteCode());
				// Applied promotions are requested only after the invite code arrives, so the two
				// requests run one after the other.
				getAppliedPromotions();
			}
		});
	}

	private void getAppliedPromotions(){
	    progressBar.setVisibility(View.VISIBLE);
		App.getUserAppliedPromotions(new GeneralListner() {
			@Override
			public void onSuccess() {
				// GONE rather than INVISIBLE, so the bar takes no layout space once the list is
				// shown.
				progressBar.setVisibility(View.GONE);
				continerRL.setVisibility(View.VISIBLE);
				// A new adapter over App.appliedPromotionsList replaces the old one on each load,
				// including the reload after a code is applied.
				PromotionsRecyclerAdapter promotionsRecyclerAdapter = new PromotionsRecyclerAdapter(PromotionsActivity.this, App.appliedPromotionsList,null);
				promotionsRecyclerView.setAdapter(promotionsRecyclerAdapter);
			}
		},true);
	}


}
