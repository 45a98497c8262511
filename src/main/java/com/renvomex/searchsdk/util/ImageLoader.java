/*
 * Starts image loads into views through Phenix. A TUrlImageView gets the search strategy config
 * and the URL. Any other view keeps its current PhenixTicket in the tag R.id.soku_ticket_key, so
 * each new call cancels the earlier request before storing the new ticket.
 */
package com.renvomex.searchsdk.util;

import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.phone.phenix.PhenixConfig;

public class ImageLoader {

	public static void load2(String sUrl, ImageView imageView) {
		if (imageView instanceof TUrlImageView) {
			((TUrlImageView) imageView).setStrategyConfig(PhenixConfig.createConfig(PhenixConfig.SEARCH, ""));
			((TUrlImageView) imageView).setImageUrl(sUrl);
		} else {
			// Cancelling stops an earlier request from landing in a reused view after the new one.
			// setImageResource(0) clears the old picture in the meantime.
			if (imageView.getTag(R.id.soku_ticket_key) instanceof PhenixTicket) {
				((PhenixTicket) imageView.getTag(R.id.soku_ticket_key)).cancel();
				imageView.setImageResource(0);
			}
			PhenixTicket ticket = Phenix.instance().load(sUrl).into(imageView);
			imageView.setTag(R.id.soku_ticket_key, ticket);
		}
	}

	public static void loadWithPlaceholder(String sUrl, ImageView imageView, int defaultImg, int errorImg) {
		// The URL is cleared first so the placeholder and error resources are in place before the
		// new URL is applied.
		if (imageView instanceof TUrlImageView) {
			((TUrlImageView) imageView).setImageUrl(null);
			((TUrlImageView) imageView).setStrategyConfig(PhenixConfig.createConfig(PhenixConfig.SEARCH, ""));
			((TUrlImageView) imageView).setPlaceHoldImageResId(defaultImg);
			((TUrlImageView) imageView).setErrorImageResId(errorImg);
			((TUrlImageView) imageView).setImageUrl(sUrl);
		} else {
			if (imageView.getTag(R.id.soku_ticket_key) instanceof PhenixTicket) {
				((PhenixTicket) imageView.getTag(R.id.soku_ticket_key)).cancel();
				imageView.setImageResource(0);
			}
			PhenixTicket ticket = Phenix.instance().load(sUrl).placeholder(defaultImg).error(errorImg).into(imageView);
			imageView.setTag(R.id.soku_ticket_key, ticket);
		}
	}

	public static void loadWithListener(String sUrl, View frameView, IPhenixListener listener) {
		if(frameView.getTag(R.id.soku_ticket_key) instanceof PhenixTicket) {
			((PhenixTicket) frameView.getTag(R.id.soku_ticket_key)).cancel();
		}
		// fetch loads without binding to any view, so the image reaches only the listener; the
		// ticket sits on frameView so the next call can cancel it.
		PhenixTicket ticket = Phenix.instance().load(sUrl).succListener(listener).fetch();
		frameView.setTag(R.id.soku_ticket_key, ticket);
	}
}
