/*
 * Runs PluginConfig.route under Robolectric and checks the page address and bundle that each URL
 * yields. Helpers give every route a fresh bundle, optionally seeded with a url key, and change
 * the program's versionCode or package name, because the plugins choose pages by those. Version
 * limits are checked by routing the same URL again after moving the versionCode across them.
 */
package com.torbedor.iReader.plugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.plugin.BookStorePlugin3;
import com.torbedor.iReader.plugin.config.plugin.GamePlugin;
import com.torbedor.iReader.plugin.config.plugin.LivePlugin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Routes URLs through PluginConfig as the program joins it. The plugins' loaded versions are static
 * and stay once read, so only the Mine test loads Mine and only the version test loads Live.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginConfigTest {

    /**
     * The prefixes that getPageUrl builds for plugin pages, so expected addresses read as prefix
     * plus entry name.
     */
    private static final String BS3 = "plugin://pluginwebdiff_bookstore3/";
    private static final String GAME = "plugin://pluginwebdiff_game/";
    private static final String LIVE = "plugin://pluginwebdiff_live/";
    private static final String MINE = "plugin://pluginwebdiff_mine/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every route, so assertions always read the bundle of the latest call.
     */
    private Bundle bundle = new Bundle();

    private String route(String url) {
        // A fresh bundle keeps keys from an earlier route from leaking in; the checks that
        // newActivity or room_id are absent depend on this.
        bundle = new Bundle();
        return PluginConfig.route(url, bundle);
    }

    private String routeWithUrl(String url, String bundleUrl) {
        bundle = new Bundle();
        // Plugins that unwrap an internal web page or a live room read their arguments from this
        // url key, and may overwrite it.
        bundle.putString("url", bundleUrl);
        return PluginConfig.route(url, bundle);
    }

    private void setVersionCode(int versionCode) {
        // Edits the installed package info of the test application in place, which
        // PluginConfig.getVersionCode reads as long as the PluginRely context reports the
        // application's own package name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    /** The program as another build, installed under that package name. */
    private void runAs(final String packageName, int versionCode) {
        // The package is installed first so that getVersionCode can find the versionCode under the
        // new name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The wrapper changes only the package name; package manager and preferences still come
        // from the test application, and PluginUtil sees the new name from here on.
        PluginRely.setAppContext(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        });
    }

    @Test
    public void mainProgramPages() {
        // The booklist id in the query is copied into the bundle as bookListId.
        assertEquals("page://main/com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment",
                route("https://example.com/zybook3/app/app.php?ca=Booklist.Detail&id=42"));
        assertEquals("42", bundle.getString("bookListId"));
        assertEquals("page://main/com.torbedor.iReader.online.ui.booklist.ActivityMyBookList",
                route("https://example.com/zybook3/app/app.php?ca=User_Booklist.list"));
        assertEquals("page://main/com.torbedor.iReader.cloud3.ui.CloudFragment",
                route("https://example.com/zybook3/app/app.php?ca=User_Space.ReserveRemind"));
        // The reserve-remind page opens the cloud page with its view pager at position 2.
        assertEquals(2, bundle.getInt("viewpager_position_tag"));
        assertEquals("page://main/com.torbedor.iReader.thirdplatform.duoyou.DuoYouWebFragment",
                route("https://api.ads66.com/game"));
        // No plugin claims this address, so route gives null.
        assertNull(route("https://example.com/nothing"));
    }

    @Test
    public void discoverShortcutOnlyWithPreferenceFlag() {
        String discover = "page://main/com.torbedor.iReader.ui.fragment.DiscoverFragment";
        // Without the preference flag the discover address is left alone.
        assertNull(route(discover));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("MSG_TASK_ID_THRIDPLATFORM_reducePluginsH5", true).commit();
        // With the flag set, BookStorePlugin3 routes to its internal web page and replaces the
        // seeded url with one built on PluginRely.URL_BASE_PHP.
        assertEquals(BookStorePlugin3.INTERNAL_WEBFRAGMENT, routeWithUrl(discover, "https://example.com/old"));
        assertEquals("http://localhost/zybk/subscribe/index?key=FDA", bundle.getString("url"));
        // Asked with a default of true, so this fails unless isShowTitle was really set to false.
        assertFalse(bundle.getBoolean("isShowTitle", true));
    }

    @Test
    public void readingPreferenceGoesToMainUntilBookStore3Takes() {
        String prefer = "https://example.com/zybook3/app/app.php?ca=Personality.Prefer";
        // At the test package's own versionCode BookStorePlugin3 takes the reading-preference
        // page.
        assertEquals(BS3 + "ModifyReadPreferenceFragment", route(prefer));
        setVersionCode(7099999);
        // At 7099999 BookStorePlugin3 no longer takes it and Main routes it to a native page.
        assertEquals("page://main/com.vellelor.iReader.ui.activity.SelectBook.SelectCategoryFragment", route(prefer));
        setVersionCode(779);
        // At 779 neither plugin claims it.
        assertNull(route(prefer));
    }

    @Test
    public void bookStore3Pages() {
        // A plugin's own page address routes to itself unchanged.
        assertEquals(BS3 + "FeedBackGroupFragment", route(BS3 + "FeedBackGroupFragment"));
        assertEquals(BS3 + "HelperFragment", route("https://example.com/zyuc/help?act=index"));
        // Uri query names are case-sensitive: the help URL also carries act=index, yet with an
        // Act=search parameter it goes to a different page.
        assertEquals(BS3 + "MultiShapeHolderFragment", route("https://example.com/zyuc/help?Act=search&act=index"));
        assertEquals(BS3 + "GiftCenterFragment", route("https://example.com/zyuc/card?act=voucher"));
        assertEquals(BS3 + "MyLevelFragment",
                route("https://example.com/zybook3/app/app.php?ca=User_Grading.PointsToGrading"));
        // The act value matches without regard to case, so UPGRADE reaches the same page as the
        // grading call.
        assertEquals(BS3 + "MyLevelFragment", route("https://example.com/any?act=UPGRADE"));
        assertEquals(BS3 + "ReadMoneyAndCouponGroupFragment", route("https://example.com/zyuc/gift/index?index=2"));
        // The gift index 2 page marks where it came from in the from key.
        assertEquals("coupon", bundle.getString("from"));
    }

    @Test
    public void bookStore3ImageDetailCopiesParams() {
        // The params value is JSON that the plugin decodes, copying each field into the bundle
        // with its own type: mode and currentPosition as ints, imageInfo as a string list, picUrl
        // as a string.
        String params = "{\"mode\":2,\"imageInfo\":[\"a.jpg\",\"b.jpg\"],\"picUrl\":\"b.jpg\",\"currentPosition\":1}";
        assertEquals(BS3 + "ImageDetailFragment",
                route(BS3 + "ImageDetailFragment?params=" + Uri.encode(params)));
        assertEquals(2, bundle.getInt("mode"));
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), bundle.getStringArrayList("imageInfo"));
        assertEquals("b.jpg", bundle.getString("picUrl"));
        assertEquals(1, bundle.getInt("currentPosition"));
        assertEquals(BS3 + "ImageDetailFragment",
                route(BS3 + "ImageDetailFragment?params=" + Uri.encode("{\"mode\":3,\"picUrl\":\"b.jpg\"}")));
        assertEquals(3, bundle.getInt("mode"));
    }

    @Test
    public void bookStore3UnwrapsTheInternalWebPage() {
        String help = "https://example.com/zybook/helpcenter/feedback.html";
        // The internal web page address, with the help center feedback page as its url, is
        // unwrapped into a native BookStorePlugin3 page.
        assertEquals(BS3 + "MultiShapeHolderFragment", routeWithUrl(BookStorePlugin3.INTERNAL_WEBFRAGMENT, help));
        // The same page with source=authordata is not unwrapped, and no other plugin claims it.
        assertNull(routeWithUrl(BookStorePlugin3.INTERNAL_WEBFRAGMENT, help + "?source=authordata"));
    }

    @Test
    public void oppoAndVivoBuildsGetTheGiftCenter() {
        // Under this package prefix at 7420900 the upgrade act goes to the gift center instead of
        // the level page.
        runAs("com.vivo.reader", 7420900);
        assertEquals(BS3 + "GiftCenterFragment", route("https://example.com/any?act=upgrade"));
        runAs("com.heytap.reader", 7420900);
        // Under this prefix the gift index 2 page also goes to the gift center, and from is not
        // set.
        assertEquals(BS3 + "GiftCenterFragment", route("https://example.com/zyuc/gift/index?index=2"));
        assertNull(bundle.getString("from"));
    }

    @Test
    public void bookStore4Pages() {
        assertEquals("plugin://pluginwebdiff_bookstore4/ShoppingCartFragment",
                route("https://example.com/zybook3/app/app.php?ca=Cart.Index&isInterceptNative=1"));
        assertNull(route("https://example.com/zybook3/app/app.php?ca=Cart.Index"));
        assertEquals("plugin://pluginwebdiff_bookstore4/CelebrityBookFragment", route("https://example.com/hybrid/famous/main"));
        assertTrue(bundle.getBoolean("newActivity"));
        // At 729 BookStorePlugin4 no longer claims the celebrity page.
        setVersionCode(729);
        assertNull(route("https://example.com/hybrid/famous/main"));
    }

    @Test
    public void gamePages() {
        assertEquals(GAME + "GameFragment", route("https://example.com/zycl/game/index?id=1"));
        assertTrue(bundle.getBoolean("newActivity"));
        assertEquals(GAME + "GameDetailFragment", route("https://example.com/zycl/game/detail?id=2"));
        assertEquals(GAME + "GameListFragment", route("https://example.com/zycl/game/list"));
        // The game list does not ask for a new activity, and the fresh bundle proves the key was
        // not left from the earlier route.
        assertFalse(bundle.containsKey("newActivity"));
        assertEquals(GAME + "WelfareAppFragment", route("https://example.com/zycl/apk/android/index"));
        // The welfare path for this build is null under the test's own package name.
        assertNull(route("https://example.com/zycl/apk/oppo/index"));
        // enableRouter=0 keeps a game URL away from the native page.
        assertNull(route("https://example.com/zycl/game/list?enableRouter=0"));
        setVersionCode(769);
        assertNull(route("https://example.com/zycl/game/list"));
    }

    @Test
    public void gameOppoWelfareNeedsOppoPackageAt7150001() {
        // The welfare route for this build needs the matching package prefix at versionCode
        // 7150001.
        runAs("com.oppo.reader", 7150001);
        assertEquals(GAME + "ZYBabyFragmentOppo", route("https://example.com/zycl/apk/oppo/index"));
        // This name still passes the prefix check, so only the versionCode one below 7150001
        // differs.
        runAs("com.oppo.reader.lite", 7150000);
        assertNull(route("https://example.com/zycl/apk/oppo/index"));
    }

    @Test
    public void livePages() {
        assertEquals(LIVE + "AnchorCenterFragment", route(LIVE + "AnchorCenterFragment"));
        // A live room address opens a shared container page; the room's fragment name goes into
        // the bundle, and room_id, anchor_num and page_source are copied from the seeded url's
        // query.
        assertEquals(LIVE + "Activity_singleTask_14", routeWithUrl(LIVE + "AnchorLiveRoomFragment",
                "https://example.com/live?room_id=5&anchor_num=7&page_source=push"));
        assertEquals("AnchorLiveRoomFragment", bundle.getString("page_live_container_fragment_name"));
        assertEquals("5", bundle.getString("room_id"));
        assertEquals("7", bundle.getString("anchor_num"));
        assertEquals("push", bundle.getString("page_source"));
        assertTrue(bundle.getBoolean("newActivity"));
        assertEquals(LIVE + "Activity_singleTask_14", route(LIVE + "AudienceLiveRoomFragment"));
        assertEquals("AudienceLiveRoomFragment", bundle.getString("page_live_container_fragment_name"));
        // With no seeded url the audience room gets the container name but no room keys and no
        // newActivity.
        assertFalse(bundle.containsKey("room_id") || bundle.containsKey("newActivity"));
        setVersionCode(7319999);
        // At 7319999 LivePlugin claims no page at all.
        assertNull(route(LIVE + "AnchorCenterFragment"));
    }

    @Test
    public void minePagesOnceItsPluginIsLoaded() {
        // The main program's mine page goes to the mine plugin even before that plugin is loaded.
        assertEquals(MINE + "MineFragment", route("page://main/com.torbedor.iReader.ui.fragment.MineFragment"));
        String coupon = "https://example.com/zyuc/coupon/index";
        // Before the mine plugin is loaded, the coupon page falls through to BookStorePlugin3.
        assertEquals(BS3 + "GiftCenterFragment", route(coupon));
        assertNull(route("https://example.com/zybook3/app/app.php?ca=User.Assets"));
        // Loading version 10.0 lets MinePlugin, first in the order, claim the coupon page before
        // BookStorePlugin3 and take over the assets page.
        PluginManager.getLoadedDiffPlugin().put("pluginwebdiff_mine", 10.0);
        assertEquals(MINE + "TabFragment", route(coupon));
        assertEquals(MINE + "MineAccountFragment", route("https://example.com/zybook3/app/app.php?ca=User.Assets"));
        assertEquals(MINE + "MultiShapeHolderFragment", route("https://example.com/zyuc/asset/rechargelist"));
        assertEquals(MINE + "WebTabFragment", route("https://example.com/zycl/newsign/index"));
    }

    @Test
    public void pluginVersionsAsLoaded() {
        LivePlugin live = new LivePlugin();
        route("https://example.com/nothing");
        // LivePlugin reports 0.0 where the base rule would give 0.
        assertEquals("0.0", live.getVersion());
        PluginManager.getLoadedDiffPlugin().put(LivePlugin.PLUGIN_LIVE, "{}");
        route("https://example.com/nothing");
        // An empty JSON object carries no version, so nothing changes.
        assertEquals("0.0", live.getVersion());
        PluginManager.getLoadedDiffPlugin().put(LivePlugin.PLUGIN_LIVE, "{\"version\":\"1.5\"}");
        route("https://example.com/nothing");
        // A version field is reported exactly as written.
        assertEquals("1.5", live.getVersion());

        // With no entry the base rule gives 0; a Double 3.0 then prints as 3.0, and JSON text
        // gives its version field.
        assertEquals("0", new BookStorePlugin3().getVersion());
        PluginManager.getLoadedDiffPlugin().put(BookStorePlugin3.PLUGIN_BOOK_STORE3, 3.0);
        assertEquals("3.0", new BookStorePlugin3().getVersion());
        PluginManager.getLoadedDiffPlugin().put("pluginwebdiff_game", "{\"version\":\"2.1\"}");
        assertEquals("2.1", new GamePlugin().getVersion());
    }
}
