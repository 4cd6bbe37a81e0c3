package com.syrivel.syrivel.Entities;

import android.content.Context;

import java.io.Serializable;

/**
 * One line of assets/countries.dat: "name;ISO code;calling code", e.g. "Egypt;EG;20". Its flag is
 * the drawable flag_ followed by the lower-case ISO code.
 */
public class Country implements Serializable {

    private transient Context context;
    private String name;
    private String isoCode;
    private String callingCode;

    public Country(Context context, String line, int index) {
        this.context = context;
        String[] fields = line.split(";");
        name = fields[0].trim();
        if (fields.length > 2) {
            isoCode = fields[1].trim();
            callingCode = fields[2].trim();
        }
    }

    public String getName() {
        return name;
    }

    public String getCountryCodeStr() {
        return "+" + callingCode;
    }

    public int getResId() {
        if (isoCode == null)
            return 0;
        return context.getResources().getIdentifier("flag_" + isoCode.toLowerCase(), "drawable", context.getPackageName());
    }
}
