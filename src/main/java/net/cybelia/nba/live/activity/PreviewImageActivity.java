/*
 * Shows one image from a URL full screen in a zoomable PhotoView, with buttons to close, share
 * and, when the app config allows, save it. URLs ending in .gif are loaded through the GIF display
 * path and all others through the normal one. Saving first asks for storage permission through
 * PermissionAgent, which runs the save once permission is held; the activity forwards permission
 * results back to the agent.
 */
package net.cybelia.nba.live.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import java.util.Locale;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.permission.PermissionAgent;
import net.cybelia.nba.live.util.GlideDisplayUtils;
import net.cybelia.nba.live.util.NormalUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewImageActivity extends BaseActivity implements
		View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {

	/**
	 * Empty set used on SDK 29 and later, where no permission is requested before saving.
	 */
	public static final String[] PERMISSIONS = new String[] {};
	public static final int PERMISSION_REQUEST_CODE = 8;
	/**
	 * Write permission asked for before saving on SDK versions below 29.
	 */
	public static final String[] PERMISSIONS2 = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
	public static final int PERMISSION_REQUEST_CODE2 = 16;

	private PhotoView mImagePhoto;
	private String mImageUrl;
	private ImageButton mBtnSave;
	private ImageButton mBtnShare;
	private ImageButton mBtnClose;

	private PermissionAgent mPermissionAgent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		mImagePhoto = (PhotoView) findViewById(R.id.imagePhoto);
		mBtnSave = (ImageButton) findViewById(R.id.btnSave);
		mBtnShare = (ImageButton) findViewById(R.id.btnShare);
		mBtnClose = (ImageButton) findViewById(R.id.btnClose);
		mBtnClose.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mImagePhoto.setOnPhotoTapListener(this);
		boolean save = NormalUtils.isSaveImage();
		mBtnSave.setVisibility(save ? View.VISIBLE : View.GONE);
		mPermissionAgent = PermissionAgent.create(this);
		Intent intent = getIntent();
		if (intent != null) {
			mImageUrl = intent.getStringExtra("extra_url");
			// The check is case-insensitive, so "pic.GIF" also goes the GIF path; an empty or
			// absent URL falls to the normal display call.
			if (!TextUtils.isEmpty(mImageUrl)
					&& mImageUrl.toLowerCase(Locale.CHINESE).endsWith(".gif")) {
				GlideDisplayUtils.displayAsGif(getBaseContext(), mImagePhoto,
						mImageUrl, R.drawable.ic_big_default,
						R.drawable.ic_big_loading);
			} else {
				GlideDisplayUtils.display(getBaseContext(), mImagePhoto,
						mImageUrl, R.drawable.ic_big_default,
						R.drawable.ic_big_loading);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the request code is passed on; the agent decides from it whether to run the pending
		// action.
		mPermissionAgent.onRequestPermissionsResult(requestCode);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnClose) {
			finish();
		} else if (v == mBtnSave) {
			if (!TextUtils.isEmpty(mImageUrl)) {
				String[] permissions = null;
				int code = 0;
				// The request code differs per branch (8 or 16), so the result reaches the agent
				// under the code that was asked for.
				if (Build.VERSION.SDK_INT >= 29) {
					permissions = PERMISSIONS;
					code = PERMISSION_REQUEST_CODE;
				} else {
					permissions = PERMISSIONS2;
					code = PERMISSION_REQUEST_CODE2;
				}
				String reason = getString(R.string.reason_permission_read_write_external_storage);
				mPermissionAgent
						.requestMorePermissions(reason, permissions, code)
						.onHasPermission(new PermissionAgent.Action() {
							@Override
							public void call() {
								saveImageToAlbum(mImageUrl);
							}
						});
			} else {
				// An empty URL means nothing to save, so only a failure toast is shown.
				toast(R.string.save_image_failure);
			}
		} else if (v == mBtnShare) {
			if (!TextUtils.isEmpty(mImageUrl)) {
				share(mImageUrl);
			} else {
				toast(R.string.share_failure);
			}
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// A single tap on the photo closes the preview just like the close button.
		if (mImagePhoto == view) {
			finish();
		}
	}

	public static final void open(Context context, String url) {
		Intent intent = new Intent(context, PreviewImageActivity.class);
		// The extra is left out for an empty URL, so onCreate then sees null and save and share
		// show failure toasts.
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("extra_url", url);
		}
		context.startActivity(intent);
	}

}
