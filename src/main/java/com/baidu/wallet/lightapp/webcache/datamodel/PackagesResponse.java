/*
 * Holds data only: the packages array and each Package's fields, with no logic of their own.
 */
package com.baidu.wallet.lightapp.webcache.datamodel;

/**
 * 离线包列表：服务器对照本地已缓存的包，列出要下载（新增或有新版本）的包。
 */
public class PackagesResponse {

    public Package[] packages;

    /**
     * 一个离线包：名字、版本、zip 地址和 zip 的 SHA-1。
     */
    public static class Package {
        public String name;
        public String version;
        public String url;
        public String sha1;
    }
}
