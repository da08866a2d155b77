/*
 * Shows app messages as a custom toast pinned to the top of the screen, with an optional success
 * or error icon. The static ToastMessage calls reach one lazily created instance, and ShowMessage
 * cancels any toast still showing before building a new one, so only the latest message stays
 * visible. ThreadToast lets code off the UI thread route a message through a Handler.
 */
package moons.android.nfc.tool.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import moons.android.nfc.tool.R;

public class MoonsToast {

	private static MoonsToast instance = null;

	private static Toast mToast;

	public static MoonsToast getToastInstance() {
		if (instance == null)
			instance = new MoonsToast();
		return instance;
	}

	/**
	 * This overload always shows an icon: the error icon when errMes is true, otherwise the
	 * success icon; the two-argument overload hides the icon.
	 */
	public static void ToastMessage(Context cont, String msg, boolean errMes) {
		MoonsToast.getToastInstance().ShowMessage(cont, msg, errMes, true);
	}

	public static void ToastMessage(Context cont, String msg) {
		MoonsToast.getToastInstance().ShowMessage(cont, msg, false, false);
	}

	public void ShowMessage(Context context, String message,
			Boolean errMessage, boolean showIcon) {
		int txtColor;
		try {
			View toastView = LayoutInflater.from(context).inflate(
					R.layout.moons_toast_dialog, null);

			TextView moonsMessage = (TextView) toastView
					.findViewById(R.id.moons_toast_mes);
			ImageView iv_icon = (ImageView) toastView.findViewById(R.id.iv_icon);
			if (!showIcon){
				iv_icon.setVisibility(View.GONE);
			}
			else if (errMessage) {
				iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.toast_error));
			}
			else{
				iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.toast_success));
			}
			
			txtColor = Color.BLACK;

			moonsMessage.setText(message);
			moonsMessage.setTextColor(txtColor);

			// Both branches build a new Toast each time, because the inflated view changes per
			// message; the else branch first cancels the old toast so messages do not queue up.
			if (mToast == null) {
				mToast = new Toast(context);
				mToast.setDuration(Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP, 0, 0);
			} else {
				mToast.cancel();
				mToast = new Toast(context);
				mToast.setDuration(Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.TOP, 0, 0);
			}

			mToast.setView(toastView);
			mToast.show();
		} catch (Exception ex) {
			// makeText is static, so calling it through mToast works even when mToast is still
			// null; it falls back to a plain long toast with the message text.
			mToast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The message runs on whatever thread owns the given Handler's looper, without an icon.
	 */
	public void ThreadToast(final Context context,
			final Handler moonsToastHandler, final String content) {
		moonsToastHandler.post(new Runnable() {
			@Override
			public void run() {
				ShowMessage(context, content, false,false);
			}
		});
	}
}
