/*
 * Routes book-store addresses to fragment names. match reads a class name or URL with its Uri and
 * returns a small type code, or 0 when nothing applies, and getEntryName turns that code into the
 * fragment to open. When the target is the internal web fragment, the real address is first taken
 * from the bundle's "url" entry and reparsed, so every later check runs against that address.
 * Checks run in a fixed order and the first hit wins. Most checks are gated by a minimum
 * PluginConfig version code, and the image detail page also unpacks a JSON "params" query into the
 * bundle.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.PluginUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 书城3
 */
public class BookStorePlugin3 extends Plugin {

    /**
     * Identifier returned by getName.
     */
    public static final String PLUGIN_BOOK_STORE3 = "pluginwebdiff_bookstore3";
    private static Double mBookStorePlugin3Version = 0.0;
    /**
     * Class name that makes match swap in the address stored in the bundle.
     */
    public static final String INTERNAL_WEBFRAGMENT = "page://main/com.torbedor.iReader.ui.fragment.WebFragment";

    /**
     * Type codes shared by match and getEntryName; 0 is kept for "not handled here".
     */
    private static final int TYPE_FEEDBACK_GROUP = 1;
    private static final int TYPE_HELPERFRAGMENT = 2;
    private static final int TYPE_MULTISHAPEHOLDER = 3;
    private static final int TYPE_GIFTCENTER = 4;
    private static final int TYPE_IMAGE_DETAIL = 5;
    private static final int TYPE_MODIFY_READ_PREFERENCE = 6;
    private static final int TYPE_MYLEVEL = 7;
    private static final int TYPE_READMONEYANDCOUPONGROUP = 8;

