/*
 * Shows a borderless progress dialog from the cutom_progress_bar layout that the back key cannot
 * close, so it stays up until code dismisses it.
 */
package com.lanvivo.pimember.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.lanvivo.pimember.R;

public class LoadingDialog extends Dialog {

    /**
     * Kept as a field but not read anywhere.
     */
    Context context;
	TextView messageText;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws when a window feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the layout's own drawing show.
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.cutom_progress_bar);
		// messageText stays null until onCreate runs when the dialog is first created, normally by
		// show(), so set its text only after that.
		messageText = (TextView)findViewById(R.id.textView1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int eventKeyCode = event.getKeyCode();

		// back key cannot dismiss the dialog
		if(eventKeyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyDown(keyCode, event);
	}	
}
