package com.op.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.op.android.activities.OPActivity;
import com.op.android.card.OPPayData;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class OPUtils.
 */
public class OPUtils {
	/** The Enum resTypes. */
	public enum resTypes {
		/**
		 * Each constant selects the resource type segment used by getResId.
		 */
		ID, STRING, LAYOUT, DRAWABLE, RAW, ATTR, COLOR
	}

	private static final String TAG = OPUtils.class.getName();

	/**
	 * Instantiates a new oP utils.
	 */
	private OPUtils() {
	}

	/**
	 * Formats an amount in hundredths with 2 symbols after decimal point.
	 * 
	 * @param x
	 *            the amount in hundredths
	 * @return the string number which consist of 2 symbols after decimal point
	 */
	public static String truncateValueShort(int x) {
		// There is no grouping separator in the pattern, and the decimal separator follows the
		// default locale. Worked examples: 12345 gives "123.45", 5 gives "0.05", and -150 gives
		// "-1.50".
		DecimalFormat df = new DecimalFormat("####0.00");
		return df.format(x / 100.0);
	}

	/**
	 * Opening dialog with text from parameter.
	 * 
	 * @param message
	 *            the text which we needed show.
	 * @param context
	 *            the activity needs to open another dialog
	 */
	public static void openDialog(String message, Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(message);
		// The OK button only dismisses the dialog. The context must be one that can show a window,
		// such as an Activity.
		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						return;
					}
				});
		alert.show();
	}

	/**
	 * Opens the dialog with click listener.
	 * 
	 * @param message
	 *            the text which we needed show.
	 * @param context
	 *            the context
	 * @param listener
	 *            the listener
	 */
	public static void openDialogWithClickListener(String message,
			Context context, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(message);
		// The listener runs when OK is pressed. A null listener just lets the button dismiss the
		// dialog.
		alert.setPositiveButton(android.R.string.ok, listener);
		alert.show();
	}

	/**
	 * Decodes String using base64 Method.
	 * 
	 * @param string
	 *            the string which would be decoded
	 * @return decoded string
	 */
	public static String decodeBase64(String string) {
		String s = null;
		// Null and empty input are both logged and return null.
		if (null != string && !string.equals("")) {
			byte[] decoded = null;
			try {
				decoded = OPBase64.decode(string, 0);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "decodeBase64 exception");
				return s;
			} catch (Exception e) {
				Log.e(TAG, "decodeBase64 exception");
			}
			s = new String(decoded);
		} else {
			Log.e(TAG, "decodeBase64: input data is null");
		}
		return s;
	}

	/**
	 * Decodes String using urlDecode Method.
	 * 
	 * @param value
	 *            the string which would be decoded
	 * @param charset
	 *            the charset
	 * @return decoded string
	 */
	public static String urlDecode(String value, String charset) {
		// If decoding throws, the input is returned as it is, not null.
		String s = value;
		if (null == value) {
			s = null;
		} else {
			try {
				if (null == charset) {
					// When no charset is given, the value is decoded as ISO-8859-1.
					s = URLDecoder.decode(value, "iso-8859-1");
				} else {
					s = URLDecoder.decode(value, charset);
				}
			} catch (Exception e) {
				Log.e(TAG, "couldn't decode ", e);
			}
		}
		return s;
	}

	/**
	 * Gets the id of resource which is used by SDK.
	 * 
	 * @param context
	 *            the Activity needs to get resource id
	 * @param type
	 *            the type, which means name of resource type, for example:
	 *            resTypes.ID or resTypes.STRING, and so on
	 * @param name
	 *            the name, which means name of resource name
	 * @return the identifier of resource
	 */
	public static int getResId(Context context, resTypes type, String name) {
		int id = 0;
		// The resource is looked up by its fully qualified "package:type/name" form under
		// OPActivity.PACKAGE_NAME, not under the package of the context.
		String pckgName = OPActivity.PACKAGE_NAME;
		switch (type) {
		case ID:
			id = context.getResources().getIdentifier(
					pckgName + ":id/" + name, null, null);
			break;
		case STRING:
			id = context.getResources().getIdentifier(
					pckgName + ":string/" + name, null, null);
			break;
		case LAYOUT:
			id = context.getResources().getIdentifier(
					pckgName + ":layout/" + name, null, null);
			break;
		case DRAWABLE:
			id = context.getResources().getIdentifier(
					pckgName + ":drawable/" + name, null, null);
			break;
		case RAW:
			id = context.getResources().getIdentifier(
					pckgName + ":raw/" + name, null, null);
			break;
		case ATTR:
			id = context.getResources().getIdentifier(
					pckgName + ":attr/" + name, null, null);
			break;
		case COLOR:
			id = context.getResources().getIdentifier(
					pckgName + ":color/" + name, null, null);
			break;
		default:
			break;
		}
		// Stays 0 when getIdentifier finds no resource of that type and name.
		return id;
	}

	/**
	 * Gets the parcelable from intent.
	 * 
	 * @param data
	 *            the data intent
	 * @param key
	 *            the key
	 * @return the parcelable from intent
	 */
	public static Parcelable getParcelableFromIntent(Intent data, String key) {
		Parcelable parc = null;
		// A null intent, a null key or missing extras all yield null.
		if (null == data || null == key) {
		} else {
			Bundle b = data.getExtras();
			if (null != b) {
				parc = b.getParcelable(key);
			}
		}
		return parc;
	}

	/**
	 * Adds the parcelable to intent.
	 * 
	 * @param data
	 *            the data intent
	 * @param key
	 *            the key
	 * @param parcelable
	 *            the parcelable
	 */
	public static void addParcelableToIntent(Intent data, String key,
			Parcelable parcelable) {
		// A null key or parcelable makes this a no-op. data itself must not be null.
		if (null == parcelable || null == key) {
		} else {
			Bundle b = data.getExtras();
			if (null == b) {
				b = new Bundle();
			}
			b.putParcelable(key, parcelable);
			data.putExtras(b);
		}
	}

	/**
	 * Adds the string to intent.
	 * 
	 * @param intent
	 *            the intent
	 * @param key
	 *            the key
	 * @param value
	 *            the string
	 */
	public static void addStringToIntent(Intent intent, String key,
			String value) {
		if (null == value || null == key) {
		} else {
			Bundle b = intent.getExtras();
			if (null == b) {
				b = new Bundle();
			}
			b.putString(key, value);
			intent.putExtras(b);
		}
	}

	/**
	 * Gets the string from intent.
	 * 
	 * @param intent
	 *            the intent
	 * @param key
	 *            the key
	 * @return the string
	 */
	public static String getStringFromIntent(Intent intent, String key) {
		String str = null;
		if (null == intent || null == key) {
		} else {
			Bundle b = intent.getExtras();
			if (null != b) {
				str = b.getString(key);
			}
		}
		return str;
	}

	/**
	 * Delete from intent.
	 * 
	 * @param intent
	 *            the intent
	 * @param key
	 *            the key
	 */
	public static void deleteFromIntent(Intent intent, String key) {
		if (null == intent || null == key) {
		} else {
			Bundle b = intent.getExtras();
			if (null != b) {
				b.remove(key);
				intent.putExtras(b);
			}
		}
	}

	/**
	 * Clone pay data.
	 * 
	 * @param payData
	 *            the pay data
	 * @return the oP pay data
	 */
	public static OPPayData clonePayData(OPPayData payData) {
		OPPayData clone;
		Parcel p;

		// The pay data is copied by a parcel round trip, so the clone shares no mutable state
		// written through the parcel. A null payData comes back as null.
		p = Parcel.obtain();
		p.writeValue(payData);
		// The position must be rewound after writing, or readValue starts at the end and reads
		// nothing.
		p.setDataPosition(0);
		clone = (OPPayData) p.readValue(OPPayData.class.getClassLoader());
		// The clone is already built, so the parcel can go back to the pool.
		p.recycle();
		return clone;
	}

	/**
	 * Query string to Map.
	 * 
	 * @param query
	 *            input Query string
	 * @return map with params
	 */
	public static Map<String, String> queryStringToMap(String query) {
		String[] params;
		String[] kvArr;

		Map<String, String> retval = new HashMap<String, String>();
		// When there is no "?", indexOf returns -1, and adding 1 gives 0, so the whole string is
		// parsed.
		String queryWork = null == query ? null : query.substring(query
				.indexOf("?") + 1);

		if (null != queryWork) {
			params = queryWork.split("&");
			if (params.length > 0) {
				for (String s : params) {
					// Only exact key=value pairs are kept. "a=" splits to ["a"] and "a=b=c" to
					// three parts, so both are dropped.
					kvArr = s.split("=");
					if (kvArr.length == 2) {
						// Keys are trimmed and upper-cased, and values are trimmed but not
						// URL-decoded. A repeated key keeps its last value.
						retval.put(kvArr[0].trim().toUpperCase(), kvArr[1]
								.trim());
					}
				}

			}
		}
		return retval;
	}

}