    @Override
    public int match(String className, Uri uri, Bundle bundle) {

        // The internal web fragment carries its real target in the bundle, so both className and
        // uri are replaced. If parsing throws, uri keeps its earlier value while className already
        // holds the new string.
        if (INTERNAL_WEBFRAGMENT.equals(className)) {
            className = bundle.getString("url");
            try {
                uri = Uri.parse(className);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PluginConfig.getVersionCode() >= 730 && !TextUtils.isEmpty(className)
                && className.startsWith("plugin://")) {
            if (className.contains("FeedBackGroupFragment")) {
                return TYPE_FEEDBACK_GROUP;
            }
        }

        // Any address with this prefix returns TYPE_IMAGE_DETAIL, even when params is missing or
        // malformed. Example: params {"mode":1,"imageInfo":["a","b"],"currentPosition":1} stores
        // mode 1, list [a, b], picUrl "" (optString's default) and currentPosition 1.
        if (!TextUtils.isEmpty(className)
                && className.startsWith("plugin://pluginwebdiff_bookstore3/ImageDetailFragment")) {
            String params = uri.getQueryParameter("params");
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonParams = new JSONObject(params);
                    bundle.putInt("mode", jsonParams.optInt("mode"));
                    // getJSONArray throws when imageInfo is absent. In that case only "mode" has
                    // been stored before the catch.
                    JSONArray imageInfoArray = jsonParams.getJSONArray("imageInfo");
                    String[] imageInfo = new String[imageInfoArray.length()];
                    for (int i = 0; i < imageInfoArray.length(); i++) {
                        imageInfo[i] = imageInfoArray.getString(i);
                    }
                    // The values are copied into an ArrayList because Bundle stores string lists
                    // as ArrayList.
                    ArrayList<String> imageInfoList = new ArrayList<String>();
                    for (int i = 0; i < imageInfo.length; i++) {
                        imageInfoList.add(imageInfo[i]);
                    }
                    bundle.putStringArrayList("imageInfo", imageInfoList);
                    bundle.putString("picUrl", jsonParams.optString("picUrl"));
                    bundle.putInt("currentPosition", jsonParams.optInt("currentPosition"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return TYPE_IMAGE_DETAIL;
        }

        // Help-center routing starts at version code 650. The action comes from "Act", falling
        // back to lowercase "act" when that is empty.
        if (PluginConfig.getVersionCode() >= 650 && !TextUtils.isEmpty(className) && uri != null) {

            String act = uri.getQueryParameter("Act");
            String source = uri.getQueryParameter("source");
            if (TextUtils.isEmpty(act)) {
                act = uri.getQueryParameter("act");
            }

            if ((className.contains("/zybook3/u/p/api.php") && "helpCenter".equals(act))
                    || (className.contains("/zyuc/help") && "index".equals(act))) {
                return TYPE_HELPERFRAGMENT;
            }

            // The feedback.html page goes to the multi-shape holder unless source is "authordata".
            // A null source also passes, because equals is called on the literal.
            if ((className.contains("/zyuc/help")
                    && ("search".equals(act) || "feedback".equals(act) || "myfeedback"
                    .equals(act)))
                    || className.contains("/zybook/helpcenter/myDetail.html")
                    || (className.contains("/zybook/helpcenter/my.html") && "myFeedBack"
                    .equals(act))
                    || (className.contains("/zybook/helpcenter/feedback.html") && !"authordata"
                    .equals(source))) {
                return TYPE_MULTISHAPEHOLDER;
            }
        }

        // From version code 730, gift index 3 is tested before the gift-center rules, so it
        // resolves to the multi-shape holder even though index 1 of the same path goes to the gift
        // center.
        if (PluginConfig.getVersionCode() >= 730 && !TextUtils.isEmpty(className) && uri != null) {

            String act = uri.getQueryParameter("Act");
            String ca = uri.getQueryParameter("ca");
            String index = uri.getQueryParameter("index");
            if (TextUtils.isEmpty(act)) {
                act = uri.getQueryParameter("act");
            }

            if ((className.contains("/zyuc/gift/index") && "3".equals(index))) {
                return TYPE_MULTISHAPEHOLDER;
            }

            if ((className.contains("/zyuc/card") && ("voucher".equals(act) || "coupon"
                    .equals(act) || "welfare".equals(act)))
                    || (className.contains("/zyuc/gift/index") && "1".equals(index))
                    || (className.contains("/zyam/app/app.php") && "Perks.Index".equals(ca))
                    || (className.contains("/zybook3/app/app.php") && "User_GiftCenter.NotReceive"
                    .equals(ca))
                    || className.contains("/zyuc/coupon/index")) {
                return TYPE_GIFTCENTER;
            }

            // && binds tighter than ||, so an "upgrade" act (any case) matches on its own,
            // whatever the path.
            if (className.contains("/zybook3/app/app.php") && "User_Grading.PointsToGrading".equals(ca) || "upgrade".equalsIgnoreCase(act)
                    || className.contains("/zybook3/app/app.php") && "User_GiftCenter.NotReceive".equals(ca)) {
                // Oppo and Vivo builds get the gift center instead of the level page; the "index"
                // 2 branch below follows the same rule.
                if (!PluginUtil.isRunningInOppo() && !PluginUtil.isRunningInVivo()) {
                    return TYPE_MYLEVEL;
                } else {
                    return TYPE_GIFTCENTER;
                }
            }

            // The "from"="coupon" entry is written only on the read-money branch. The alternative
            // device branch leaves the bundle untouched.
            if ((className.contains("/zyuc/gift/index") && "2".equals(index))) {
                if (!PluginUtil.isRunningInOppo() && !PluginUtil.isRunningInVivo()) {
                    bundle.putString("from", "coupon");
                    return TYPE_READMONEYANDCOUPONGROUP;
                } else {
                    return TYPE_GIFTCENTER;
                }
            }

        }

        // caValue stays "" when there is no uri. getQueryParameter may return null, which the
        // literal-first equals below accepts.
        String caValue = "";
        if (uri != null) {
            caValue = uri.getQueryParameter("ca");
        }
        // The read-preference page needs the higher version threshold plus ca=Personality.Prefer
        // on the app.php path.
        if (PluginConfig.getVersionCode() >= 7100000
                && className.contains("/zybook3/app/app.php") && "Personality.Prefer"
                .equals(caValue)) {
            return TYPE_MODIFY_READ_PREFERENCE;
        }
        // 0 tells the caller this plugin does not handle the address.
        return 0;
    }

    @Override
    protected String getExtra(String className, Uri uri, int index) {
        return null;
    }

    @Override
    protected String getEntryName(String className, Uri uri, int index) {
        String fragment = "";

        // Any unknown code, including 0, falls to the default and yields FeedBackGroupFragment.
        switch (index) {

            case TYPE_FEEDBACK_GROUP:
                fragment = "FeedBackGroupFragment";
                break;
            case TYPE_HELPERFRAGMENT:
                fragment = "HelperFragment";
                break;
            case TYPE_MULTISHAPEHOLDER:
                fragment = "MultiShapeHolderFragment";
                break;
            case TYPE_IMAGE_DETAIL:
                fragment = "ImageDetailFragment";
                break;
            case TYPE_GIFTCENTER:
                fragment = "GiftCenterFragment";
                break;
            case TYPE_MYLEVEL:
                fragment = "MyLevelFragment";
                break;
            case TYPE_READMONEYANDCOUPONGROUP:
                fragment = "ReadMoneyAndCouponGroupFragment";
                break;
            case TYPE_MODIFY_READ_PREFERENCE:
                fragment = "ModifyReadPreferenceFragment";
                break;
            default:
                fragment = "FeedBackGroupFragment";
                break;
        }
        return fragment;
    }

    @Override
    public String getName() {
        return PLUGIN_BOOK_STORE3;
    }

}
