/*
 * Hosts a web page in a CustomWebView and lets it reach native code through a JavaScript bridge.
 * onCreate reads a "params" extra, which is either a JSON object or a plain URL, loads its url,
 * and wires a button that reloads the page with a registration or modify servlet query built from
 * the same JSON. Results of an image pick under request code 121 go through onActivityResult to
 * handImage or handImageLow. Those resolve a file path via getImagePath, and displayImage then
 * sends the picture to the page as Base64 by calling the page function setImageBase4Str.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.icbc.ndf.jft.sanbox.CustomWebChromeClient;
import com.icbc.ndf.jft.sanbox.ICBCWebChromeClient;
import com.icbc.ndf.jft.sanbox.NativeWebViewCommonProxy;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.paysdk.webview.CustomWebView;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity{
    /**
     * The web view is kept as a field so that displayImage can inject JavaScript into it after an
     * activity result.
     */
    CustomWebView wv;
    private CustomWebChromeClient mClient;
    /**
     * Parsed launch parameters, which onCreate and the button listener share; it is non-null once
     * onCreate has finished, even if parsing failed.
     */
    JSONObject jsonObject;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        wv = findViewById(R.id.wv);
        Button tv = findViewById(R.id.tv);
        // The same proxy instance is exposed to page scripts and also passed to the chrome client,
        // so both sides share it.
        NativeWebViewCommonProxy nativeWebViewCommonProxy = new NativeWebViewCommonProxy(this,wv,null);
        // Page JavaScript reaches the proxy's exposed methods as window.androidjftinterface.
        wv.addJavascriptInterface(nativeWebViewCommonProxy, "androidjftinterface");
//设置属性
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        // Appends "; Android" to the WebView's default agent string rather than replacing it.
        settings.setUserAgentString(settings.getUserAgentString()+"; Android");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
