/*
 * Shows short toasts from either a string or a string resource id, and falls back to a default
 * message when the given one is blank or cannot be shown.
 */
package com.alroza.jmall.fred.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.alroza.jmall.R;

public class ToastUtils {
	public static void showToast(Context context, Object toastObj) {
		showToast(context, toastObj, R.string.error_default);
	}

	public static void showToast(Context context, Object toastObj,
								 String defaultStr) {
		// Nothing is shown for a null context, or for a toastObj that is neither a String nor an
		// Integer.
		if (null != context) {
			String s = String.valueOf(toastObj);
			if (toastObj instanceof String) {
				if (StringUtil.isBlankStr(s)) {
					s = defaultStr;
				}
				makeText(context, s);
			} else if (toastObj instanceof Integer) {
				try {
					// The id is turned back into an int from its string form. If showing it
					// throws, for example because no such resource exists, the default text is
					// shown instead.
					int rid = Integer.parseInt(s);
					makeText(context, rid);
				} catch (Exception e) {
					makeText(context, defaultStr);
				}
			}
		}
	}

	public static void showToast(Context context, Object toastObj,
								 @StringRes int defaultId) {
		showToast(context, toastObj, context.getResources().getString(defaultId));
	}

	private static void makeText(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private static void makeText(Context context, @StringRes int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
