/*
 * Holds app-wide constants and a little shared mutable state: the package name and the cache
 * directory paths built from it, the server base addresses, SharedPreferences key names, door and
 * photo command codes, and the current user's id and member type. Base addresses are read from JVM
 * system properties once, when the class is initialized, and fall back to the literal defaults.
 * ISRELEASE then decides which of them the getters return. Reading any non-constant field or
 * calling a getter initializes the whole class, including the external-storage lookup for the SD
 * paths.
 */
package com.elrotor.dongyuan.common;

import android.os.Environment;

public class CommonData {

    /**
     * Both the internal and the external cache trees embed this value, so changing it moves every
     * directory below.
     */
    public static final String PACKAGE_NAME = "com.elrotor.dongyuan.activity";    // 包名

    /*--------------------------------------------------------------*/
    /* 内存：应用程序的内部存储默认目录 */
    public static final String BASE_DIR_RAM = "/data/data/" + PACKAGE_NAME + "/cache";    // 内存目录
    /**
     * Resolves to "/data/data/com.elrotor.dongyuan.activity/cache/image", built by plain
     * concatenation at class initialization.
     */
    public static final String IMAMGE_DIR_RAM = BASE_DIR_RAM + "/image";            // SD卡不可用时，内存中的图片存储目录
    /*--------------------------------------------------------------*/

    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final String NETWORK_ERROR_MSG = "网络开小差了";

    /**
     * A compile-time constant, so getUrl and getUrlDecoration are fixed per build. With true, the
     * test addresses are never returned.
     */
    public static final boolean ISRELEASE = true;// 是否正式环境

    public static final String WECHAT_KEY = "YOUR_WECHAT_APP_ID";// 微信分享

    // 正式URL
    public static final String RELEASE_URL_OLD = System.getProperty("dongyuan.release.url", "http://203.0.113.2:8080");

    /**
     * Each base address is looked up with System.getProperty only once, at class load. A property
     * set later has no effect, and an unset property yields the quoted default. Paths are appended
     * directly, so an override should not end in "/".
     */
    public static final String RELEASE_URL_DECORATION = System.getProperty("dongyuan.release.url.decoration", "http://203.0.113.2:8080/renovation");

    // 测试URL
    public static final String TEST_URL_OLD = System.getProperty("dongyuan.test.url", "http://203.0.113.3:8103/cqdydc");

    /**
     * Reached only when ISRELEASE is false. It is resolved the same way as the release addresses.
     */
    public static final String TEST_URL_DECORATION = System.getProperty("dongyuan.test.url.decoration", "http://203.0.113.3:8103/renovation");

    /**
     * Read from its own property key. Unlike the other bases, it has no test counterpart.
     */
    public static final String RELEASE_PICTURE_URL = System.getProperty("dongyuan.picture.url", "http://203.0.113.1:8080");

    /**
     * A tag string, not an address. It is never passed to the URL getters.
     */
    public static final String URL_TYPE_DECORATION = "url_type_decoration";

    /**
     * Returns the picture base regardless of ISRELEASE.
     */
    public static String getPicUrl() {
        return RELEASE_PICTURE_URL;
    }

    /**
     * Same release/test switch as getUrl, but over the decoration pair of bases.
     */
    public static String getUrlDecoration() {
        if (ISRELEASE) {
            return RELEASE_URL_DECORATION;
        } else {
            return TEST_URL_DECORATION;
        }
    }

    // 参数不影响返回的地址
    public static String getUrl(boolean isNew) {
        // Every endpoint in UrlManager is built from this value, so the branch is taken once per
        // field when UrlManager initializes.
        if (ISRELEASE) {
            return RELEASE_URL_OLD;
        } else {
            return TEST_URL_OLD;
        }
    }

    /*-------------------| PREF KEY |-------------------------*/
    /* SharePreferce */
    public static final String SHARE_NAME = "dongyuan";
    /**
     * Key names inside the "dongyuan" preferences file. Renaming a key string means values saved
     * under the old name are no longer found.
     */
    public static final String SHARE_USER_NAME = "user_name";
    // 用户头像
    public static final String SHARE_HEADER_URL = "header_url";
    public static final String SHARE_USER_SEX = "user_sex";
    public static final String SHARE_REAL_NAME = "real_name";
    /*--------------------------------------------------------------*/
    // 用户ID
    public static final String SHARE_USER_ID = "user_id";

