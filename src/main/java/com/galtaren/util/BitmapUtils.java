/*
 * Handles the app's image files: it builds cache paths under external storage, reads and writes
 * bitmaps, crops them to circles, rotates them and shrinks them for upload. Path fields are static
 * and shared, and head_name, head_friend_name and card_head_name are recomputed by updateConstant
 * from the current login number, so callers read them after login. Upload data goes through two
 * steps: sampleSize picks a power-of-two decode sample from the image bounds, then
 * compressForUpload scales the long side to at most 800 and writes JPEG at quality 80.
 */
package com.galtaren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：本地图片缓存的路径，图片的读写、压缩、裁圆和旋转。
 * 缓存都放在 file_name + "/galtaren/..." 下，头像和名片按用户号分目录，
 * 如 "/galtaren/1001/1001.png_"、"/galtaren/1001/1001_friend.png_"、"/galtaren/1001/1001_card.png_"。
 */
public class BitmapUtils {
    /**
     * 缓存根目录（外部存储根目录，末尾不带分隔符）。设置里清除缓存删的就是它下面的 galtaren 目录。
     */
    public static String file_name = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** 当前登录用户的头像，相对 file_name */
    public static String head_name;
    /** 当前登录用户给好友看的头像，相对 file_name */
    public static String head_friend_name;
    /** 当前登录用户的名片图片，相对 file_name */
    public static String card_head_name;
    /** 分享图片的目录，绝对路径，末尾带分隔符 */
    public static String card_share_name = file_name + "/galtaren/share/";

    // 上传前压缩图片的最长边和质量
    private static final int UPLOAD_MAX_SIDE = 800;
    /**
     * JPEG quality on the 0-100 scale of Bitmap.compress.
     */
    private static final int UPLOAD_QUALITY = 80;

    static {
        // Runs once at class load, possibly before login, which is why updateConstant tolerates a
        // missing login number.
        updateConstant();
    }

    /**
     * 按当前登录号重算本人的头像和名片路径，登录成功后调用。
     * 应用还没初始化好（没有登录号）时路径里的号码为空。
     */
    public static void updateConstant() {
        String loginNo = "";
        try {
            loginNo = XTHPreferenceUtils.getInstance().getCurrentLoginNo();
        } catch (RuntimeException e) {
            // XTHPreferenceUtils 尚未 init
        }
        // Login "1001" gives "/galtaren/1001/1001.png_"; an empty login gives "/galtaren//.png_".
        // These paths are relative, so callers prefix file_name.
        String dir = "/galtaren/" + loginNo + "/" + loginNo;
        head_name = dir + ".png_";
        head_friend_name = dir + "_friend.png_";
        card_head_name = dir + "_card.png_";
    }

    /**
     * 读取本地图片，文件不存在或无法解码时返回 null
     */
    public static Bitmap getBitmap(String path) {
        // isFile is false for directories as well as missing paths, so neither reaches the
        // decoder.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 保存图片，目录不存在时先建目录。文件名含 png 的存为 PNG，其余存为 JPEG。
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The check only looks for ".png" anywhere in the lower-cased path, so cache names such as
        // "1001.png_" are still saved as PNG.
        Bitmap.CompressFormat format = path.toLowerCase().contains(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 only matters for JPEG; PNG ignores it.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取图片中间的正方形，裁成圆形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For 300x200 the side is 200 with left 50 and top 0, taking the middle square.
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;

        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF dst = new RectF(0, 0, side, side);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawOval(dst, paint);
        // SRC_IN keeps the bitmap's pixels only where the oval was already drawn, so the corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), dst, paint);
        return output;
    }

    /**
     * 图片转为 PNG 字节
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 字节转为图片，空数据返回 null
     */
    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 上传前压缩图片数据：最长边缩到 800 以内，转成 JPEG。无法解码时返回 null。
     */
    public static byte[] bitmapToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads width and height into options; it returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // If the data cannot be decoded the width is -1, the sample stays 1, and the second decode
        // returns null, which compressForUpload turns into null.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return compressForUpload(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options));
    }

    /**
     * 读取本地图片文件并压缩成上传用的 JPEG 数据。文件不存在或无法解码时返回 null。
     */
    public static byte[] bitmapToString(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        // The same two-pass decode as the byte-array version, reading from the file.
        return compressForUpload(BitmapFactory.decodeFile(filePath, options));
    }

    /**
     * 从 Uri（如裁剪结果）读取图片，读不到时返回 null
     */
    public static Bitmap decodeUriAsBitmap(Uri uri, Context context) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and that null is returned as
            // is.
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按角度旋转图片（负数为逆时针）
     */
    public static Bitmap rotatePicture(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Angles other than multiples of 90 give a larger bitmap that holds the whole rotated
        // image; 90 swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // 解码时的采样率：2 的幂，使最长边不小于 UPLOAD_MAX_SIDE 的前提下尽量小
    private static int sampleSize(int width, int height) {
        int sample = 1;
        int longSide = Math.max(width, height);
        // For a 3000x2000 image: 3000 / 2 = 1500 is at least 800, so sample becomes 2; 3000 / 4 =
        // 750 is below 800, so the loop stops at 2 and the decoded long side is about 1500.
        while (longSide / (sample * 2) >= UPLOAD_MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static byte[] compressForUpload(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > UPLOAD_MAX_SIDE) {
            // Continuing the 3000x2000 example, the decoded 1500x1000 image gets scale 800 / 1500,
            // giving 800x533.
            float scale = (float) UPLOAD_MAX_SIDE / longSide;
            // Math.max keeps a very thin image from rounding to a zero-pixel side, which
            // createScaledBitmap would reject.
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, baos);
        return baos.toByteArray();
    }
}
