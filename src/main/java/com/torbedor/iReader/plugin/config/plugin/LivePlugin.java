/*
 * Routes live-streaming pages. match takes the page name from the Uri path and returns a code for
 * the anchor center or one of two live rooms, and getEntryName sends both rooms to one shared
 * container page. match writes the room fragment to show into the bundle under a container key.
 * getBundle later copies room id, anchor number and page source from the bundle's "url" into the
 * bundle and flags a new activity. The plugin version is cached in a static field the first time a
 * read succeeds, and getVersion reports it.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * 直播相关插件
 */
public class LivePlugin extends Plugin {
    /**
     * 直播插件Id
     */
    public static final String PLUGIN_LIVE = "pluginwebdiff_live";
    /**
     * 主播中心
     */
    private static final int TARGET_PAGE_LIVE_CENTER = 1;
    /**
     * 主播直播间
     */
    private static final int TARGET_PAGE_ANCHOR_LIVE_ROOM = 2;
    /**
     * 用户直播间
     */
    private static final int TARGET_PAGE_AUDIENCE_LIVE_ROOM = 3;
    /**
     * 主播中心
     */
    private static final String PAGE_LIVE_CENTER = "AnchorCenterFragment";
    /**
     * 主播直播间
     */
    private static final String PAGE_ANCHOR_LIVE_ROOM = "AnchorLiveRoomFragment";
    /**
     * 用户直播间
     */
    private static final String PAGE_AUDIENCE_LIVE_ROOM = "AudienceLiveRoomFragment";
    /**
     * 直播间容器
     */
    private static final String PAGE_LIVE_CONTAINER = "Activity_singleTask_14";
    /**
     * 直播间容器页面
     */
    private static final String PAGE_LIVE_CONTAINER_FRAGMENT_NAME = "page_live_container_fragment_name";
    /**
     * 直播间id
     */
    public static final String LIVE_QUERY_KEY_ROOMID = "room_id";
    /**
     * 主播号
     */
    public static final String LIVE_QUERY_KEY_ANCHORN_NUM = "anchor_num";

    //直播插件版本号
    private static Double mLivePluginVersion = 0.0;

    @Override
    public int match(String url, Uri uri, Bundle bundle) {
        // Accepts either a Double or a JSON string with a "version" field, e.g. {"version":"2.5"}
        // gives 2.5. A missing field gives "", which makes Double.valueOf throw; that is
        // swallowed, the value stays 0.0, and the read is retried on the next call.
        if (mLivePluginVersion == 0) { //版本号未初始化时，从已加载插件信息中读取
            Object pluginVersion = PluginManager.getLoadedDiffPlugin().get(PLUGIN_LIVE);
            if (pluginVersion != null) {
                if (pluginVersion instanceof Double) {
                    mLivePluginVersion = (Double) pluginVersion;
                } else {
                    try {
                        String pluginInfo = pluginVersion.toString();
                        JSONObject obj = new JSONObject(pluginInfo);
                        String cacheVersion = obj.optString("version");
                        if (cacheVersion != null) {
                            mLivePluginVersion = Double.valueOf(cacheVersion);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        // Path-based matching applies only from version code 7320000. A null path returns 0.
        if (PluginConfig.getVersionCode() >= 7320000) {
            String className = uri.getPath();
            if (className == null) {
                return 0;
            }
            // Drops the leading "/", so "/AnchorLiveRoomFragment" becomes
            // "AnchorLiveRoomFragment".
            if (className.length() > 0) {
                className = className.substring(1, className.length());
            }

            // contains is used rather than equals, so any path holding the name matches. The
            // anchor center is tested first.
            if (className.contains(PAGE_LIVE_CENTER)) {
                return TARGET_PAGE_LIVE_CENTER;
            } else if (className.contains(PAGE_ANCHOR_LIVE_ROOM)) {
                // Both rooms open the same container, and this entry tells it which room fragment
                // to show.
                bundle.putString(PAGE_LIVE_CONTAINER_FRAGMENT_NAME, PAGE_ANCHOR_LIVE_ROOM);
                return TARGET_PAGE_ANCHOR_LIVE_ROOM;
            } else if (className.contains(PAGE_AUDIENCE_LIVE_ROOM)) {
                bundle.putString(PAGE_LIVE_CONTAINER_FRAGMENT_NAME, PAGE_AUDIENCE_LIVE_ROOM);
                return TARGET_PAGE_AUDIENCE_LIVE_ROOM;
            }
        }

        return 0;
    }

    @Override
    protected String getExtra(String url, Uri uri, int index) {
        return null;
    }

    @Override
    protected String getEntryName(String url, Uri uri, int index) {
        // Anything other than the three codes returns null.
        if (index == TARGET_PAGE_LIVE_CENTER) {
            return PAGE_LIVE_CENTER;
        } else if (index == TARGET_PAGE_ANCHOR_LIVE_ROOM
                || index == TARGET_PAGE_AUDIENCE_LIVE_ROOM) {
            return PAGE_LIVE_CONTAINER;
        }
        return null;
    }

    @Override
    public String getName() {
        return PLUGIN_LIVE;
    }

    /**
     * 获取插件版本号
     */
    @Override
    public String getVersion() {
        // Reports "0.0" until match has read a version.
        return String.valueOf(mLivePluginVersion);
    }

    @Override
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int type) {
        // The base class may return null, so a fresh bundle is used instead.
        Bundle b = super.getBundle(url, uri, bundle, type);
        if (b == null) {
            b = new Bundle();
        }
        updateBundle(b);
        return b;
    }

    private void updateBundle(Bundle b) {
        // Copying happens only when the bundle already has a "url". Each query value is written
        // only when non-empty, so existing entries survive when a parameter is absent. Without a
        // url, only the log line runs.
        String url = b.getString("url");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String roomId = uri.getQueryParameter(LIVE_QUERY_KEY_ROOMID);
            if (!TextUtils.isEmpty(roomId)) {
                b.putString(LIVE_QUERY_KEY_ROOMID, roomId);
            }
            String anchorNum = uri.getQueryParameter(LIVE_QUERY_KEY_ANCHORN_NUM);
            if (!TextUtils.isEmpty(anchorNum)) {
                b.putString(LIVE_QUERY_KEY_ANCHORN_NUM, anchorNum);
            }
            String pageSource = uri.getQueryParameter("page_source");
            if (!TextUtils.isEmpty(pageSource)) {
                b.putString("page_source", pageSource);
            }
            b.putString("url", url);
            // newActivity is set only inside the url branch.
            b.putBoolean("newActivity", true);
        }
        LOG.D("LivePlugin", "url = " + url);
    }
}
