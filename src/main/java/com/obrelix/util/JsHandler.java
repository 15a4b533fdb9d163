/*
 * Posts WebView work from any thread onto the activity's UI thread. Off the UI thread the work is
 * queued and the call returns at once; on the UI thread, runOnUiThread runs it immediately.
 */
package com.obrelix.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Runs script and page loads on a WebView from any thread: the JavaScript bridge and the upload
 * threads call it, and a WebView may only be touched on the UI thread.
 */
public class JsHandler {

	private final Activity activity;
	private final WebView webView;

	public JsHandler(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * Runs the script ("javascript:..." as the callers write it; the prefix reads as a label).
	 */
	public void javaFnCall(final String javaScript) {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				// The null callback discards whatever the script returns.
				webView.evaluateJavascript(javaScript, null);
			}
		});
	}

	public void javaUrlCall(final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				webView.loadUrl(url);
			}
		});
	}
}
