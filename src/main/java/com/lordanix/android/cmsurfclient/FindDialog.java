package com.lordanix.android.cmsurfclient;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Find in page for platforms without WebView's own find bar: a text field whose text is
 * highlighted in the page, with previous, next and close buttons.
 */
public class FindDialog extends Dialog implements TextWatcher {

	private WebView mWebView;
	private final EditText mEditText;

	public FindDialog(Activity activity) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		mEditText = new EditText(activity);
		mEditText.setSingleLine(true);
		mEditText.addTextChangedListener(this);
		// Width 0 with weight 1 gives the field all the row space left after the three buttons.
		layout.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(button(activity, "<", new View.OnClickListener() {
			public void onClick(View v) {
				findNext(false);
			}
		}));
		layout.addView(button(activity, ">", new View.OnClickListener() {
			public void onClick(View v) {
				findNext(true);
			}
		}));
		layout.addView(button(activity, "X", new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		}));
		setTitle(android.R.string.search_go);
		setContentView(layout);
	}

	private static Button button(Activity activity, String text, View.OnClickListener l) {
		Button b = new Button(activity);
		b.setText(text);
		b.setOnClickListener(l);
		return b;
	}

	public void setWebView(WebView webView) {
		mWebView = webView;
	}

	private void findNext(boolean forward) {
		// With no WebView or empty text there is no match set to step through.
		if (mWebView != null && mEditText.length() > 0) {
			mWebView.findNext(forward);
		}
	}

	@Override
	public void dismiss() {
		// Clears the highlights left in the page once the dialog closes.
		super.dismiss();
		if (mWebView != null) {
			mWebView.clearMatches();
		}
	}

	public void afterTextChanged(Editable s) {
		if (mWebView != null) {
			// Each edit starts a new asynchronous search for the whole text, and findNext then
			// steps through those matches.
			mWebView.findAllAsync(s.toString());
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
