/*
 * Makes a blurred, downscaled copy of a bitmap on a worker thread and delivers it on the main
 * thread. Callers first call prepare with the callback, context, source bitmap and radius, then
 * call start. Each start builds a new Thread from whatever prepare last stored, so a prepare
 * between two starts changes the inputs of the next run. The blur uses RenderScript's
 * ScriptIntrinsicBlur at 40% of the source size.
 */
package com.solderia.perfects.messenger.sectormenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.mirenex.wuflos.loader.DesUtil;

public class BlurHelper {
    private Callback callback;
    private Thread thread;
    private Context context;
    private Bitmap bitmap;
    private float radius;

    public interface Callback {
        void onBlurred(Bitmap bitmap);
    }

    private void initThread() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An exception here, such as the one thrown for a null context or bitmap, is
                // raised on the worker thread, and the callback is never invoked.
                final Bitmap blurred = blurBitmap(context, bitmap, radius);
                // Posting to the main looper lets the callback work with views. The null check
                // skips delivery if prepare stored a null callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onBlurred(blurred);
                        }
                    }
                });
            }
        });
    }

    public void prepare(Callback callback, Context context, Bitmap bitmap, float radius) {
        this.callback = callback;
        this.context = context;
        this.bitmap = bitmap;
        this.radius = radius;
    }

    public void start() {
        initThread();
        thread.start();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        if (context == null || bitmap == null) {
            // Rejects missing inputs before any bitmap or RenderScript object is created.
            throw new IllegalArgumentException(DesUtil.decrypt(""));
        }

        // 1. 图像 downscale，减小数据量
        float scaleFactor = 0.4f;
        // Example: a 1080×1920 source becomes 432×768, about 16% of the pixels. The returned
        // bitmap has this reduced size, not the source size.
        int width = Math.round(bitmap.getWidth() * scaleFactor);
        int height = Math.round(bitmap.getHeight() * scaleFactor);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        // 2. 创建 Bitmap 作为输出目标
        Bitmap outputBitmap = Bitmap.createBitmap(scaledBitmap);

        // 3. 初始化 RenderScript
        RenderScript rs = RenderScript.create(context);

        // 4. 使用 ScriptIntrinsicBlur 进行高斯模糊处理
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 5. 创建输入输出 Allocation
        Allocation inputAlloc = Allocation.createFromBitmap(rs, scaledBitmap);
        Allocation outputAlloc = Allocation.createFromBitmap(rs, outputBitmap);

        // 6. 配置并执行模糊处理
        blurScript.setRadius(radius);
        // The radius set just above must be greater than 0 and at most 25, otherwise
        // ScriptIntrinsicBlur throws.
        blurScript.setInput(inputAlloc);
        blurScript.forEach(outputAlloc);
        // forEach writes only into the output allocation. copyTo moves those pixels back into
        // outputBitmap, which is the bitmap returned.
        outputAlloc.copyTo(outputBitmap);

        // 7. 释放资源
        inputAlloc.destroy();
        outputAlloc.destroy();
        blurScript.destroy();
        // The RenderScript context is destroyed last, after the allocations and script created
        // from it.
        rs.destroy();

        return outputBitmap;
    }
}
