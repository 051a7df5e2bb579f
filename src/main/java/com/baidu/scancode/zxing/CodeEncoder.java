/*
 * Lazily created singleton that turns a code string into black-and-white bitmaps with ZXing's
 * MultiFormatWriter. Both public builders fill a hint map and go through encode. Encode returns
 * null when ZXing rejects the content. The QR builder then draws the logo onto the returned
 * bitmap. rotate works on any bitmap.
 */
package com.baidu.scancode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.scancode.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 把付款码画成条形码（Code 128）和二维码的图片，并能旋转图片。
 */
public final class CodeEncoder {

    private static final String TAG = "CodeEncoder";
    private static CodeEncoder instance;

    private CodeEncoder() {
    }

    public static synchronized CodeEncoder getInstance() {
        if (instance == null) {
            instance = new CodeEncoder();
        }
        return instance;
    }

    /**
     * A Code 128 barcode of the code, margin being the quiet zone on each side in bars.
     */
    public Bitmap createBarcode(String code, int width, int height, String margin) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // The margin string is passed to ZXing unchanged as the MARGIN hint.
        hints.put(EncodeHintType.MARGIN, margin);
        return encode(code, BarcodeFormat.CODE_128, width, height, hints);
    }

    /**
     * A QR code of the code; with a logo, the wallet's logo sits in the middle, which the highest
     * error correction reads past.
     */
    public Bitmap createQrCode(Context context, String code, int width, int height, boolean withLogo) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // QR codes always get a margin of one module.
        hints.put(EncodeHintType.MARGIN, 1);
        if (withLogo) {
            // Without a logo, no error-correction hint is given and ZXing uses its default level.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        }
        Bitmap bitmap = encode(code, BarcodeFormat.QR_CODE, width, height, hints);
        // A null bitmap from a failed encode is returned as it is, with no logo.
        if (bitmap != null && withLogo) {
            Drawable logo = context.getResources().getDrawable(ResUtils.drawable(context, "wallet_home_img_logo"));
            // The logo is a centered square a sixth of the shorter side, so 600 x 600 gives a 100
            // px square from 250 to 350.
            int size = Math.min(width, height) / 6;
            logo.setBounds(new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2));
            // Drawing through a Canvas changes the bitmap in place; this works because encode
            // creates a blank, mutable bitmap.
            logo.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * The bitmap turned clockwise by degrees.
     */
    public Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the result. For angles that are not multiples of 90, the output grows
        // to hold the rotated bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap encode(String code, BarcodeFormat format, int width, int height, Map<EncodeHintType, Object> hints) {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(code, format, width, height, hints);
        } catch (WriterException e) {
            LogUtil.e(TAG, "encode " + format, e);
            return null;
        }
        // ZXing can return a matrix that differs from the requested size, so the bitmap follows
        // the matrix and not the arguments.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row, so (x, y) goes to y * w + x; set bits become black
                // and the rest white.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
