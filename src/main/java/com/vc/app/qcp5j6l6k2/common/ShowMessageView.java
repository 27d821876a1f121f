package com.vc.app.qcp5j6l6k2.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Dialog helpers. The Context must be an Activity, because the dialogs are shown through
 * runOnUiThread; any other Context throws ClassCastException.
 */
public class ShowMessageView {
	
	/**
	 * Show question view
	 * 
	 * @param ctx
	 * @param Title
	 * @param message
	 * @param OK
	 * @param cancel
	 * @param r1
	 * @param r2
	 */
	public static void showQuestion(final Context ctx, String Title, String message, 
			 int OK, int cancel, final Runnable r1, final Runnable r2){
		
		// The builder is made on the calling thread; only create and show are moved to the UI
		// thread.
		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(ctx);
		
        alt_bld.setTitle(Title);
		alt_bld.setMessage(message);
		
		alt_bld.setPositiveButton(OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(r1 != null){
					// The callback runs before the dialog is dismissed.
					r1.run();
				}
				dialog.dismiss();
			}
		});
		
		alt_bld.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(r2 != null){
					r2.run();
				}
				dialog.dismiss();
			}
		});
		
		// Back and taps outside the dialog are ignored, so one of the buttons must be pressed.
		alt_bld.setCancelable(false);

		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog d = alt_bld.create();
				d.show();
			}
		});
		
	}
	
	/**
	 * Show question view
	 * 
	 * @param ctx
	 * @param Title
	 * @param message
	 * @param Ok
	 * @param cancel
	 * @param r
	 * @param r2
	 */
	public static void showQuestion(final Context ctx, int Title, String message, 
			 int Ok, int cancel, final Runnable r, final Runnable r2){
		
		// Resolves the title resource id to text; the button arguments are already resource ids.
		showQuestion(ctx, ctx.getString(Title), message, Ok, cancel, r, r2);	
	}
	
	/**
	 * Show message view
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param r
	 */
	public static void showMessage(final Context context, String title, String message, final Runnable r) {
		
		final AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
		
        alt_bld.setTitle(title);
		alt_bld.setMessage(message);
		
		// The button text is the literal "OK" and is not localized.
		alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				if(r != null){
					r.run();
				}
				dialog.dismiss();
			}
		});
		
		alt_bld.setCancelable(false);

		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog d = alt_bld.create();
				d.show();
			}
		});
	}
	
	/**
	 * Show message view
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showMessage(final Context context, String title, String message) {
		// A null callback means the button only dismisses the dialog.
		showMessage(context, title, message, null);
	}
	
	/**
	 * Show message view
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param r
	 */
	public static void showMessage(final Context context, int title, int message, final Runnable r){		
		showMessage(context, context.getString(title), context.getString(message), r);	
	}
	
	/**
	 * Show error message
	 * 
	 * @param visibility
	 * @param textView
	 * @param text
	 */
	public static void showTextError(int visibility, TextView textView, String text) {
		textView.setVisibility(visibility);
		textView.setText(text);
	}
}
