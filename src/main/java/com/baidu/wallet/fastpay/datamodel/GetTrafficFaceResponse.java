/*
 * Holds the traffic-plan answer as fields plus groups of plans. getTrafficFaceList flattens the
 * groups into a single list for callers that need no grouping, and getTrafficFaceChangedInfo hands
 * back the groups themselves.
 */
package com.baidu.wallet.fastpay.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个号码可买的流量包（49410；不带号码时为用户绑定的号码）：号码、省份与运营商、按面值分组的流量包、
 * 默认选中的面值、公告与活动。
 */
public class GetTrafficFaceResponse implements Serializable {

    /**
     * The number as the input shows it, "138 0013 8000".
     */
    private String mobile;
    private String province;
    private String provider;
    private String publicTip;
    /**
     * Null when the answer had no groups; both list getters read it.
     */
    private ArrayList<FaceGroup> faceGroups;
    public String defaultDmt;
    public String showMsg;
    public String introUrl;
    public ContentDto contentDto;

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getProvider() {
        return provider;
    }

    public String getPublicTip() {
        return publicTip;
    }

    /**
     * Returns the stored list itself, not a copy, so changing it changes this response.
     */
    public ArrayList<FaceGroup> getTrafficFaceChangedInfo() {
        return faceGroups;
    }

    /**
     * Every plan of every group, in order; null when the server sent no groups.
     */
    public ArrayList<TrafficFaceModel> getTrafficFaceList() {
        // Null rather than an empty list, so callers can tell that no groups were sent.
        if (faceGroups == null) {
            return null;
        }
        ArrayList<TrafficFaceModel> faces = new ArrayList<TrafficFaceModel>();
        for (FaceGroup group : faceGroups) {
            // Keeps group order, then plan order within a group; groups [A, B] and [C] give [A, B,
            // C]. The outer list is new on each call, but the plan objects are shared with the
            // groups.
            faces.addAll(group.faces);
        }
        return faces;
    }

    /**
     * The plans of one denomination.
     */
    public static class FaceGroup implements Serializable {
        private String name;
        private String iconUrl;
        private ArrayList<TrafficFaceModel> faces;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public ArrayList<TrafficFaceModel> getFaces() {
            return faces;
        }
    }

    /**
     * The promotion: a big image, or a small image and a text, and the page they open.
     */
    public static class ContentDto implements Serializable {
        public String imgUrl;
        public String url;
        public String smallImgUrl;
        public String content;
    }
}
