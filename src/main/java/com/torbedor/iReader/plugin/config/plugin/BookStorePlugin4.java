/*
 * Routes the shopping cart and the famous-author hall, from version code 730, to their fragments.
 * match picks a type code, getEntryName names the fragment, and getBundle asks for a new activity
 * for the hall page only.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;

/***
 * 书城4
 * 购物车
 * CelebrityBookFragment 名家馆
 */
public class BookStorePlugin4 extends Plugin {

	public static final String PLUGIN_BOOK_STORE4 = "pluginwebdiff_bookstore4";

	private static final int TYPE_SHOPPINGCART = 1;
	private static final int TYPE_CELEBRITYBOOK = 2;

	@Override
	public int match(String className, Uri uri, Bundle bundle) {
		// The cart is tested before the hall, so an address satisfying both resolves to the cart.
		if (PluginConfig.getVersionCode() >= 730 && !TextUtils.isEmpty(className)) {
			if (foundShoppingCart(className, uri)) {
				return TYPE_SHOPPINGCART;
			}
			if(className.contains("hybrid/famous/main")){
				return TYPE_CELEBRITYBOOK;
			}
		}
		return 0;
	}

	@Override
	protected String getExtra(String className, Uri uri, int index) {
		return null;
	}

	@Override
	protected String getEntryName(String className, Uri uri, int index) {
		String fragment = "";
		switch (index) {
			case TYPE_SHOPPINGCART:
				fragment = "ShoppingCartFragment";
				break;
			case TYPE_CELEBRITYBOOK:
				fragment = "CelebrityBookFragment";
				break;
			// Unknown codes fall back to the cart fragment.
			default:
				fragment = "ShoppingCartFragment";
				break;
		}
		return fragment;
	}

	@Override
	public Bundle getBundle(String className, Uri uri, Bundle bundle, int index) {
		// Only the hall type is flagged "newActivity", creating a bundle if none was passed. Every
		// other type defers to the base class.
		if(index == TYPE_CELEBRITYBOOK){
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putBoolean("newActivity", true);
			return bundle;
		}
		return super.getBundle(className, uri, bundle, index);
	}

	private boolean foundShoppingCart(String className, Uri uri) {
		// Requires the cart path with ca=Cart.Index inside the className string, plus
		// isInterceptNative=1 on the parsed uri. Without a uri the result is false.
		if (className.contains("/zybook3/app/app.php?ca=Cart.Index") && uri != null && "1".equals(uri.getQueryParameter("isInterceptNative"))) {
			return true;
		}
		return false;
	}

	@Override
	public String getName() {
		return PLUGIN_BOOK_STORE4;
	}

}
