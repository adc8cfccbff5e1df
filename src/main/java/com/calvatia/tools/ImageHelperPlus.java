package com.calvatia.tools;

import android.graphics.Bitmap;

/**
 * Loads a college's badge, images/member/xh/cid.png, the way ImageHelperAd loads an ad picture:
 * the SD-card copy cid.png when it exists and decodes, otherwise the download, written to the card.
 */
public class ImageHelperPlus extends ImageHelperAd {

	public ImageHelperPlus() {
		url = System.getProperty("calvatia.image.url", "http://www.campus-portal.example") + "/images/member/xh/";		//位图URL
	}

	@Override
	public Bitmap loadBitmap(String cid) {
		return super.loadBitmap(cid + ".png");
	}
}
