/*
 * Maps game and welfare addresses to fragment names for the pluginwebdiff_game plugin. match
 * rejects everything below version code 770, an empty url, or a Uri whose enableRouter query is
 * "0". It then tests substrings in a fixed order and returns a type code, or 0 if none fits, and
 * getEntryName maps that code to the entry fragment. For the game center, game detail and welfare
 * center, match also sets "newActivity" in the bundle when one is supplied.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.PluginUtil;

/**
 * 游戏中心
 */
public class GamePlugin extends Plugin {
    /**
     * 游戏中心
     */
    public static final int TYPE_GAME_CENTER = 1;
    /**
     * 游戏详情
     */
    public static final int TYPE_GAME_DETAIL = 2;
    /**
     * 游戏列表
     */
    public static final int TYPE_GAME_LIST = 3;
    /**
     * 福利中心
     */
    public static final int TYPE_WELFARE_CENTER = 4;
    /**
     * 福利中心OPPO定制版
     */
    public static final int TYPE_WELFARE_CENTER_OPPO = 5;

    private static final String PLUGIN_ID = "pluginwebdiff_game";
    //游戏中心
    private static final String FEATURE_GAME_CENTER = "/zycl/game/index?";
    //游戏详情
    private static final String FEATURE_GAME_DETAIL = "/zycl/game/detail?";
    //游戏列表
    private static final String FEATURE_GAME_LIST = "/zycl/game/list";
    //福利中心
    private static final String FEATURE_WELFARE_CENTER = "/zycl/apk/android/index";
    //福利中心OPPO定制版
    private static final String FEATURE_WELFARE_CENTER_OPPO = "/zycl/apk/oppo/index";

    //游戏中心 PAGE
    private static final String ENTER_GAME_CENTER = "GameFragment";
    //游戏详情PAGE
    private static final String ENTER_GAME_DETAIL = "GameDetailFragment";
    //游戏列表PAGE
    private static final String ENTER_GAME_LIST = "GameListFragment";
    //福利中心PAGE
    private static final String ENTER_WELFARE_CENTER = "WelfareAppFragment";
    //福利中心OPPO定制版PAGE
    private static final String ENTER_WELFARE_CENTER_OPPO = "ZYBabyFragmentOppo";

    /**
     * 根据 url 匹配对应的页面类型，未匹配时返回 0
     */
    @Override
    public int match(String url, Uri uri, Bundle bundle) {

        // enableRouter=0 makes match return 0, so the address is not routed by this plugin.
        if (PluginConfig.getVersionCode() < 770 || TextUtils.isEmpty(url)
                || "0".equals(uri.getQueryParameter("enableRouter"))) {
            return 0;
        }

        // The feature strings include "?", so only "/zycl/game/index?..." matches, not a bare
        // "/zycl/game/index". Example: ".../zycl/game/index?x=1" gives TYPE_GAME_CENTER with
        // newActivity true.
        if (url.contains(FEATURE_GAME_CENTER)) {
            if (null != bundle) {
                bundle.putBoolean("newActivity", true);
            }
            return TYPE_GAME_CENTER;
        } else if (url.contains(FEATURE_GAME_DETAIL)) {
            if (null != bundle) {
                bundle.putBoolean("newActivity", true);
            }
            return TYPE_GAME_DETAIL;
        } else if (url.contains(FEATURE_GAME_LIST)) {
            return TYPE_GAME_LIST;
        } else if (url.contains(FEATURE_WELFARE_CENTER)) {
            if (null != bundle) {
                bundle.putBoolean("newActivity", true);
            }
            return TYPE_WELFARE_CENTER;
        } else if (url.contains(FEATURE_WELFARE_CENTER_OPPO)) {
            // The custom welfare page needs both the PluginUtil device check and the higher
            // version threshold. If either fails, the address falls through to 0.
            if (isOPPOSeries() && PluginConfig.getVersionCode() >= 7150001) {
                return TYPE_WELFARE_CENTER_OPPO;
            }
        }
        return 0;
    }

    /***
     * 判断是否为OPPO渠道
     */
    private boolean isOPPOSeries() {
        return PluginUtil.isRunningInOppo();
    }

    @Override
    protected String getExtra(String url, Uri uri, int index) {
        return null;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int index) {
        // Codes not listed, including 0, leave fragment null.
        String fragment = null;
        switch (index) {
            case TYPE_GAME_CENTER:
                fragment = ENTER_GAME_CENTER;
                break;
            case TYPE_GAME_DETAIL:
                fragment = ENTER_GAME_DETAIL;
                break;
            case TYPE_GAME_LIST:
                fragment = ENTER_GAME_LIST;
                break;
            case TYPE_WELFARE_CENTER:
                fragment = ENTER_WELFARE_CENTER;
                break;
            case TYPE_WELFARE_CENTER_OPPO:
                fragment = ENTER_WELFARE_CENTER_OPPO;
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public String getName() {
        return PLUGIN_ID;
    }

}
