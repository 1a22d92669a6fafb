/*
 * Routes addresses handled by the host app itself, registered as "main". match returns a type
 * code, getEntryName turns it into a fully qualified class name, and getBundle fills in the
 * arguments for that target. TARGET_DISCOVER is only the starting value: it is returned solely
 * through the early return for the discover fragment path. Every other address that misses the
 * checks ends as 0.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.SPHelper;

public class Main extends Plugin {

    /**
     * Type codes read by getEntryName and getBundle.
     */
    private static final int TARGET_DISCOVER = 1;
    private static final int TARGET_BOOKLIST = 2;
    private static final int BOOKLIST_DETAIL = 3;
    private static final int CLOUD_RESERVE = 4;
    private static final int SELECT_CATEGORY = 5;
    private static final int DUOYOU_H5_GAME = 6;

    private static final String BOOKLIST_DETAIL_KEY = "bookListId";

    @Override
    public int match(String className, Uri uri, Bundle bundle) {
        String caValue = "";
        if (uri != null) {
            caValue = uri.getQueryParameter("ca");
        }

        int result = TARGET_DISCOVER;
        // className substrings are tested in order. Book-list detail needs version code 720; the
        // next two need 730.
        if (PluginConfig.getVersionCode() >= 720 && className.contains("ca=Booklist.Detail")) {
            result = BOOKLIST_DETAIL;
        } else if (PluginConfig.getVersionCode() >= 730 && className.contains("ca=User_Booklist.list")) {
            result = TARGET_BOOKLIST;
        } else if (PluginConfig.getVersionCode() >= 730 && className.contains("ca=User_Space.ReserveRemind")) {
            result = CLOUD_RESERVE;
        } else {
            // The discover path is considered only when this SPHelper flag is true. The flag
            // defaults to false when unset.
            if (PluginConfig.getVersionCode() >= 730 && SPHelper.getInstance().getBoolean("MSG_TASK_ID_THRIDPLATFORM_reducePluginsH5", false)) {
                String name = uri.getPath();
                if (name.length() > 0) {
                    // Drops the leading "/", so
                    // "/com.torbedor.iReader.ui.fragment.DiscoverFragment" compares equal to the
                    // class name.
                    name = name.substring(1, name.length());
                }
                if (name.equals("com.torbedor.iReader.ui.fragment.DiscoverFragment")) {
                    return result;
                }
            }
            // Falls through here when discover did not match. This covers the select-category page
            // from 780, a specific third-party host from 7420900, and otherwise 0.
            if (PluginConfig.getVersionCode() >= 780 && className.contains("/zybook3/app/app.php") && "Personality.Prefer".equals(caValue)) {
                result = SELECT_CATEGORY;
            } else if (PluginConfig.getVersionCode() >= 7420900 && className.contains("api.ads66.com")) {
                result = DUOYOU_H5_GAME;
            } else {
                result = 0;
            }
        }
        return result;
    }

    @Override
    protected String getExtra(String className, Uri uri, int index) {
        return null;
    }

    @Override
    protected String getEntryName(String className, Uri uri, int index) {
        String entryName = null;

        switch (index) {
            case TARGET_DISCOVER:
                // Discover opens WebFragment; the page URL it loads is supplied by getBundle.
                entryName = "com.torbedor.iReader.ui.fragment.WebFragment";
                break;
            case TARGET_BOOKLIST:
                entryName = "com.torbedor.iReader.online.ui.booklist.ActivityMyBookList";
                break;
            case BOOKLIST_DETAIL:
                entryName = "com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment";
                break;
            case CLOUD_RESERVE:
            	entryName = "com.torbedor.iReader.cloud3.ui.CloudFragment";
            	break;
            case SELECT_CATEGORY:
                entryName = "com.vellelor.iReader.ui.activity.SelectBook.SelectCategoryFragment";
                break;
            case DUOYOU_H5_GAME:
                entryName = "com.torbedor.iReader.thirdplatform.duoyou.DuoYouWebFragment";
                break;
            default:
                break;
        }
        return entryName;
    }

    @Override
    public String getName() {
        return "main";
    }

    @Override
    public Bundle getBundle(String className, Uri uri, Bundle bundle, int index) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        switch (index) {
            case TARGET_DISCOVER:
                // The discover page always gets this fixed URL built on PluginRely.URL_BASE_PHP,
                // with the title hidden and loading deferred until visible.
                String url = PluginRely.URL_BASE_PHP + "/zybk/subscribe/index?key=FDA";
                bundle.putString("url", url);
                bundle.putBoolean("isShowTitle", false);
                bundle.putBoolean("isload", false);
                bundle.putBoolean("loadDataOnVisible", true);
                bundle.putBoolean("needHandleNviAgainMsg", true);
                break;
            case BOOKLIST_DETAIL:
                // The book-list id is copied only when className is non-empty and the uri has a
                // non-empty "id".
                if (!TextUtils.isEmpty(className)) {
                    String gotoBookListId = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(gotoBookListId)) {
                        bundle.putString(BOOKLIST_DETAIL_KEY, gotoBookListId);
                    }
                }
                break;
            case CLOUD_RESERVE:
            	// CLOUD_RESERVE only adds viewpager_position_tag. Other codes return the bundle
            	// unchanged.
            	bundle.putInt("viewpager_position_tag", 2);
            	break;
        }

        return bundle;
    }

}
