/*
 * Full-screen dialog that shows a titled web page, loading the URL one second after a placeholder
 * page, with a single static instance that each show replaces. Closing by the back button or close
 * stops the page, cancels the pending load and reports the action tag to the optional callback.
 */
package wj.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import wj.utils.base.R;

public class WJAwardDialog extends Dialog {
	public interface Callback {
		public void onClose(int tag);
	}
	private String awardUrl;
	private String title;
	private int actionTag;
	private Callback callback;
	private Handler handler;
	private static WJAwardDialog dialog;
	public WJAwardDialog(Context context, String awardUrl, String title, int actionTag, Callback callback) {
		super(context, R.style.wj_dialog_style);
		this.awardUrl = awardUrl;
		this.title = title;
		this.actionTag = actionTag;
		this.callback = callback;
	}
	public static void close() {
		if (dialog == null) return;
		dialog.dismiss();
		dialog = null;
	}
	public static boolean show(Context context, String awardUrl, String title) {
		return WJAwardDialog.show(context, awardUrl, title, 0, null);
	}
	/**
	 * Always returns true. Any open dialog is closed first, which also fires that dialog's
	 * callback.
	 */
	public static boolean show(Context context, String awardUrl, String title, int actionTag, Callback callback) {
		WJAwardDialog.close();
		dialog = new WJAwardDialog(context, awardUrl, title, actionTag, callback);
		dialog.show();
		return true;
	}
	@Override
	public void dismiss() {
		// Pending delayed loads are dropped first, so the URL cannot load into a closed dialog.
		if (this.handler != null) this.handler.removeCallbacksAndMessages(null);
		this.handler = null;
		// The web view is switched to about:blank so the page stops before the dialog closes. The
		// callback then receives the tag, which is 0 when the short show overload was used.
		WebView wv = (WebView) findViewById(R.id.webViewAward);
		wv.stopLoading();
		wv.loadUrl("about:blank");
		wv.freeMemory();
		if (this.callback != null) this.callback.onClose(this.actionTag);
		super.dismiss();
		dialog = null;
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		this.setContentView(R.layout.wjaward_layout);
		WindowManager.LayoutParams param = window.getAttributes();
		Point screenSize = WJUtils.getScreenSize();
        param.width = screenSize.x;
        param.height = screenSize.y;
        window.setAttributes(param);
		this.setCanceledOnTouchOutside(false);
        ImageButton btnBack = (ImageButton) this.findViewById(R.id.btnAwardBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WJAwardDialog.this.dismiss();
			}
        });
        WebView wv = (WebView) this.findViewById(R.id.webViewAward);
        wv.getSettings().setUseWideViewPort(true); 
        wv.getSettings().setLoadWithOverviewMode(true); 
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
        });
        // A placeholder page is shown first. The real URL follows after 1000 ms through the
        // handler that dismiss cancels.
        wv.loadData("<html><body>Loading...</body></html>", "text/html", "UTF-8");
        this.handler = new Handler();
        this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WebView wv = (WebView) WJAwardDialog.this.findViewById(R.id.webViewAward);
				wv.loadUrl(WJAwardDialog.this.awardUrl);
			}
        }, 1000L);
		TextView textAwardTitle = (TextView) this.findViewById(R.id.textAwardTitle);
		textAwardTitle.setText(this.title);
	}
}