    public static final String SHARE_HOUSE_OWNER_ID = "house_owner_id";

    // 小区
    public static final String SHARE_HOUSE_COMM_ID = "house_community_id";

    // 所在城市
    public static final String SHARE_HOUSE_CITY = "city_name";

    // 小区名称
    public static final String SHARE_HOUSE_COMMUNITY_NAME = "house_community_name";

    // 楼号
    public static final String SHARE_HOUSE_BUILDING = "house_build";
    // 单元
    public static final String SHARE_HOUSE_UNITY = "house_unity";
    // 房号
    public static final String SHARE_HOUSE_ROOM = "house_room";
    //晨光伟聚的支持
    public static final String SHARE_HOUSE_GUARD_TYPE = "guard_type";
    // 房屋id
    public static final String SHARE_ROOM_ID = "house_id";
    /**
     * Spelled in camel case, unlike the neighbouring keys. The stored key is this exact string.
     */
    public static final String SHARE_HOUSE_CUST_HOLD_ID = "custHoldID";
    public static final String SHARE_USER_PHONE = "user_phone";
    // 用户token
    public static final String SHARE_USER_TOKEN = "user_token";
    // 用户类型
    public static final String SHARE_USER_TYPE = "user_type";
    public static final String SHARE_USER_BIRTHDAY = "user_birthday";
    /*--------------------------------------------------------------*/


    /*
     * 存储默认目录：/Android/data/包名/cache
     */
    public static final String BASE_DIR_SD = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(("/Android/data/")).append(PACKAGE_NAME).append("/cache").toString();            // SD卡目录
    /**
     * Like the base directory it extends, this path comes from
     * Environment.getExternalStorageDirectory() at class initialization. It becomes "<external
     * root>/Android/data/com.elrotor.dongyuan.activity/cache/image". It is not recomputed if
     * storage changes later.
     */
    public static final String IMAMGE_DIR_SD = new StringBuilder(BASE_DIR_SD).append(("/image")).toString();        // 图片缓存目录
    /**
     * The log subdirectory sits under the same external cache base.
     */
    public static final String LOGGER_DIR_SD = new StringBuilder(BASE_DIR_SD).append(("/log")).toString();            // 日志目录
    /**
     * The apk subdirectory sits under the same external cache base.
     */
    public static final String APK_DIR_SD = new StringBuilder(BASE_DIR_SD).append("/apk").toString();
    /**
     * Same base, "/file" subdirectory.
     */
    public static final String FILE_DIR_SD = new StringBuilder(BASE_DIR_SD).append(("/file")).toString();            // 媒体文件目录


    // 用户类型
    public static String sUserId = "";
    /**
     * Process-wide mutable state with defaults "" and 0. It lives only as long as the process and
     * is not persisted by this class.
     */
    public static int sMemberType = 0;

    /**
     * Command codes 1 and 2. They are distinct from each other and from the initial value of
     * sEntranceCmd.
     */
    public static final int CMD_OPEN_DOOR_WEIJU = 0x0001;
    public static final int CMD_OPEN_DOOR_LINGLING = 0x0002;

    /**
     * Starts at 0, which matches neither open-door command until a caller assigns one.
     */
    public static int sEntranceCmd = 0;

    // 拍照选取照片
    public static final int PHOTO_NONE = 0x1600;
    /**
     * The photo codes run consecutively from 0x1600 (PHOTO_NONE) to 0x1603 (PHOTO_RESULT), so each
     * value is distinct.
     */
    public static final int PHOTO_CAMERA = 0x1601;
    public static final int PHOTO_GALLERY = 0x1602;
    public static final int PHOTO_RESULT = 0x1603;

    /*--------------------------------------------------------------*/
    // 调试开关
    public final static boolean DEBUG = false;
    /*--------------------------------------------------------------*/
}
