/*
 * Routes the "mine" area and account-related addresses to plugin fragment names. match first
 * caches the plugin's loaded version in a static field. From version code 730 it compares the Uri
 * path with the mine fragment class name. Other pages match only on a non-empty class name and
 * only when the cached plugin version is at least 10.0. getEntryName maps the code to a fragment
 * name, and getBundle always returns a non-null bundle.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;

import org.json.JSONObject;

/**
 * 我的相关插件
 *
 */
public class MinePlugin extends Plugin {
    /**
     * 我的插件Id
     */
    public static final String PLUGIN_MINE = "pluginwebdiff_mine";

    /**
     * 我的
     */
    private static final int TARGET_PAGE_MINE = 1;

    /**
     * 我的账户页面
     */
    private static final int TARGET_PAGE_MINE_ACCOUNT = 2;

    /**
     * 标签页
     */
    private static final int TARGET_PAGE_TAB_FRAGMENT = 3;


    /**
     * 多维展示页面
     */
    private static final int TARGET_PAGE_MULTI_FRAGMENT = 4;

    /**
     * web 标签页，例如签到中心
     */
    private static final int TARGET_PAGE_WEB_TAG_FRAGMENT = 5;


    //我的插件版本号
    private static Double   mMinePluginVersion            = 0.0;

    @Override
    public int match(String className, Uri uri, Bundle bundle) {

        // Same lookup as LivePlugin.match, but under PLUGIN_MINE. A failed or missing read keeps
        // 0.0, which also fails the 10.0 gate below, e.g. {"version":"10.2"} passes and
        // {"version":"9.8"} does not.
        if(mMinePluginVersion == 0){ //版本号未初始化时，从已加载插件信息中读取
            Object pluginVersion = PluginManager.getLoadedDiffPlugin().get(PLUGIN_MINE);
            if (pluginVersion != null) {
                if(pluginVersion instanceof Double){
                    mMinePluginVersion = (Double) pluginVersion;
                }else{
                    try {
                        String pluginInfo = pluginVersion.toString();
                        JSONObject obj = new JSONObject(pluginInfo);
                        String  cacheVersion = obj.optString("version");
                        if(cacheVersion!=null) {
                            mMinePluginVersion = Double.valueOf(cacheVersion);
                        }
                    }catch (Throwable e){
                    }
                }
            }
        }

        if (PluginConfig.getVersionCode() >= 730) {
            String name = uri.getPath();
            // Strips the leading "/" so the path can equal the class name exactly.
            if (name.length() > 0) {
                name = name.substring(1, name.length());
            }
            if (name.equals("com.torbedor.iReader.ui.fragment.MineFragment")) {
                return TARGET_PAGE_MINE;
            } else {
                if (!TextUtils.isEmpty(className)) {
                    String ca = uri.getQueryParameter("ca");
                    String key = uri.getQueryParameter("key");
                    // 插件版本号不低于 10.0 时才匹配以下页面
                    if (mMinePluginVersion >= 10.0) {
                        // Tested in order: account, tab, multi-shape, then web tab. The AR105
                        // clause needs the app.php path, the ca and the key together. Example:
                        // ".../zybook3/app/app.php?ca=AuthorReward.RewardRecord&key=AR105" gives
                        // TARGET_PAGE_TAB_FRAGMENT.
                        if (className.contains("/zybook3/app/app.php") && "User.Assets".equals(ca)) {
                            return TARGET_PAGE_MINE_ACCOUNT;
                        } else if (className.contains("/zyuc/asset/consume") || className.contains("/zyuc/coupon/index")
                                || className.contains("/zybook3/app/app.php") && "AuthorReward.RewardRecord".equals(ca) && "AR105".equals(key)) {
                            return TARGET_PAGE_TAB_FRAGMENT;
                        } else if (className.contains("zyuc/asset/rechargelist") || className.contains("/zyam/app/app.php?") && "User_Points.Index".equals(ca)) {
                            return TARGET_PAGE_MULTI_FRAGMENT;
                        } else if (PluginConfig.getVersionCode() >= 7290000 && (className.contains("zycl/newsign/index") || className.contains("zycl/newtask/index"))) {
                            return TARGET_PAGE_WEB_TAG_FRAGMENT;
                        }
                    }
                }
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
        String entryName = null;
        if (index == TARGET_PAGE_MINE) {
            entryName = "MineFragment";
        } else if (index == TARGET_PAGE_MINE_ACCOUNT) {
            entryName = "MineAccountFragment";
        } else if (index == TARGET_PAGE_TAB_FRAGMENT) {
            entryName = "TabFragment";
        } else if (index == TARGET_PAGE_MULTI_FRAGMENT) {
            entryName = "MultiShapeHolderFragment";
        } else if (index == TARGET_PAGE_WEB_TAG_FRAGMENT) {
            entryName = "WebTabFragment";
        }
        // Unmatched codes return null.
        return entryName;
    }

    @Override
    public String getName() {
        return PLUGIN_MINE;
    }

    @Override
    public String getVersion() {
        return "0";
    }

    @Override
    public Bundle getBundle(String className, Uri uri, Bundle bundle, int fragmentType) {
        // The base class may return null, so a new empty bundle is substituted.
        Bundle b = super.getBundle(className, uri, bundle, fragmentType);
        if (b == null) {
            b = new Bundle();
        }
        return b;
    }
}