//        如果想设置本地缓存开启的话
        settings.setAppCacheMaxSize(1024 * 1024 * 8);


        mClient = new ICBCWebChromeClient(this,nativeWebViewCommonProxy);
        wv.setWebChromeClient(mClient);
        //自定义user-Agent协议
        wv.setWebViewUserAgent("android_jft_001");
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage("SSL认证失败，已停止访问");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.cancel();
                    }
                });
                // The dialog is built from the WebView's context, so it shows over this activity.
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        String params = getIntent().getStringExtra("params");
        // If "params" is valid JSON it is used as-is; otherwise the catch wraps the raw string as
        // {"url": params}, so a plain address also works.
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
            try {
                jsonObject.put("url",params);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();

            }
        }
        // optString yields "" when "url" is absent, so loadUrl then receives an empty string.
        String url = jsonObject.optString("url");
        wv.loadUrl(url);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time from the shared jsonObject, so any change to that
                // field before the click is reflected here.
                String appId = jsonObject.optString("appId");
                String outVendorId = jsonObject.optString("outVendorId");
                String outUserId = jsonObject.optString("outUserId");
                String outUpperVendorId = jsonObject.optString("outUpperVendorId");
                String signType = jsonObject.optString("signType");
                String url = jsonObject.optString("url");
                String params = "";
                // A non-empty outUpperVendorId selects the regist servlet and adds it to the
                // query; otherwise the modify servlet is used without it.
                if (!TextUtils.isEmpty(outUpperVendorId)){
                    params = "/cloud/m4_cloud_regist_Servlet?appId="+appId+
                            "&outVendorId="+outVendorId+"&outUserId="+outUserId+
                            "&outUpperVendorId="+outUpperVendorId+"&signType="+signType;
                }else{
                    params = "/cloud/m4_cloud_modify_Servlet?appId="+appId+
                            "&outVendorId="+outVendorId+"&outUserId="+outUserId+
                            "&signType="+signType;
                }
                // The servlet path and query are appended directly to the base url, for example
                // url "X" gives "X/cloud/m4_cloud_modify_Servlet?appId=…".
                wv.loadUrl(url+params);
            }
        });
    }


    /**
     * Runs the default key handling first, then returns false for every key, so the event is
     * always reported as not consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return false;
    }
    /**
     * Joins the map into key=value pairs separated by "&", with values URL-encoded as UTF-8, e.g.
     * {a:"1 2", b:"x"} gives "a=1+2&b=x" in HashMap iteration order.
     */
    public String makeParamsStringForPortal(HashMap<String,String> params){
        String returnData = "";
        int startLen = 0;
        for(String tempKey : params.keySet()) {
            try {
                returnData += tempKey + "=" + URLEncoder.encode(params.get(tempKey), "UTF-8");
            }
            catch(Exception e){
                returnData += tempKey + "=" + params.get(tempKey);
            }
            // startLen counts the pairs written so far; "&" is added after every pair except the
            // last, so no separator trails.
            startLen++;
            if(startLen!=params.size()){
                returnData+="&";
            }
        }
        return returnData;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 121 is handled, and only with RESULT_OK and non-null data; anything
        // else just logs.
        if (requestCode==121){
            LogUtil.i("onActivityResult start");
            if (resultCode == Activity.RESULT_OK && data != null) {
                // On API 19 and above the returned Uri may be a DocumentsContract Uri, which needs
                // the id-based lookup in handImage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 4.4及以上系统使用这个方法处理图片
                    LogUtil.i("读取图片1");
                    handImage(data);
                } else {
                    // 4.4以下系统使用这个方法处理图片
                    LogUtil.i("读取图片2");
                    handImageLow(data);
                }
            }
            LogUtil.i("onActivityResult else (data)");
        }


    }


    /**
     * Resolves a file path from the picked Uri; path stays null for unrecognized document
     * authorities or schemes, and displayImage then shows the not-found toast.
     */
    private void handImage(Intent data){
        String path = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this,uri)){
            // 如果是document类型的Uri，通过document id 来处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())){
                // A media document id has the form "type:id", e.g. "image:42" gives id "42" and
                // selection "_id=42" against external images.
                String id = docId.split(":")[1];//解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                path = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                LogUtil.i("获取图片路径1 path:"+path);
            }else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && TextUtils.isDigitsOnly(docId)){
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(docId));
                path = getImagePath(contentUri,null);
                LogUtil.i("获取图片路径2 path:"+path);
            }else {
                // For other document authorities a toast is shown and path remains null.
                Toast.makeText(this,"该系统暂不支持01",Toast.LENGTH_SHORT).show();
            }
        }else if ("content".equalsIgnoreCase(uri.getScheme())){
            // 如果是content类型的Uri

            path = getImagePath(uri,null);
            LogUtil.i("获取图片路径3 path:"+path);
        }else if ("file".equalsIgnoreCase(uri.getScheme())){
            //如果是file类型的Uri，直接获取图片路径
            path = uri.getPath();
            LogUtil.i("获取图片路径4 path:"+path);
        }
        displayImage(path);// 根据图片路径显示图片
    }

    /**
     * Below API 19 the Uri is queried directly with no selection.
     */
    private void handImageLow(Intent data){
        Uri uri = data.getData();
        String path = getImagePath(uri,null);
        displayImage(path);
    }
    /**
     * Returns the DATA column of the first matching row, or null if the query yields no cursor or
     * no rows; the cursor is closed whenever one is returned.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过uri和selection获取正真的图片路径
        Cursor cursor = getContentResolver().query(uri, null,selection,null,null);
        LogUtil.i("getImagePath cursor:"+cursor);
        if (cursor != null){
            if (cursor.moveToFirst()){
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }

        return path;
    }
    private void displayImage(String imagePath){
        LogUtil.i("displayImage imagePath:"+imagePath);
        if (imagePath != null){
            //Bitmap.CompressFormat是进行压缩的格式。你压缩的可以是JPG 呀，也可以是PNG的，看你怎么用啦。
            Bitmap photo = BitmapFactory.decodeFile(imagePath);
            if (photo == null) {
                Toast.makeText(this,"没有找到图片",Toast.LENGTH_SHORT).show();
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 100, so the page always receives JPEG
            // data whatever the source format.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);//参1是图片格式，参2是压缩数值（100代表不压缩），参3是字节流对象
            byte[] arr = baos.toByteArray();//将字节流对象转成字节数组
            // The bitmap is recycled only after its bytes have been copied into arr.
            photo.recycle();
            // NO_WRAP keeps the Base64 text on one line, so it fits inside the single-quoted
            // JavaScript string below.
            String photoStr= Base64.encodeToString(arr, Base64.NO_WRAP);
            LogUtil.i("base4图片字符串:"+photoStr);
            if(wv!=null){
                //base64编解码
                wv.loadUrl("javascript:setImageBase4Str('"+photoStr+"')");
            }
            Toast.makeText(this,"获取到图片了"+imagePath+"  "+photoStr,Toast.LENGTH_LONG);
        }else{
            Toast.makeText(this,"没有找到图片",Toast.LENGTH_SHORT).show();
        }
    }


}
