/*
 * Sends xUtils GET and POST requests only when NetworkUtil reports a connection; otherwise it
 * shows a long toast and never starts the request. Each callback is wrapped in LogResponse before
 * it is handed to xUtils. The class also reads text assets and decodes raw-resource bitmaps.
 */
package com.alroza.jmall.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {

    /**
     * When offline, the callback is never called, so neither onOk nor onFail runs and the toast is
     * the only signal.
     */
    public static void PostRequest(RequestParams params, HttpCallBack response) {

        if (!NetworkUtil.isConnectInternet(x.app())) {
            Toast.makeText(x.app(), "Internet Connect is False", Toast.LENGTH_LONG).show();
        } else {
            x.http().post(params, getResponseCallBack(response));
        }
    }

    /**
     * Works like PostRequest but takes an HttpBackString, which goes through the same raw-typed
     * wrapper.
     */
    public static void PostRequestStr(RequestParams params, HttpBackString httpBack) {

        if (!NetworkUtil.isConnectInternet(x.app())) {
            Toast.makeText(x.app(), "Internet Connect is False", Toast.LENGTH_LONG).show();
        } else {
            x.http().post(params, getResponseCallBack(httpBack));
        }
    }

    public static void GetRequest(RequestParams params, HttpCallBack backParams) {
        if (!NetworkUtil.isConnectInternet(x.app())) {
            Toast.makeText(x.app(), "Internet Connect is False", Toast.LENGTH_LONG).show();
        } else {
            x.http().get(params, getResponseCallBack(backParams));
        }
    }

    /**
     * The raw CommonCallback type lets both HttpCallBack and HttpBackString pass through one
     * wrapper.
     */
    private static Callback.CommonCallback getResponseCallBack(Callback.CommonCallback response) {
        return new LogResponse(response);
    }

    /**
     * Forwards each of the four events, unchanged and in the order xUtils sends them, to the
     * wrapped callback and adds nothing itself; a null wrapped callback would throw on the first
     * event.
     */
    static class LogResponse implements Callback.CommonCallback<String> {


        private Callback.CommonCallback mCommonCallback;

        public LogResponse(Callback.CommonCallback commonCallback) {
            mCommonCallback = commonCallback;
        }

        @Override
        public void onSuccess(String result) {

            mCommonCallback.onSuccess(result);

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            mCommonCallback.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            mCommonCallback.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            mCommonCallback.onFinished();
        }
    }

    private static void internetFlashToast() {
        Toast.makeText(x.app(), "Internet Connect is false", Toast.LENGTH_LONG).show();
    }

    /**
     * Lines are joined with no separator, so "a" and "b" on two lines come back as "ab". On any
     * failure, including a missing file, it returns whatever was read so far, or "" if nothing was
     * read.
     */
    public static String getFromAssets(AssetManager am, String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(am.open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, so a 100x100 image takes
        // 20,000 bytes rather than 40,000.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        // decodeStream returns null when the resource cannot be decoded.
        return BitmapFactory.decodeStream(is, null, opt);
    }


}
