package com.lordanix.android.cmsurfclient.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lordanix.android.cmsurfclient.R;

/**
 * Full-screen view of the image being shared; its close button or a tap on the image closes it.
 * A null bitmap (download not finished) shows an empty window.
 */
public class ShowShareImageWindow {
	private final Dialog mDialog;

	public ShowShareImageWindow(Context context, Bitmap bitmap) {
		mDialog = new Dialog(context, R.style.full_dialog);
		mDialog.setContentView(R.layout.share_image_window);
		// The window is widened to MATCH_PARENT both ways so the image fills the screen whatever
		// its size.
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		mDialog.getWindow().setAttributes(lp);
		ImageView image = (ImageView) mDialog.findViewById(R.id.share_image_dialog_iv);
		image.setImageBitmap(bitmap);
		// One listener closes the dialog from both the image and the close button.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		};
		image.setOnClickListener(close);
		mDialog.findViewById(R.id.share_imge_window_ibtn).setOnClickListener(close);
	}

	public void show() {
		// The dialog is built once in the constructor, so every call shows the same one.
		mDialog.show();
	}
}
