/*
 * Builds Android dialogs and shows them at once, returning the shown dialog so callers can dismiss
 * it later. Most methods use AlertDialog.Builder with a title, a message or a caller-supplied
 * view, and zero to two buttons. Button labels come either from resource names resolved by
 * BaseActivity.getResourceId or from caller values. Every AlertDialog method returns null without
 * showing anything when the context is an Activity that is finishing, so callers must check the
 * result. showListDialog hands off to showListDialogWithCancel, which shows a bottom-anchored list
 * and reports the chosen item through OnMenuSelectListener.
 */
package com.landetix.sd3.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landetix.text.BaseActivity;

public final class DialogHelper {

	/**
	 * Private and empty so the class is used only through its static methods.
	 */
	private DialogHelper() {

	}

	/**
	 * Shows a String message with a single OK button. The guard returns null for a finishing
	 * Activity, because a window cannot be added for an activity that is going away; non-Activity
	 * contexts skip the guard.
	 */
	public static AlertDialog showAlert(Context context, String message,
			String title) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The icon and button label are resource ids looked up by name through
		// BaseActivity.getResourceId, not compiled R constants.
		builder.setIcon(BaseActivity.getResourceId("drawable.ic_dialog_alert"));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(
				BaseActivity.getResourceId("string.app_ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// No cancel listener is set on this dialog, so cancelling here only closes
						// it.
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Same as showAlert, but message and title are resource ids passed to the builder's int
	 * overloads, so they must be valid string ids.
	 */
	public static AlertDialog showAlertRes(Context context, int message,
			int title) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(BaseActivity.getResourceId("drawable.ic_dialog_alert"));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(
				BaseActivity.getResourceId("string.app_ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * The caller's listener runs on OK. AlertDialog closes itself after a button click, so the
	 * listener need not dismiss it, and a null listener just closes the dialog.
	 */
	public static AlertDialog showAlertResOk(Context context, int message,
			int title, DialogInterface.OnClickListener okListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(BaseActivity.getResourceId("drawable.ic_dialog_alert"));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(
				BaseActivity.getResourceId("string.app_ok"), okListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * String counterpart of showAlertResOk.
	 */
	public static AlertDialog showAlertOk(Context context, String message,
			String title, DialogInterface.OnClickListener okListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(BaseActivity.getResourceId("drawable.ic_dialog_alert"));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(
				BaseActivity.getResourceId("string.app_ok"), okListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Shows two buttons labelled from the app_ok and app_cancel strings. Cancelling with the back
	 * key calls neither listener, since no OnCancelListener is set.
	 */
	public static AlertDialog showAlertResOkCancel(Context context,
			int message, int title,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(BaseActivity.getResourceId("drawable.ic_dialog_alert"));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(
				BaseActivity.getResourceId("string.app_ok"), okListener);
		builder.setNegativeButton(
				BaseActivity.getResourceId("string.app_cancel"),
				cancelListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Like showAlertResOkCancel, but ok and cancel are caller-given string resource ids for the
	 * two button labels.
	 */
	public static AlertDialog showAlertResIdsOkCancel(Context context,
			int message, int title, int ok, int cancel,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(BaseActivity.getResourceId("drawable.ic_dialog_alert"));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(ok, okListener);
		builder.setNegativeButton(cancel, cancelListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Uses a String message and title with the standard OK and Cancel labels; as above, cancelling
	 * with the back key calls neither listener.
	 */
	public static AlertDialog showAlertOkCancel(Context context,
			String message, String title,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(BaseActivity.getResourceId("drawable.ic_dialog_alert"));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(
				BaseActivity.getResourceId("string.app_ok"), okListener);
		builder.setNegativeButton(
				BaseActivity.getResourceId("string.app_cancel"),
				cancelListener);

		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Every text here, including both button labels, is a caller String.
	 */
	public static AlertDialog showAlertTextButtonsOkCancel(Context context,
			String message, String title, String ok, String cancel,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(BaseActivity.getResourceId("drawable.ic_dialog_alert"));
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(ok, okListener);
		builder.setNegativeButton(cancel, cancelListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Shows a caller-built view with an OK button, and no icon or message.
	 */
	public static AlertDialog showViewAlertOk(Context context, String title,
			View dialogView, DialogInterface.OnClickListener okListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The view must not already have a parent; a view that already has one makes the dialog
		// throw IllegalStateException when its content is set up.
		builder.setView(dialogView);
		builder.setPositiveButton(
				BaseActivity.getResourceId("string.app_ok"), okListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Shows a custom view with caller-labelled OK and Cancel buttons.
	 */
	public static AlertDialog showViewAlertOkCancel(Context context,
			String title, View dialogView, String ok, String cancel,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(dialogView);
		builder.setPositiveButton(ok, okListener);
		builder.setNegativeButton(cancel, cancelListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * No message body is set, so only the title, the view and the single button appear.
	 */
	public static AlertDialog showMessageViewAlertOk(Context context,
			String title, String message, View dialogView,
			DialogInterface.OnClickListener okListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(dialogView);
		// the text is used as the positive button label
		builder.setPositiveButton(message, okListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Shows both a message and a view, and routes every way of backing out to cancelListener.
	 */
	public static AlertDialog showMessageViewAlertOkCancel(Context context,
			String title, String message, View dialogView,
			DialogInterface.OnClickListener okListener,
			final DialogInterface.OnClickListener cancelListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setView(dialogView);
		builder.setPositiveButton(
				BaseActivity.getResourceId("string.app_ok"), okListener);
		builder.setNegativeButton(
				BaseActivity.getResourceId("string.app_cancel"),
				cancelListener);
		// Cancelling, for example with the back key, calls cancelListener with which 0, while the
		// Cancel button calls it with DialogInterface.BUTTON_NEGATIVE (-2), so the listener can
		// tell the two apart. The button path dismisses rather than cancels, so the listener runs
		// once.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (cancelListener != null) {
					cancelListener.onClick(dialog, 0);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * No buttons are added, so the dialog closes only by cancelling, which calls cancelListener,
	 * or through the returned dialog.
	 */
	public static AlertDialog showViewAlertOnCancel(Context context,
			String title, View dialogView, DialogInterface.OnCancelListener cancelListener) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return null;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(dialogView);
		builder.setOnCancelListener(cancelListener);
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Passes a null cancel listener, so cancelling only closes the list.
	 */
	public static Dialog showListDialog(Context context, String title,
										String[] items, String caption, OnMenuSelectListener menuListener) {
		return showListDialogWithCancel(context, title, items, caption,
				menuListener, null);
	}

	/**
	 * Unlike the alert methods, this one has no finishing-Activity check. The wrapper lets
	 * cancelListener be null and forwards the cancel only when a listener was given.
	 */
	public static ProgressDialog showProgressDialog( Context context, String title, String message, boolean indeterminate, boolean cancelable, final DialogInterface.OnCancelListener cancelListener ) {
		return ProgressDialog.show( context, title, message, indeterminate, cancelable, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if ( cancelListener != null ) {
					cancelListener.onCancel( dialogInterface );
				}
			}
		} );
	}

	/**
	 * Builds a plain Dialog in the MMTheme_DataSheet style rather than an AlertDialog. Its list is
	 * filled by AlertMenuAdapter with the title, items, caption and a Cancel label, and it is
	 * shown at the bottom of the screen. There is no finishing-Activity check here.
	 */
	public static Dialog showListDialogWithCancel(Context context,
			final String title, String[] items, String caption,
			final OnMenuSelectListener menuListener,
			DialogInterface.OnCancelListener cancelListener) {
		// The Cancel label is resolved to text now because the adapter is handed a String.
		final String cancel = context.getString(BaseActivity.getResourceId("string.app_cancel"));

		final Dialog dialog = new Dialog(context, BaseActivity.getResourceId("style.MMTheme_DataSheet"));

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				BaseActivity.getResourceId("layout.alert_dialog_menu_layout"), null);
		// A minimum width of 10000 px, far beyond any screen, makes the layout take all the width
		// the dialog window allows.
		layout.setMinimumWidth(10000);

		final ListView listView = (ListView) layout.findViewById(BaseActivity.getResourceId("id.content_list"));
		listView.setAdapter(new AlertMenuAdapter(context, title, items, caption, cancel));
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int which, long id) {
				// with a title, the first row is the header, so item indices shift by one
				if (title != null && !title.equals("")) {
					// For example, with a title, tapping row 3 reports 2; when shifted is
					// negative, the code falls through and reports which unchanged. Without a
					// title, row 3 reports 3.
					int shifted = which - 1;
					if (shifted >= 0) {
						menuListener.onSelect(shifted);
						// Uses dismiss, not cancel, so a selection never calls the cancel
						// listener.
						dialog.dismiss();
						listView.requestFocus();
						return;
					}
				}
				menuListener.onSelect(which);
				dialog.dismiss();
				listView.requestFocus();
			}
		});

		// lp is the window's own attributes object, changed in place before show. Gravity BOTTOM
		// anchors the window to the lower screen edge, and x and y are offsets measured under that
		// gravity.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		// A touch outside cancels the dialog, which calls cancelListener when one was set.
		dialog.setCanceledOnTouchOutside(true);

		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}

	/**
	 * Receives the chosen item's position, already shifted past the title row when a title is
	 * shown.
	 */
	public interface OnMenuSelectListener {
		void onSelect(int idx);
	}
}
