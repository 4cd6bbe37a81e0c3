/*
 * Reads countries.dat one line at a time, builds a Country for each line, and fills the spinner
 * with "name (+code)" labels in the same order. The spinner's listener and the first-entry default
 * keep selectedCountry and the view registration_mobile_et in step with the chosen row. Subclasses
 * supply send.
 */
package com.syrivel.syrivel;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrivel.syrivel.Entities.Country;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen that takes a mobile number: its country spinner lists assets/countries.dat, and the
 * chosen country's calling code ("+20") goes into the code label before the number.
 */
public abstract class BaseFlagActivity extends BaseActivity {

    protected Spinner mSpinner;
    protected Country selectedCountry;

    /**
     * The given activity's layout must already hold country_spinir and registration_mobile_et,
     * because both views are used here without a null check.
     */
    public void initCodes(Activity activity) {
        final List<Country> countries = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("countries.dat"), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                Country country = new Country(activity, line, countries.size());
                countries.add(country);
                // Both lists grow together, so spinner position p always names countries.get(p).
                names.add(country.getName() + " (" + country.getCountryCodeStr() + ")");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final TextView codeTv = (TextView) activity.findViewById(R.id.registration_mobile_et);
        mSpinner = (Spinner) activity.findViewById(R.id.country_spinir);
        mSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = countries.get(position);
                codeTv.setText(selectedCountry.getCountryCodeStr());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first country is set right away, so selectedCountry has a value before any selection
        // event. If the list is empty, it stays null and the code view is left unchanged.
        if (!countries.isEmpty()) {
            selectedCountry = countries.get(0);
            codeTv.setText(selectedCountry.getCountryCodeStr());
        }
    }

    protected abstract void send();
}
