/*
 * Adds image handling for web pages on top of BaseActivity. A subclass registers the JavaScript
 * bridge with previewWebImage, injects click handlers with setWebImageClick once a page has
 * loaded, and calls displayWebImageMenu from its long-press handling. Taps travel from page script
 * through ImageInterface to PreviewImageActivity. Long presses are resolved on the native side
 * through the WebView hit test and never touch the page script.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.app.AlertDialog;

/**
 * 网页界面的基类：点击网页图片预览大图，长按图片弹出保存/分享菜单。
 */
public class BaseWebActivity extends BaseActivity {

	/**
	 * 网页中调用的JavaScript接口名
	 */
	public static final String JS_INTERFACE_NAME = "imageListener";

	/**
	 * 网页通过此接口报告被点击图片的地址，打开预览界面
	 */
	public static class ImageInterface {
		/**
		 * Context used to start the preview screen, kept from construction.
		 */
		private final Context mContext;

		public ImageInterface(Context context) {
			mContext = context;
		}

		/**
		 * The annotation is what makes this method callable from page script on current Android
		 * versions.
		 */
		@JavascriptInterface
		public void openImage(String url) {
			PreviewImageActivity.open(mContext, url);
		}
	}

	/**
	 * The name registered here must equal JS_INTERFACE_NAME as used in the injected script, or
	 * window.imageListener is undefined and taps do nothing.
	 */
	protected void previewWebImage(Context context, WebView webView) {
		webView.addJavascriptInterface(new ImageInterface(context), JS_INTERFACE_NAME);
	}

	/**
	 * 页面加载完成后调用：给每个img加上点击事件，点击时把图片地址交给JavaScript接口
	 */
	protected void setWebImageClick(WebView webView) {
		String js = "(function(){var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window."
				+ JS_INTERFACE_NAME + ".openImage(this.src);};}})()";
		// The null callback discards the script's result. Images inserted into the page after this
		// runs get no handler.
		webView.evaluateJavascript(js, null);
	}

	/**
	 * 长按图片时弹出保存/分享菜单，返回true；长按其它位置返回false
	 */
	protected boolean displayWebImageMenu(WebView webView) {
		WebView.HitTestResult result = webView.getHitTestResult();
		if (result == null) {
			return false;
		}
		int type = result.getType();
		// SRC_IMAGE_ANCHOR_TYPE covers an image wrapped in a link. Every other hit type returns
		// false so the caller can handle the press itself.
		if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			return false;
		}
		final String url = result.getExtra();
		String[] items = new String[] { getString(R.string.save_image), getString(R.string.share_image) };
		new AlertDialog.Builder(this).setDialogItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the list position, so 0 and 1 must follow the order of items above:
				// save first, then share.
				if (which == 0) {
					saveImageToAlbum(url);
				} else if (which == 1) {
					share(url);
				}
			}
		}).show();
		return true;
	}
}
