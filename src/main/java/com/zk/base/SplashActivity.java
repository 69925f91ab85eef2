/*
 * First-run consent screen that shows the app's agreement and privacy text with tappable links,
 * and moves on to LauncherUI only after consent. Consent is stored as the boolean "isFirst" in the
 * private preferences file "user_prefs". Once it is true, the next onCreate forwards straight to
 * LauncherUI. Each link opens WebActivity with a "type" extra of "0" or "1" to choose the
 * document, and declining just closes the screen.
 */
package com.zk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.uzmap.pkg.LauncherUI;

public class SplashActivity extends Activity {
    TextView tvInfo;
    TextView tvB;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ((Button)findViewById(R.id.bn_true)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sp is assigned near the end of onCreate, but this listener only runs on a tap
                // after onCreate returns, so sp is set by then.
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("isFirst", true);
                edit.apply();
                // This screen is finished here, so Back does not return to it.
                Intent intent = new Intent(SplashActivity.this, LauncherUI.class);
                startActivity(intent);
                finish();
            }
        });

        ((Button)findViewById(R.id.bn_false)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing, so the consent screen appears again on the next
                // launch.
                finish();
            }
        });

        String appName = getString(R.string.app_name);

        tvInfo = findViewById(R.id.tv_info);
        tvB = findViewById(R.id.tv_d);
        tvB.setText("如您同意此政策，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。");
        String welcomeText = "欢迎使用“" + appName + "”，我们非常重视您的个人信息和隐私保护。在您使用“app服务之前，请仔细阅读《用户协议》和《隐私政策》”，我们将按照您同意的条款使用您的个人信息，以便为您提供服务。";
        SpannableString spannableString = new SpannableString(welcomeText);
        // Both markers occur literally in welcomeText, so neither index is -1. Each marker is 6
        // characters long, which gives each span its end index.
        int startIndex1 = welcomeText.indexOf("《用户协议》");
        int startIndex2 = welcomeText.indexOf("《隐私政策》");
        ClickableSpan clickSpanForUserAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Toast.makeText(SplashActivity.this, "用户协议", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                // "0" tells WebActivity to load the user agreement page.
                intent.putExtra("type", "0");

                startActivity(intent);
            }

            // 文本样式
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        ClickableSpan clickSpanForPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Toast.makeText(SplashActivity.this, "隐私政策", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                // "1" selects the privacy policy page; WebActivity treats any value other than "0"
                // the same way.
                intent.putExtra("type", "1");

                startActivity(intent);
            }

            // 文本样式
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        spannableString.setSpan(clickSpanForUserAgreement, startIndex1, startIndex1 + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickSpanForPolicy, startIndex2, startIndex2 + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvInfo.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would not respond.
        tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored block the TextView otherwise draws over a link
        // while it is pressed.
        tvInfo.setHighlightColor(Color.TRANSPARENT);

        sp = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install, or one whose app data was cleared, shows the
        // consent screen.
        boolean isFirst = sp.getBoolean("isFirst", false);

        // The jump finishes this activity, so it does not stay underneath LauncherUI.
        if (isFirst) {
            Intent intent = new Intent(this, LauncherUI.class);
            startActivity(intent);
            finish();
        }

    }
}
