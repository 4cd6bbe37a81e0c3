/*
 * Maps a dialling code to a flag drawable resource id by reading the countries.dat asset, building
 * one Country per line, indexed by its line position.
 */
package com.syrivel.syrivel.utils;

import android.content.Context;

import com.syrivel.syrivel.Entities.Country;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UserFlag {
	Context context;
	private ArrayList<Country> data;
	//**************LOAD COUNTRY CODE LIST*******************

	public UserFlag(Context context) {
		this.context = context;
		
	}

	public void loadFlags() {
		data = new ArrayList<Country>(
				233);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getApplicationContext().getAssets()
							.open("countries.dat"), "UTF-8"))) {

			int i = 0;

			String nextLine;
			while ((nextLine = reader.readLine()) != null) {
				Country c = new Country(context, nextLine, i);
				data.add(c);
				i++;
			}
		} catch (Exception e) {

		}
	}
	public int getFlag(String code) {
		// The list is rebuilt from the asset on every call. Matching adds a plus sign, so
		// getFlag("44") compares against "+44". If no line matches, or the asset cannot be read,
		// the result is 0.
		loadFlags();
		int drawable = 0;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getCountryCodeStr().equals("+"+code)) {
				drawable = data.get(i).getResId();
				break;
			}
		}
		return drawable;
	}
}
