/*
 * Puts the bitmap delivered by an ImageUtil load onto the ImageView given at construction,
 * ignoring the URL.
 */
package cn.welrefen.jstv.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.welrefen.jstv.utils.ImageUtil;

public class ImageCallBack implements ImageUtil.ImageCallback {

	private ImageView image;

	public ImageCallBack(ImageView image) {
		this.image = image;
	}

	@Override
	public void loadImage(Bitmap bmp, String urlPath) {
		image.setImageBitmap(bmp);
	}

}
