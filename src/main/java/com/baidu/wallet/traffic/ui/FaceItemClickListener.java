/*
 * Single-selection handler for the plan tiles. Each tile's Integer tag must equal both its child
 * position in faceLayout and its plan's position in faces. The chosen index is stored in the
 * fragment's selectedIndex, so the next tap can repaint the old tile as unselected before it
 * paints the new one.
 */
package com.baidu.wallet.traffic.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.fastpay.datamodel.TrafficFaceModel;

import java.util.ArrayList;

/**
 * 选中一个流量包：它的格子换成选中色，充值按钮可点，提示条写出省份、运营商、有效期和使用范围。
 */
final class FaceItemClickListener implements View.OnClickListener {

    private final TrafficFragment fragment;
    private final ArrayList faces;

    FaceItemClickListener(TrafficFragment fragment, ArrayList faces) {
        this.fragment = fragment;
        this.faces = faces;
    }

    @Override
    public void onClick(View v) {
        TrafficFragment f = fragment;
        // A detached fragment has no context for colours or strings, so the tap is dropped.
        if (f.getActivity() == null) {
            return;
        }
        // -1 means that no tile has been chosen yet. The bound check skips a stale index left over
        // after the tiles were rebuilt with fewer children.
        if (f.selectedIndex != -1 && f.selectedIndex < f.faceLayout.getChildCount()) {
            paint(f.faceLayout.getChildAt(f.selectedIndex), false);
        }
        // The tag must hold an Integer, or this cast throws.
        f.selectedIndex = (Integer) v.getTag();
        paint(v, true);
        f.chargeButton.setEnabled(true);
        TrafficFaceModel face = (TrafficFaceModel) faces.get(f.selectedIndex);
        // Example: for a plan response whose province and provider are joined into one word, the
        // tip reads "(ProvinceProvider period range)", with single spaces between the parts.
        f.updateTipText(2, ResUtils.getColor(f.getActivity(), "bd_wallet_text_gray"), f.buildTipMsg("(",
                f.faceResponse.getProvince() + f.faceResponse.getProvider(), " ", face.getUsePeriod(), " ",
                face.getUseProvince(), ")"));
    }

    private void paint(View tile, boolean selected) {
        tile.setSelected(selected);
        ((TextView) tile.findViewById(ResUtils.id(tile.getContext(), "wallet_face"))).setTextColor(
                ResUtils.getColor(tile.getContext(), selected ? "bd_wallet_fp_txt_select" : "bd_wallet_fp_txt_default"));
        ((TextView) tile.findViewById(ResUtils.id(tile.getContext(), "wallet_price"))).setTextColor(
                ResUtils.getColor(tile.getContext(), selected ? "bd_wallet_fp_txt_select" : "bd_wallet_traffic_txt_default"));
    }
}
