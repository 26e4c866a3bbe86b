/*
 * Loads a URL into an ImageView through Glide, either as a still image or as an animated GIF.
 */
package net.cybelia.nba.live.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 占位图和出错图以Drawable交给Glide，这样Glide不去找appcompat来解析资源
 */
public class GlideDisplayUtils {

	public static void display(Context context, ImageView imageView, String url, int errorRes, int placeholderRes) {
		// getDrawable needs a valid resource id; passing 0 for either resource makes it throw
		// Resources.NotFoundException.
		Glide.with(context).load(url).placeholder(context.getDrawable(placeholderRes)).error(context.getDrawable(errorRes)).into(imageView);
	}

	public static void displayAsGif(Context context, ImageView imageView, String url, int errorRes, int placeholderRes) {
		Glide.with(context).asGif().load(url).placeholder(context.getDrawable(placeholderRes)).error(context.getDrawable(errorRes)).into(imageView);
	}
}
