/*
 * Provides one shared, non-cancelable dialog whose content showView swaps as the user moves
 * between login screens. The SDK's floating icon is hidden while the dialog shows and restored on
 * dismiss.
 */
package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.dropbox.mfsdk.MFSdk;

public class FloatDialog extends Dialog {

	public static FloatDialog getInstance(Context context) {
		Resources resources = context.getResources();
		String packageName = context.getPackageName();
		// The dialog is built once, from the first context passed in; later contexts are ignored
		// until showView clears the instance.
		if (instance == null) {
			instance = new FloatDialog(context, resources.getIdentifier(
					"CustomDialog", "style", packageName));
		}
		return instance;
	}

	private static FloatDialog instance = null;

	public FloatDialog(Context context, int themeResId) {
		super(context, themeResId);

		this.setCancelable(false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
 
	
	/**
	 * Replaces the whole content with view, so the previous screen is dropped rather than stacked.
	 */
	public void showView(View view) {
		MFSdk.getInstance().hideFloat();
		try{
		setContentView(view);
        show();
		}catch(Exception e)
		{
			// a dialog of an earlier activity: the next getInstance makes one for the current one
			instance = null;
			MFSdk.getInstance().showFloat();
		}
		
		 
	}
	
    @Override
    public void dismiss()
    {
    	super.dismiss();
    	MFSdk.getInstance().showFloat();
    	
    }

}
