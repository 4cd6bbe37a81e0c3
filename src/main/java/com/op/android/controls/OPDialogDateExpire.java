package com.op.android.controls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.op.android.utils.OPUtils;

import java.util.Calendar;

/**
 * Picks a card's expiry month and year (this year to 20 years on), starting at this month; for this
 * year only the months from this one on are offered. OK
 * returns RESULT_OK with the int extras INTENT_MONTH (1 to 12) and INTENT_YEAR (two digits, as the
 * card shows it); Back returns RESULT_CANCELED.
 */
public class OPDialogDateExpire extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(OPUtils.getResId(this, OPUtils.resTypes.STRING, "op_expiry_date"));
		Calendar now = Calendar.getInstance();
		final int year = now.get(Calendar.YEAR) % 100;
		final int month = now.get(Calendar.MONTH) + 1;
		final NumberPicker monthPicker = picker(month, 12, month);
		final NumberPicker yearPicker = picker(year, year + 20, year);
		yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				monthPicker.setMinValue(newVal == year ? month : 1);
			}
		});
		LinearLayout pickers = new LinearLayout(this);
		pickers.addView(monthPicker);
		pickers.addView(yearPicker);

		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("INTENT_MONTH", monthPicker.getValue());
				data.putExtra("INTENT_YEAR", yearPicker.getValue());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(pickers);
		root.addView(ok);
		setContentView(root);
	}

	private NumberPicker picker(int min, int max, int value) {
		NumberPicker picker = new NumberPicker(this);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		return picker;
	}
}
