/*
 * Exposes JPush setup, registration ID lookup and push stop and resume to the JS layer, plus a QR
 * and Data Matrix scanner built on the Huawei scan kit's RemoteView. showScan builds an overlay
 * with the camera view, a drawn frame, a prompt, and light and close buttons, inserts it into the
 * current window and starts the RemoteView lifecycle; closeScan turns the light off and tears the
 * overlay down. The remoteView and frameLayout fields are the state the two share: showScan does
 * nothing while remoteView is set, and closeScan clears both only in its delayed teardown.
 */
package com.zk.jpush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.sdk.R;
import cn.jpush.android.api.JPushInterface;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushModule extends UZModule {
    /**
     * Button icon edge in density units; it is multiplied by screen density, so 50 at density 3
     * gives 150 px.
     */
    private static final int imageSize = 50;


    /**
     * Camera view of the open scanner, or null when none is shown; while it is non-null, showScan
     * does nothing.
     */
    private RemoteView remoteView = null;
    /**
     * Overlay container inserted into the window; closeScan removes it and then clears this field.
     */
    private ViewGroup frameLayout = null;

    public JPushModule(UZWebView webView) {
        super(webView);
    }

    /**
     * T初始化推送SDK 及 华为Config
     *
     * @param moduleContext moduleContext
     */
    public void jsmethod_init(final UZModuleContext moduleContext) {
        // JPush is initialised on every call, before the optional Huawei config.
        JPushInterface.init(moduleContext.getContext());

        // HwConfig carries the Huawei configuration content itself as a string, which is fed to
        // AGConnect as a UTF-8 stream; an empty or absent value skips Huawei setup.
        String hwConfig = moduleContext.optString("HwConfig");
        if (!TextUtils.isEmpty(hwConfig)) {
            AGConnectOptionsBuilder builder = new AGConnectOptionsBuilder();
            builder.setInputStream(new ByteArrayInputStream(hwConfig.getBytes(StandardCharsets.UTF_8)));
            AGConnectInstance.initialize(moduleContext.getContext(), builder);
        }

        // Status true is reported whether or not HwConfig was given; a JSONException is rethrown
        // unchecked rather than reported to JS.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        moduleContext.success(ret);
    }

    /**
     * 获取 RegistrationID
     *
     * @param moduleContext moduleContext
     */
    public void jsmethod_getRegistrationID(final UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            // The ID is read from JPush on each call and returned under the key id.
            ret.put("id", JPushInterface.getRegistrationID(moduleContext.getContext()));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        moduleContext.success(ret);
    }

    /**
     * 停止推送
     */
    public void jsmethod_stopPush(final UZModuleContext moduleContext) {
        // No answer is sent to the JS callback, here or in resumePush.
        JPushInterface.stopPush(moduleContext.getContext());
    }


    /**
     * 恢复推送
     */
    public void jsmethod_resumePush(final UZModuleContext moduleContext) {
        JPushInterface.resumePush(moduleContext.getContext());
    }

    /**
     * 关闭摄像头
     */
    public void jsmethod_closeScan(final UZModuleContext moduleContext) {
        // Without an open scanner, the call does nothing.
        if (remoteView != null) {
            // If the light is on, it is toggled off before teardown.
            if (remoteView.getLightStatus()) remoteView.switchLight();

            // Teardown runs 50 ms later, after the light switch has been issued; the fields are
            // cleared only then, so showScan within that window still sees the old view and does
            // nothing, and a second closeScan's teardown finds the view already gone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (remoteView == null) return;
                    remoteView.onPause();
                    remoteView.onDestroy();
                    removeViewFromCurWindow(frameLayout);
                    frameLayout = null;
                    remoteView = null;
                }
            }, 50);
        }
    }

    /**
     * 启动扫码界面
     *
     * @param context UZModuleContext
     */
    public void jsmethod_showScan(final UZModuleContext context) {
        // A second call while a scanner is open does nothing and never answers its context.
        if (remoteView == null) {
            String fixOn = context.optString("fixOn");
            frameLayout = new RelativeLayout(context.getContext());
            DisplayMetrics dm = context.getContext().getResources().getDisplayMetrics();
            float density = dm.density;   // 屏幕密度（0.75 / 1.0 / 1.5）
            int screenWidth = dm.widthPixels;  // 屏幕宽（像素，如：480px）
            int screenHeight = dm.heightPixels;  // 屏幕高（像素，如：800p）
            // The box edge is 80% of the shorter screen side, centred horizontally and placed 100
            // density units from the top. At 1080x1920 px and density 3 this gives edge 864, left
            // 540-432=108, right 972, top 300 and bottom 1164.
            int defaultWidth = screenWidth < screenHeight ? screenWidth : screenHeight;
            // 设置扫描框尺寸，单位：像素
            int scanBoundingBoxWidth = (int) (defaultWidth * 0.8);     //默认可理解为正方形，边长为宽
            int scanBoundingBoxHeight = scanBoundingBoxWidth;
            Rect mScanBoundingBox = new Rect();
            // Because the halving is integer division, an odd edge such as 865 makes the box 864
            // px wide.
            mScanBoundingBox.left = screenWidth / 2 - scanBoundingBoxWidth / 2;
            mScanBoundingBox.right = screenWidth / 2 + scanBoundingBoxWidth / 2;
            // toTop keeps the top offset so the prompt and buttons can be placed below the box.
            int toTop = mScanBoundingBox.top = (int) (100 * density);
            mScanBoundingBox.bottom = mScanBoundingBox.top + scanBoundingBoxHeight;
            // The scan is single-shot, limited to QR and Data Matrix codes, and uses the bounding
            // box as its scan area.
            remoteView = new RemoteView.Builder().setContext(activity()).setBoundingBox(mScanBoundingBox)
                    .setContinuouslyScan(false).setFormat(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE).build();
            // params sizes the whole overlay when it is inserted into the window; it is not used
            // for any child.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            frameLayout.addView(remoteView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            remoteView.setOnResultCallback(new OnResultCallback() {
                @Override
                public void onResult(HmsScan[] results) {
                    JSONObject ret = new JSONObject();
                    try {
                        // Only the first decoded result is returned, as showResult with state
                        // true; the overlay stays until closeScan.
                        ret.put("result", results[0].showResult);
                        ret.put("state", true);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    context.success(ret);
                }
            });
            // The drawn frame gets the same rectangle as the scan area, so the two line up.
            ScanCodeView customView = new ScanCodeView(context.getContext(), null, 0);
            customView.setFrameRect(new RectF(mScanBoundingBox));
            frameLayout.addView(customView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            TextView prompt = new TextView(context.getContext());
            prompt.setText("将二维码放入框内，即可自动扫描");
            prompt.setTextColor(Color.WHITE); //字体颜色
            prompt.setTextSize(14);

            RelativeLayout.LayoutParams promptParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            promptParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            promptParams.alignWithParent = true;
            // The prompt sits 10 density units below the box: 864+300+30=1194 px in the example
            // above.
            promptParams.topMargin = scanBoundingBoxHeight + toTop + (int) (10 * density);
            frameLayout.addView(prompt, promptParams);

            LinearLayout btns = new LinearLayout(context.getContext());
            btns.setOrientation(LinearLayout.HORIZONTAL);
            // createButton puts the icon at child 0, which is the view this click handler tints.
            ViewGroup light = createButton(R.drawable.light, "闪光灯", context.getContext(), density);
            light.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The light is toggled first, and its new status then decides whether the icon
                    // is tinted or cleared.
                    remoteView.switchLight();

                    if (remoteView.getLightStatus()) {
                        ((ImageView) light.getChildAt(0)).setColorFilter(Color.parseColor("#EE6911"));
                    } else {
                        ((ImageView) light.getChildAt(0)).clearColorFilter();
                    }
                }
            });
            View close = createButton(R.drawable.close, "关闭", context.getContext(), density);
            LinearLayout.LayoutParams lightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // This margin keeps the light button 60 density units from the close button.
            lightParams.rightMargin = (int) (60 * density);
            btns.addView(light, lightParams);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("state", false);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    // Close only reports state false to JS; it does not remove the overlay, which
                    // closeScan does.
                    context.success(ret);
                }
            });
            btns.addView(close);
            RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
            paramsBtn.alignWithParent = true;
            // The buttons sit one more top offset below the box: 1164+300=1464 px in the example.
            paramsBtn.topMargin = mScanBoundingBox.bottom + toTop;
            frameLayout.addView(btns, paramsBtn);

            // fixOn from JS is passed unchanged to the window insertion.
            insertViewToCurWindow(frameLayout, params, fixOn);

            // The RemoteView lifecycle starts only after the overlay is in the window; closeScan
            // later calls onPause and onDestroy.
            remoteView.onCreate(null);
            remoteView.onStart();
            remoteView.onResume();
        }
    }

    /**
     * Builds a vertical, centred button with an icon over a 14sp label; the icon must stay child
     * 0, because the light handler fetches it with getChildAt(0).
     */
    private ViewGroup createButton(int id, String title, Context context, float density) {
        LinearLayout btn = new LinearLayout(context);
        btn.setOrientation(LinearLayout.VERTICAL);
        btn.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(context);
        image.setImageResource(id);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (imageSize * density), (int) (imageSize * density));
        btn.addView(image, imageParams);

        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.parseColor("#dbdbdb")); //字体颜色
        text.setTextSize(14);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (5 * density);
        btn.addView(text, textParams);

        return btn;
    }

}
