/*
 * Lists the user's saved payment methods and lets them add or delete one. Each onResume reloads
 * the list through App.getUserPaymentMethods and rebuilds the adapter, which reports delete taps
 * back through onDelete. When a delete call finishes, the list is reloaded the same way. The
 * header's right-hand icon opens AddPaymentInfoActivity with the addnewCard flag set.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrivel.syrivel.adapters.PaymethMethodsAdapter;
import com.syrivel.syrivel.callbacks_and_interfaces.DeleteListner;
import com.syrivel.syrivel.callbacks_and_interfaces.GeneralListner;
import com.syrivel.syrivel.utils.ApiManager;
import com.syrivel.syrivel.utils.Util;

public class PaymentMethodsActivity extends BaseActivity implements DeleteListner {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_methods);
		initViews();
		setTitle(getString(R.string.payment_info));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume also picks up a card added in AddPaymentInfoActivity once the user
		// comes back.
		getUserPaymentMethodsAndSetAdapter(true);
	}
	private void initViews() {
		listView = (ListView) findViewById(R.id.payment_methods_listview);
		ImageView addcard = getTopRightSettingIv();
		addcard.setImageResource(R.drawable.btn_header_addcard);
		addcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddnewCardActivity();
			}
		});
	}

	private void openAddnewCardActivity() {
		Intent i = new Intent(this, AddPaymentInfoActivity.class);
		i.putExtra("addnewCard",true);
		startActivity(i);
	}

	public void getUserPaymentMethodsAndSetAdapter(boolean apiCall) {
		baseCenterProgressBar.setVisibility(View.VISIBLE);
		App.getUserPaymentMethods(new GeneralListner() {
			@Override
			public void onSuccess() {
				// A new adapter is built on each load from the current App.paymentMethodsList,
				// with this activity registered as its delete listener.
				PaymethMethodsAdapter adapter = new PaymethMethodsAdapter(PaymentMethodsActivity.this, App.paymentMethodsList);
				adapter.setonDeleteListner(PaymentMethodsActivity.this);
				listView.setAdapter(adapter);
				baseCenterProgressBar.setVisibility(View.INVISIBLE);
			}
		}, apiCall);

	}

	@Override
	public void onDelete(Object object) {
		// The adapter passes the payment method id as the object.
		final String paymentMethodId = (String) object;
		if(canDelete(paymentMethodId)){
			baseCenterProgressBar.setVisibility(View.VISIBLE);
			App.apiManager.executeRequest(new ApiManager.ApiManagerHelper() {
				@Override
				public Object doInBackGround() {
					App.getAuthenticatedRidersAPIClient().paymentmethodDelete(paymentMethodId);
					return null;
				}

				@Override
				public void onFinish() {
					// Reloads the list after the delete call completes; the progress bar shown
					// above stays visible until that reload succeeds.
					getUserPaymentMethodsAndSetAdapter(true);
				}
			});
		}else{
			new Util().showSingleButtonDialog(this,getString(R.string.youcantDeleteLAstCard),
					getString(R.string.ok),null);
		}
	}

		/**
		 * Allows a delete only while more than one item of type "card" exists, e.g. two cards give
		 * true, while a single card gives false and the user sees the last-card dialog instead.
		 */
		private boolean canDelete(String paymentmethodId){
			int cardscount = 0;
			for(int i = 0 ; i < App.paymentMethodsList.size();i++){
				if(App.paymentMethodsList.get(i).getType().equals("card")){
					cardscount++;
				}
			}
			return cardscount > 1;
		}
}
