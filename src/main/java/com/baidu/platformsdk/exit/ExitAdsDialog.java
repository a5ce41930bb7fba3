/*
 * Shows an exit-confirmation dialog carrying ads described by a JSON payload, or hands off to
 * ExitDialogs' default exit dialog when no ad can be shown. The constructor parses the payload
 * once to set adsEmpty; show() skips building the view when that is already set, and otherwise
 * builds it through onInflateView. onInflateView picks a single-ad, three-ad or web-page view by
 * the "type" field and sets adsEmpty again if none results. Download buttons route through
 * openDownloadUrl, and the two bottom buttons either exit the game or just close the dialog.
 */
package com.baidu.platformsdk.exit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platform.storage.PreferenceStore;
import com.baidu.platformsdk.image.ImageLoader;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.StatisticsManager;
import com.baidu.platformsdk.utils.WebViewHelper;
import com.baidu.platformsdk.widget.BaseDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExitAdsDialog extends BaseDialog {
    /**
     * Raw payload kept as a string and parsed again in onInflateView, so both passes see the same
     * data.
     */
    String jsonData;
    OnGameExitListener exitListener;
    /**
     * Container inside the parent layout that receives whichever ad view gets built.
     */
    LinearLayout contentLayout;
    /**
     * Set by the constructor or onInflateView and read by show(); nothing sets it back to false,
     * so once true show() always opens the default dialog instead.
     */
    boolean adsEmpty = false;

    public ExitAdsDialog(Context context, String data, OnGameExitListener listener) {
        super(context);
        jsonData = data;
        exitListener = listener;

        try {
            JSONObject json = new JSONObject(jsonData);
            // A missing "type" yields 0, which none of the checks here match, so such a payload is
            // only caught later, when onInflateView builds no view for it.
            int type = json.optInt("type", 0);

            // 没有数据
            if (type == 3 && json.get("url").equals("null")) {
                adsEmpty = true;
            }

            if (type == 1 || type == 2) {
                // getJSONArray throws rather than returning null, so the empty array is the case
                // this check catches; e.g. {"type":1,"data":[]} sets adsEmpty.
                if (json.getJSONArray("data") != null && json.getJSONArray("data").length() == 0) {
                    adsEmpty = true;
                }
            }
        }catch(Exception e){
            // Any parse failure counts as no ads: getJSONArray throws for a missing or non-array
            // "data", and get throws for a missing "url", so such payloads end here rather than in
            // the checks above.
            e.printStackTrace();
            adsEmpty = true;
        }
    }

    public final void openDownloadUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The chooser lets the user pick which app opens the link; the event is counted only after
        // startActivity returns, so a failure to start skips it.
        getContext().startActivity(Intent.createChooser(intent, "请选择浏览器"));
        StatisticsManager.getInstance(getContext()).onEvent("adsdialog_download");
    }

    private View buildSingleAdView(LayoutInflater inflater, JSONObject json) {
        try {
            JSONArray data = json.getJSONArray("data");

            if (data == null || data.length() == 0) return null;

            View singleAdView = inflater.inflate(ResourceUtil.getResId(context, "bdp_dialog_exit_ads_single", "layout"), null);
            // Only the first entry of "data" is used; later entries are ignored, and optString
            // gives an empty string for any missing field.
            String videoPoster = data.getJSONObject(0).optString("videoPoster");
            String appName = data.getJSONObject(0).optString("appName");
            String gameDesc = data.getJSONObject(0).optString("gameDesc");
            final String downloadUrl = data.getJSONObject(0).optString("downloadUrl");

            // An ad without a download URL is treated as unbuildable, and the dialog then falls
            // back to the default one.
            if (TextUtils.isEmpty(downloadUrl)) return null;

            ImageView videoImage = singleAdView.findViewById(ResourceUtil.getResId(context, "game_image", "id"));
            ImageLoader.init(getContext());
            ImageLoader.getInstance().displayImage(videoPoster, videoImage);

            TextView nameTextView = singleAdView.findViewById(ResourceUtil.getResId(context, "game_name", "id"));
            nameTextView.setText(appName);
            TextView descTextView = singleAdView.findViewById(ResourceUtil.getResId(context, "game_desc", "id"));
            descTextView.setText(gameDesc);

            singleAdView.findViewById(ResourceUtil.getResId(context, "game_download", "id")).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    openDownloadUrl(downloadUrl);
                }
            });

            return singleAdView;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private View buildThreeAdView(LayoutInflater inflater, JSONObject json) {
        try {
            JSONArray data = json.getJSONArray("data");

            if (data == null || data.length() == 0) return null;

            View threeAdView = inflater.inflate(ResourceUtil.getResId(context, "bdp_dialog_exit_ads_three", "layout"), null);

            // Slots item1 to item3 are filled in order from entries 0 to 2; e.g. two entries fill
            // item1 and item2 and leave item3 as inflated, and entries past the third are ignored.
            for (int index = 1; index <= 3; ++index) {
                View itemView = threeAdView.findViewById(ResourceUtil.getResId(context, "item" + index, "id"));

                if (data.length() >= index){
                    JSONObject object = data.getJSONObject(index - 1);
                    String gameIcon = object.optString("icon");
                    String appName = object.optString("appName");
                    String gameDesc = object.optString("gameDesc");
                    // Unlike the single-ad view, an empty download URL does not reject the entry;
                    // its button is still wired to that URL.
                    final String downloadUrl = object.optString("downloadUrl");

                    ImageView iconImage = itemView.findViewById(ResourceUtil.getResId(context, "game_icon", "id"));
                    ImageLoader.init(getContext());
                    ImageLoader.getInstance().displayImage(gameIcon, iconImage);

                    TextView nameTextView = itemView.findViewById(ResourceUtil.getResId(context, "game_name", "id"));
                    nameTextView.setText(appName);
                    TextView descTextView = itemView.findViewById(ResourceUtil.getResId(context, "game_desc", "id"));
                    descTextView.setText(gameDesc);

                    itemView.findViewById(ResourceUtil.getResId(context, "game_download", "id")).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            openDownloadUrl(downloadUrl);
                        }
                    });
                }
            }

            return threeAdView;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final View onInflateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceUtil.getResId(context, "bdp_dialog_exit_ads_parents", "layout"), null);
        contentLayout = contentView.findViewById(ResourceUtil.getResId(context, "game_content", "id"));

        // 退出游戏
        contentView.findViewById(ResourceUtil.getResId(context, "btnA", "id")).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With a listener, the game is told first and the SDK is torn down after; without
                // one, the process is killed outright.
                if (exitListener != null) {
                    exitListener.onGameExit();
                    BDGameSDK.destroy();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });

        contentView.findViewById(ResourceUtil.getResId(context, "btnB", "id")).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        View adView = null;

        try {
            JSONObject json = new JSONObject(jsonData);
            int type = json.optInt("type", 0);

            // Unknown types leave adView null, which falls back to the default dialog below.
            switch (type) {
                case 1:
                    adView = buildSingleAdView(inflater, json);
                    break;
                case 2:
                    adView = buildThreeAdView(inflater, json);
                    break;
                case 3:
                    // The WebView is created before the URL check; with an empty URL it is never
                    // attached and adView stays null, leading to the fallback.
                    final WebView webView = new WebView(context);
                    String url = json.optString("url");
                    if(!TextUtils.isEmpty(url)) {
                        // The cast assumes this dialog was built with an Activity, as
                        // ExitDialogs does.
                        WebViewHelper.configure((Activity) context, webView);
                        webView.loadUrl(url);
                        adView = webView;
                        // The page stops with the dialog, however it is closed.
                        setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override public void onDismiss(DialogInterface dialog) {
                                webView.destroy();
                            }
                        });
                    }

                    break;
            }

            // The payload's "NextTag" is saved under "PreviousTag", or an empty string when
            // absent; this runs for every type, including ones that built no view.
            PreferenceStore.getInstance(context).put("PreviousTag", json.optString("NextTag"));
        }catch(JSONException parserException){
            parserException.printStackTrace();
        }

        // No ad could be built: show() falls back to the default dialog
        if (adView == null) {
            adsEmpty = true;
        } else {
            StatisticsManager.getInstance(getContext()).onEvent("adsdialog_view");
            // Each inflation that produces an ad view counts one "adsdialog_view" event before the
            // view is attached.
            contentLayout.addView(adView);
        }

        return contentView;
    }

    @Override
    public final void show() {
        // Reusing the adsEmpty result keeps an unusable payload from reaching onInflateView; the
        // view is built before showing, so a payload that builds no ad view falls back as well.
        if (!adsEmpty) {
            create();
        }
        if (adsEmpty) {
            ExitDialogs.showDefaultExitDialog((Activity)context, exitListener);
        } else {
            super.show();
        }
    }
}
