package com.op.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.op.android.card.OPCardListItem;
import com.op.android.card.OPCardPrototype;
import com.op.android.card.OPCardType;
import com.op.android.card.OPPayData;
import com.op.android.utils.OPConstants;
import com.op.android.utils.OPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment method selection: lists the CARDS of its intent and opens the card screen (or the
 * direct debit screen) for the chosen one, with all of its own extras and the choice. A RESULT_OK
 * from there is passed on to the caller; Back returns RESULT_CANCELED without data.
 */
public class OPNewOrderActivity extends Activity {

	private static final int ACTIVITY_DETAILS = 1;

	private List<OPCardListItem> cards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cards = getIntent().getParcelableArrayListExtra(OPConstants.CARDS);
		List<String> names = new ArrayList<String>();
		for (OPCardListItem card : cards) {
			names.add(card.getBrand().getGatewayName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetails(cards.get(position));
			}
		});
		setContentView(list);
		// e.g. why an alias payment was refused
		String message = getIntent().getStringExtra(OPConstants.STARTUP_MSG);
		if (message != null) {
			OPUtils.openDialog(message, this);
		}
	}

	private void openDetails(OPCardListItem item) {
		OPPayData payData = getIntent().getParcelableExtra(OPConstants.PAY_DATA);
		// A card with an alias stays: the details screen compares it with the choice. Otherwise
		// the card is a new one of the chosen brand.
		if (payData.getCard() == null || TextUtils.isEmpty(payData.getCard().getAlias())) {
			payData.setCard(new OPCardPrototype(item.getBrand(), item.getCardType()));
		}
		Intent intent = new Intent(this,
				item.getCardType() == OPCardType.CreditCard ? OPCreditCardActivity.class : OPDirectDebitActivity.class);
		intent.putExtras(getIntent());
		intent.putExtra(OPConstants.PAY_DATA, payData);
		OPUtils.addParcelableToIntent(intent, OPConstants.PAYMENT_SELECTION_BRAND, item.getBrand());
		OPUtils.addParcelableToIntent(intent, OPConstants.PAYMENT_SELECTION_TYPE, item.getCardType());
		startActivityForResult(intent, ACTIVITY_DETAILS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
