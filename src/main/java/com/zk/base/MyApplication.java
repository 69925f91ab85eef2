/*
 * Application subclass that, after the UZApplication startup, reads the bundled asset
 * uzmap/module1.json as one string and passes it to e.a().a.
 */
package com.zk.base;

import android.content.Context;
import android.content.res.AssetManager;

import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.uzmodule.e;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyApplication extends UZApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        String moduleJson = readModuleJsonAsString(this);
        e.a().a(moduleJson);
    }

    public String readModuleJsonAsString(Context context) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        StringBuilder buf = new StringBuilder();
        try {
            inputStream = assetManager.open("uzmap/module1.json");
            String str = null;
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // Lines are appended without line breaks, so the result is the file's content with its
            // newlines removed.
            while ((str = br.readLine()) != null) {

                buf.append(str);
            }
            br.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error null is returned, and onCreate passes that null on unchanged.
            return null;
        }

        return buf.toString();
    }
}
