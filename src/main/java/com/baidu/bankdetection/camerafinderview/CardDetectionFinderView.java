/*
 * A FinderView that prepares an anti-aliased, dithered stroke paint in the laser colour, with a
 * width read from a dimension resource. It overrides no drawing method, so it renders through the
 * inherited frame drawing.
 */
package com.baidu.bankdetection.camerafinderview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * <li>带扫描线的具体识卡框，也可根据自己需要定义
 */
public class CardDetectionFinderView extends FinderView {
    /**
     * The currently scan offset of the line.
     */
    private int scanOffset;

    /**
     * finder laser paint color.
     */
    private final int laserColor;

    private final Paint paint;

    private final static int[] pulseAmplitudes = new int[]{
            0, 20, 40, 60, 80, 100, 120, 140, 160, 180, 200, 180, 160, 140, 120, 100, 80, 60, 40, 20
    };

    private final int lineWidth;

    private Path path = new Path();

    public CardDetectionFinderView(Context context) {
        super(context);

        laserColor = ResUtils.getColor(context, "viewfinder_laser");

        // The dimension is truncated to int, for example 2.5 becomes 2, and that same value sets
        // the paint's stroke width.
        this.lineWidth = (int) ResUtils.getDimension(context, "card_detection_line_width");
        this.scanOffset = 0;

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(laserColor);
        this.paint.setStrokeWidth(lineWidth);
    }

}
