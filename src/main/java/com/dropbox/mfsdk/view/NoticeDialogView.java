/*
 * Notice screen for FloatDialog that shows GameConfig.notice. A click either closes the dialog
 * together with the SDK progress dialog, or opens GameConfig.url when it is set. Setup also
 * rewrites the dialog window's attributes: application type, RGBA_8888 format, centred, and
 * non-touch-modal so that touches outside the window reach the views behind it.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.config.GameConfig;

public class NoticeDialogView extends RelativeLayout implements
		View.OnClickListener {

	private int confirmButtonId;

	private View contentView;
	private FloatDialog dialog;
	private TextView noticeText;
	private Context context;
	private Resources resources;
	private String packageName;

	public NoticeDialogView(Context context, FloatDialog dialog) {

		super(context);
		this.context = context;
		this.dialog = dialog;
		init();
		
	}

	private void init() {

		resources = context.getResources();
		packageName = context.getPackageName();
		assert dialog.getWindow() != null;
		WindowManager.LayoutParams wmParams = dialog.getWindow().getAttributes();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.RGBA_8888;
		// Assigns this single flag rather than adding it, which clears any flags the dialog theme
		// had set.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity = Gravity.CENTER ;

		dialog.getWindow().setAttributes(wmParams);
		
		
		confirmButtonId = resources.getIdentifier("notice_suer", "id", packageName);

		contentView = LayoutInflater.from(context).inflate(
				resources.getIdentifier(
						"floawind_notice", "layout", packageName), this);

		int noticeTextId = resources.getIdentifier("modle_notice", "id", packageName);

		noticeText =  (TextView) contentView.findViewById(noticeTextId);

		// An empty notice keeps the layout's default text. GameConfig.notice must not be null.
		if (!GameConfig.notice.equals("")) {
			noticeText.setText(GameConfig.notice);
		}
		contentView.findViewById(confirmButtonId)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With an empty URL the confirm click closes everything. With any URL set, every click
		// opens that URL and leaves the dialog showing.
		if (v.getId() == confirmButtonId && GameConfig.url.equals("")) {
			if (MFSdk.mProgressDialog.isShowing()) {
				MFSdk.mProgressDialog.dismiss();
			}
			dialog.dismiss();
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(GameConfig.url);
			intent.setData(content_url);
			MFSdk.mContext.startActivity(intent);
		}
	}
}
