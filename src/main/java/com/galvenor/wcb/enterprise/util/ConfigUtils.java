/*
 * Builds server URLs by joining ROOT_URL with fixed path fragments and caller-supplied ids, and
 * holds the SharedPreferences key names, daily task quotas and point values the rest of the app
 * shares. The static helpers fall into three groups: reading package version info, building local
 * paths, dates and six-digit codes, and turning stored task counters or an experience string into
 * a score or a level map. userTaskScoreToday works only together with the counter keys and quota
 * constants declared here, and formatExperience stands alone on fixed thresholds. The class keeps
 * no mutable state; the only shared object is the SecureRandom used by getRandomCode.
 */
package com.galvenor.wcb.enterprise.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galvenor.wcb.enterprise.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConfigUtils {

    /**
     * Every URL builder below starts from this prefix, and each path fragment starts with "/", so
     * plain concatenation gives a full URL; ids are inserted as given, without encoding.
     */
    public static final String ROOT_URL = "https://app.sample-service.example";

    public static final String HOME_DATA__URL = "/idx.php";

    public static final String UPLOAD_USER_ICON = "/doc.php";

    public static final String AD_BANNER_URL = "/ad";

    public static final String GET_VERIFICATION_CODE = "/global.php";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String PRIVACY_POLICY_URL = "/wcb/secret.html";

    public static final String USER_AGREEMENT_URL = "/wcb/use.html";

    /**
     * 登陆时间
     */
    public static final String LOGIN_TIME = "LOGIN_TIME";

    public static final String RANDOM_NUMBER = "RANDOM_NUMBER";

    /**
     * getUserIconURL places this segment between ROOT_URL and "/<uid>.jpg".
     */
    public static final String HEAD_ICON_URL = "/head";

    /**
     * Appended to the app's external files directory by getUserLocalPath, so user images go under
     * <external files dir>/WCB/images.
     */
    public static final String APP_ROOT_PATH = "/WCB";

    /**
     * SharedPreferences存储的各个字段
     */
    public static final String USERNAME = "USERNAME";

    public static final String PWD = "PWD";

    /**
     * Besides being a key of its own, the stored UID value is appended to each task counter key in
     * userTaskScoreToday, so each user signed in on a device has separate counters.
     */
    public static final String UID = "UID";

    public static final String PHONE = "PHONE";

    public static final String USER_TOKEN = "USER_TOKEN";

    public static final String POSITION_ID = "POSITION_ID";

    public static final String POSITION_NAME = "POSITION_NAME";

    public static final String USER_ENTERPRISE_ID = "user_enterprise_id";
    public static final String USER_ENTERPRISE_NAME = "user_enterprise_name";
    public static final String USER_ENTERPRISE_ADDRESS = "user_enterprise_address";
    public static final String USER_ENTERPRISE_AREA = "user_enterprise_area";
    public static final String USER_ENTERPRISE_CONCEPT = "user_enterprise_concept";
    public static final String USER_ENTERPRISE_EMPLOYEE = "user_enterprise_employee";
    public static final String USER_ENTERPRISE_SCOPE = "user_enterprise_scope";
    public static final String USER_ENTERPRISE_VIP = "user_enterprise_vip";

    /**
     * Key prefixes only: userTaskScoreToday reads them as name + UID, so for UID "42" the news
     * counter is stored under "user_news_task_done_number42".
     */
    public static final String USER_NEWS_TASK_DONE_NUMBER = "user_news_task_done_number";
    public static final String USER_KNOWLEDGE_TASK_DONE_NUMBER = "user_knowledge_task_done_number";
    public static final String USER_AD_TASK_DONE_NUMBER = "user_ad_task_done_number";
    public static final String USER_ENTERPRISE_TASK_SHARE_DONE_NUMBER = "user_enterprise_task_share_done_number";
    public static final String USER_PRODUCT_TASK_SHARE_DONE_NUMBER = "user_product_task_share_done_number";

    /**
     * Daily quotas per task type; once a counter reaches its quota, userTaskScoreToday stops
     * adding points for that type.
     */
    public static final int BROW_NEWS_TASK_NUMBER = 2;
    public static final int BROW_KNOWLEDGE_TASK_NUMBER = 2;
    public static final int BROW_AD_TASK_NUMBER = 2;
    public static final int SHARE_PRODUCT_TASK_NUMBER = 8;
    public static final int SHARE_ENTERPRISE_TASK_NUMBER = 2;

    /**
     * Points per completed action. Quota times points gives each type's cap: product 8*8=64,
     * enterprise 2*8=16, ad 2*15=30, knowledge 2*10=20, news 2*10=20, so 150 in all.
     * userTaskScoreToday writes these caps as literals, so changing a quota or point value here
     * means updating the matching literal there too.
     */
    public static final int BROW_NEWS_POINTS = 10;
    public static final int BROW_KNOWLEDGE_POINTS = 10;
    public static final int BROW_AD_POINTS = 15;
    public static final int SHARE_PRODUCT_POINTS = 8;
    public static final int SHARE_ENTERPRISE_POINTS = 8;

    public static final String USER_TASK_DONE_DAY = "user_task_done_day";
    public static final String AGREE_AGREEMENT = "agree_agreement";

    /**
     * 收藏
     */
    public static final int COLLECT = 0;

    /**
     * 取消收藏
     */
    public static final int CANCEL_COLLECT = 1;

    /**
     * Glide中使用的signature(用户图片)
     */
    public static final String GLIDE_SIGNATURE = "glide_signature";

    /**
     * 授权标识
     */
    public static final String USER_URL = "/usr.php";
    /**
     * 获取企业信息
     */
    public static final String ENTERPRISE_URL = "/make";

    /**
     * 企业运营数据
     */
    public static final String ENTERPRISE_OPERATING_DATA_URL = "/com.php";

    /**
     * 获取一般知识和企业资讯
     */
    public static final String KNOWLEDGE_URL = "/news.php";

    /**
     * 展会
     */
    public static final String EXHIBITION_URL = "/venue.php";

    /**
     * 专业
     */
    public static final String PROFESSION_URL = "/forum.php";

    /**
     * 产品
     */
    public static final String PRODUCT_URL = "/kit.php";

    /**
     * 优惠券
     */
    public static final String COUPONS_URL = "/ticket.php";

    /**
     * 需求
     */
    public static final String DEMAND_URL = "/need.php";

    /**
     * 首页:展会、专业信息、头条轮播、各类资讯
     */
    public static final String HOME_EXHIBITION_DATA = "HOME_EXHIBITION_DATA";
    public static final String HOME_DATA_INIT_TIME = "home_data_init_time";

    /**
     * 轮播广告数据
     */
    public static final String HOME_BANNER_AD_DATA = "HOME_BANNER_AD_DATA";
    public static final String HOME_PROFESSION_DATA = "HOME_PROFESSION_DATA";
    public static final String HOME_NEWS_DATA = "HOME_NEWS_DATA";
    public static final String PROFESSION_BANNER_DATA = "profession_banner_data";

    /**
     * 环信用户名、环信密码、环信Token
     */
    public static final String HX_USER_ID      = "huanxin_user_id";
    public static final String HX_USER_PWD     = "huanxin_user_pwd";
    public static final String HX_USER_TOKEN   = "huanxin_user_token";

    /**
     * One shared generator, created once with the class, so getRandomCode does not build a new
     * SecureRandom on each call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成六位随机数
     */
    public static String getRandomCode(){
        // nextDouble lies in [0, 1); times 9 plus 1 gives [1, 10); times 100000 gives [100000,
        // 1000000), and the int cast truncates, so the code is always six digits from 100000 to
        // 999999. For example 0.5 gives 5.5, then 550000.
        int numCode = (int) ((RANDOM.nextDouble() * 9.0 + 1.0) * 100000);
        return String.valueOf(numCode);
    }

    /**
     * 获取当前应用程序的版本号
     *
     * @param context 域
     * @return
     */
    public static int getAPKVersionCode(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo only. If the app's own package is not found,
            // the exception is printed and the method falls through to return 0, so callers cannot
            // tell that case apart from a real version code of 0.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getAPKVersionName(Context context) {
        try {
            // Same lookup as getAPKVersionCode; on NameNotFoundException it falls through to the
            // string "0".
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getUserLocalPath(Context context, String s_Uid) {
        // For uid "42" this gives <external files dir>/WCB/images/42.jpg; the File is turned into
        // its path string by concatenation, and no directory is created here.
        return  context.getExternalFilesDir(null) + APP_ROOT_PATH + "/images/" + s_Uid + ".jpg";
    }


    public static String currentDate() {

        // Calendar.getInstance uses the device's default time zone, so the key changes at local
        // midnight; MONTH is zero-based, hence the +1, and the year is written unpadded.
        Calendar c = Calendar.getInstance();
        // Month and day are zero padded to two digits each, so month 1 day 15 ("0115") and month
        // 11 day 5 ("1105") give different keys. Values built here should only be compared for
        // equality with other values from this method.
        return "" + c.get(Calendar.YEAR) + String.format("%02d%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
    }

    /**
     * 交互获取用户头像地址
     *
     * @param s_Uid
     * @return
     */
    public static String getUserIconURL(String s_Uid) {
        // For uid "42" this gives ROOT_URL + "/head/42.jpg".
        return ROOT_URL + HEAD_ICON_URL + "/" + s_Uid + ".jpg";
    }

    public static String getEnterpriseIcon(String enterpriseId) {
        return ROOT_URL + "/logo" + "/" + enterpriseId + ".jpg";
    }

    public static String getEnterpriseQRCodePath(String enterpriseId) {
        // The numeric id picks one of 16 bucket folders: id 37 gives 37 % 16 = 5, so the path is
        // ROOT_URL/com/5/37/img/wcb.jpg. A null or non-numeric id makes parseInt throw
        // NumberFormatException, which is not caught here, and a negative id gives a negative
        // remainder.
        int middleNum = Integer.parseInt(enterpriseId) % 16;
        return ROOT_URL + "/com/" + middleNum + "/" + enterpriseId + "/img/wcb.jpg";
    }

    public static String getEnterpriseInfoUrl(String s_EnterpriseID) {

        // Same bucket rule as getEnterpriseQRCodePath, so the page, QR image and VR page for one
        // enterprise share the folder /com/<id % 16>/<id>/.
        int middleNum = Integer.parseInt(s_EnterpriseID) % 16;
        return ROOT_URL + "/com/" + middleNum + "/" + s_EnterpriseID + "/com.html";
    }

    public static String getEnterpriseVR3DUrl(String s_EnterpriseId) {
        // Same /com/<id % 16>/<id>/ folder as the other enterprise builders, with vr3d.html as the
        // file.
        int middleNum = Integer.parseInt(s_EnterpriseId) % 16;
        return ROOT_URL + "/com/" + middleNum + "/" + s_EnterpriseId + "/vr3d.html";
    }

    public static String getProfessionIconUrl(String s_professionId) {
        // Profession images sit in a shared img folder, while getProfessionInfoUrl puts the page
        // straight under /forum.
        return ROOT_URL + "/forum/img" + "/" + s_professionId + ".jpg";
    }

    public static String getProfessionInfoUrl(String s_professionId) {
        return ROOT_URL + "/forum" +"/" + s_professionId + ".html";
    }

    /**
     * 获取新闻图片
     *
     * @param s_NewsID
     * @return
     */
    public static String getNewsImageURL(String s_NewsType, String s_NewsID) {

        // The news type is a directory level, so the same news id under two types gives two
        // different images: type "3", id "8" gives /news/3/img/8.jpg.
        return ROOT_URL + "/news/" + s_NewsType + "/img" + "/" + s_NewsID + ".jpg";
    }

    /**
     * 获取新闻交互URL
     *
     * @param s_NewsID
     * @return
     */
    public static String getNewsInfoURL(String s_NewsType, String s_NewsID) {

        // Mirrors getNewsImageURL without the img level: type "3", id "8" gives /news/3/8.html.
        return ROOT_URL + "/news/" + s_NewsType + "/" + s_NewsID + ".html";
    }

    /**
     * 获取展会图片URL
     *
     * @param s_ExhibitionID
     * @return
     */
    public static String getExhibitionImageURL(String s_PavilionID, String s_ExhibitionID) {

        // Exhibitions are nested under their pavilion: pavilion "2", exhibition "15" gives
        // /venue/2/expo/img/15.jpg.
        return ROOT_URL + "/venue" + "/" + s_PavilionID + "/expo/img" + "/" + s_ExhibitionID + ".jpg";
    }

    /**
     * 获取展会交互URL
     *
     * @param s_ExhibitionID
     * @return
     */
    public static String getExhibitionInfoURL(String s_PavilionID, String s_ExhibitionID) {

        // Same nesting as getExhibitionImageURL without img: /venue/2/expo/15.html.
        return ROOT_URL + "/venue" + "/" + s_PavilionID + "/expo" + "/" + s_ExhibitionID + ".html";
    }

    public static String getExhibitionPavilionImageURL(String s_PavilionID) {
        // Every pavilion has a single fixed logo.jpg in its own img folder.
        return ROOT_URL + "/venue" + "/" + s_PavilionID + "/img" + "/logo.jpg";
    }

    public static String getExhibitionPavilionInfoURL(String s_PavilionID) {
        // The pavilion page is /venue/<pavilion>/com.html, one level above its expo folder.
        return ROOT_URL + "/venue" + "/" + s_PavilionID + "/com.html";
    }

    /**
     * 获取珍品图片URL
     *
     * @param s_ProductID
     * @return
     */
    public static String getTreasureImageURL(String s_RootTypeID, String s_SubTypeID, String s_ProductID) {

        // Products are filed under two type levels: root "1", sub "4", product "30" gives
        // /kit/1/4/img/30.jpg.
        return ROOT_URL + "/kit/" + s_RootTypeID + "/" + s_SubTypeID + "/img" + "/" + s_ProductID + ".jpg";
    }

    /**
     * 获取珍品交互URL
     *
     * @param s_ProductID
     * @return
     */
    public static String getTreasureInfoURL(String s_RootTypeID, String s_SubTypeID, String s_ProductID) {

        // Same path as the image without the img level: /kit/1/4/30.html.
        return ROOT_URL + "/kit/" + s_RootTypeID + "/" + s_SubTypeID + "/" + s_ProductID + ".html";
    }

    /**
     * 获取珍品英文信息
     * @param s_RootTypeID
     * @param s_SubTypeID
     * @param s_ProductID
     * @return
     */
    public static String getTreasureInfoENURL(String s_RootTypeID, String s_SubTypeID, String s_ProductID) {
        // The English page differs from getTreasureInfoURL only by an "e" before .html, so product
        // "30" gives 30e.html in the same folder.
        return ROOT_URL + "/kit/" + s_RootTypeID + "/" + s_SubTypeID + "/" + s_ProductID + "e.html";
    }

    /**
     * 获取紧急程度
     * @param s_EmergencyID
     * @return
     */
    public static String getEmergency(String s_EmergencyID) {
        // Only the exact string "1" maps to the urgent label; any other value, null included since
        // "1".equals(null) is false, gets the general label.
        if ("1".equals(s_EmergencyID)) {
            return "紧急";
        }
        return "一般";
    }

    /**
     * 生成优惠券的图片地址
     * @return
     */
    public static String getCouponsIconURL(String couponsId) {
        // Coupon images are flat under /ticket: id "7" gives /ticket/7.jpg.
        return ROOT_URL + "/ticket" + "/" + couponsId + ".jpg";
    }

    /**
     * 根据id生成需求的分类
     * @param context
     * @param classifyId
     * @return
     */
    public static String getDemandClassify(Context context, String classifyId) {
        // Null or empty ids return "" before any parsing or resource lookup.
        if (classifyId == null || "".equals(classifyId)) {
            return "";
        }
        String classifyName = "";
        // Any failure in the block, whether a non-numeric id, a negative or too-large index into
        // R.array.classify, or a resource error, is printed and leaves the result "". A valid id
        // "2" returns the third entry of the array.
        try {
            int classifyIndex = Integer.parseInt(classifyId);
            String[] classifyArray = context.getResources().getStringArray(R.array.classify);
            classifyName = classifyArray[classifyIndex];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classifyName;
    }

    /**
     * 生成需求的图片地址
     * @param s_DemandID
     * @return
     */
    public static String getDemandImageURL(String s_DemandTypeID, String s_DemandID, int i_Position) {

        // A demand can have several images told apart by position: type "5", demand "9", position
        // 0 gives /need/5/9_0.jpg.
        return ROOT_URL + "/need" + "/" + s_DemandTypeID + "/" + s_DemandID + "_" + i_Position + ".jpg";
    }

    /**
     * 格式化时间
     * @param time
     * @return
     */
    public static String formatDate(Long time) {
        // time is taken as milliseconds since the epoch; null and negative values return ""
        // instead of a formatted string.
        if (time == null || time < 0) {
            return "";
        }

        // A new formatter is built on each call because SimpleDateFormat keeps internal state and
        // is not safe to share between threads; it formats in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * @param sharedPreferencesUtils sharedPreferencesUtils
     */
    public static int userTaskScoreToday(SharedPreferencesUtils sharedPreferencesUtils) {

        // Adds up points for five task types. Each type adds its counter times its point value, or
        // a fixed cap once the counter reaches its quota. For example, product 3, enterprise 5, ad
        // 1, knowledge 0 and news 2 give 24 + 16 + 15 + 0 + 20 = 75. The method only reads the
        // counters and does not check which day they belong to.
        int result = 0;
        // With no stored UID the suffix is "", so the counters are read from the bare key names.
        String sUID            = sharedPreferencesUtils.getData(UID, "").toString();
        // Missing counters default to "0"; a stored value that is not an integer string makes
        // Integer.parseInt below throw NumberFormatException, which this method does not catch.
        String productShared   = sharedPreferencesUtils.getData(USER_PRODUCT_TASK_SHARE_DONE_NUMBER + sUID, "0").toString();
        String enterpriseShared= sharedPreferencesUtils.getData(USER_ENTERPRISE_TASK_SHARE_DONE_NUMBER + sUID, "0").toString();
        String ADBrowse        = sharedPreferencesUtils.getData(USER_AD_TASK_DONE_NUMBER + sUID, "0").toString();
        String knowledgeBrowse = sharedPreferencesUtils.getData(USER_KNOWLEDGE_TASK_DONE_NUMBER + sUID, "0").toString();
        String newsBrowse      = sharedPreferencesUtils.getData(USER_NEWS_TASK_DONE_NUMBER + sUID, "0").toString();

        if (Integer.parseInt(productShared) >= SHARE_PRODUCT_TASK_NUMBER) {
            // 64 equals SHARE_PRODUCT_TASK_NUMBER * SHARE_PRODUCT_POINTS (8 * 8), so a counter
            // above the quota, such as 12, still adds only 64.
            result += 64;
        } else {
            result += (Integer.parseInt(productShared) * SHARE_PRODUCT_POINTS);
        }
        if (Integer.parseInt(enterpriseShared) >= SHARE_ENTERPRISE_TASK_NUMBER) {
            // 16 equals SHARE_ENTERPRISE_TASK_NUMBER * SHARE_ENTERPRISE_POINTS (2 * 8).
            result += 16;
        } else {
            result += (Integer.parseInt(enterpriseShared) * SHARE_ENTERPRISE_POINTS);
        }
        if (Integer.parseInt(ADBrowse) >= BROW_AD_TASK_NUMBER) {
            // 30 equals BROW_AD_TASK_NUMBER * BROW_AD_POINTS (2 * 15); below the quota, 1 view
            // adds 15.
            result += 30;
        } else {
            result += (Integer.parseInt(ADBrowse) * BROW_AD_POINTS);
        }
        if (Integer.parseInt(knowledgeBrowse) >= BROW_KNOWLEDGE_TASK_NUMBER) {
            // 20 equals BROW_KNOWLEDGE_TASK_NUMBER * BROW_KNOWLEDGE_POINTS (2 * 10).
            result += 20;
        } else {
            result += (Integer.parseInt(knowledgeBrowse) * BROW_KNOWLEDGE_POINTS);
        }
        if (Integer.parseInt(newsBrowse) >= BROW_NEWS_TASK_NUMBER) {
            // 20 equals BROW_NEWS_TASK_NUMBER * BROW_NEWS_POINTS (2 * 10).
            result += 20;
        } else {
            result += (Integer.parseInt(newsBrowse) * BROW_NEWS_POINTS);
        }

        return result;
    }

    /**
     * 获取商品的图片地址
     * @param goodsId    goodsId
     * @return
     */
    public static String getGoodsIconUrl(String goodsId) {
        // Goods and rights images share the /wcb/swap folder and differ by prefix: goods "5" gives
        // g5.jpg and rights "5" gives r5.jpg.
        return ROOT_URL + "/wcb/swap/g" + goodsId + ".jpg";
    }

    /**
     * 获取权益的图片地址
     * @param rightsId   rightsId
     * @return
     */
    public static String getRightsIconUrl(String rightsId) {
        // The "r" prefix keeps rights images apart from goods images with the same id.
        return ROOT_URL + "/wcb/swap/r" + rightsId + ".jpg";
    }

    /**
     * 格式化个人经验值，返回当前个人经验值的等级信息
     * @param data experience
     * @return
     */
    public static Map<String, String> formatExperience(String data) {
        // Returns null for null or empty input, and for input that parseInt rejects. Otherwise the
        // map always holds the same seven keys: level, nextLevel, currentLevelEx, needEx, begin,
        // end and levelUpNeed. Bands are tested from the highest threshold down and each returns
        // as soon as it matches, so each value lands in exactly one level.
        if (data == null || "".equals(data)) {
            return null;
        }
        try {
            Map<String, String> result = new HashMap<>();
            // parseInt accepts an optional sign but rejects spaces, decimals and values outside
            // the int range; those go to the catch and return null.
            int temp = Integer.parseInt(data);
            //大于等于18500，等级从Lv21开始
            if (temp >= 18500) {
                // levelUpNeed is the width of every level in this band, so currentLevelEx + needEx
                // always equals 3000 here. For example, 20000 gives Lv21 with currentLevelEx 1500
                // and needEx 1500. Any value from 30500 up falls in the top branch, Lv25.
                result.put("levelUpNeed", "3000");
                //大于等于30500，升级需要升级至Lv26
                if (temp >= 30500) {
                    //level:当前等级文字信息；currentLevelEx：当前等级经验；
                    //needEx升级所需经验；begin当前等级起始；end当前等级结束
                    result.put("level", "Lv25");
                    result.put("currentLevelEx", String.valueOf(temp - 30500));
                    result.put("needEx", String.valueOf(33500 - temp));
                    result.put("begin", "30501");
                    result.put("end", "33500");
                    result.put("nextLevel", "Lv26");
                } else if (temp >= 27500) {
                    result.put("level", "Lv24");
                    result.put("currentLevelEx", String.valueOf(temp - 27500));
                    result.put("needEx", String.valueOf(30500 - temp));
                    result.put("begin", "27501");
                    result.put("end", "30500");
                    result.put("nextLevel", "Lv25");
                } else if (temp >= 24500) {
                    result.put("level", "Lv23");
                    result.put("currentLevelEx", String.valueOf(temp - 24500));
                    result.put("needEx", String.valueOf(27500 - temp));
                    result.put("begin", "24501");
                    result.put("end", "27500");
                    result.put("nextLevel", "Lv24");
                } else if (temp >= 21500) {
                    result.put("level", "Lv22");
                    result.put("currentLevelEx", String.valueOf(temp - 21500));
                    result.put("needEx", String.valueOf(24500 - temp));
                    result.put("begin", "21501");
                    result.put("end", "24500");
                    result.put("nextLevel", "Lv23");
                } else {
                    result.put("level", "Lv21");
                    result.put("currentLevelEx", String.valueOf(temp - 18500));
                    result.put("needEx", String.valueOf(21500 - temp));
                    result.put("begin", "18501");
                    result.put("end", "21500");
                    result.put("nextLevel", "Lv22");
                }
                return result;
            }
            //大于等于8500，等级从Lv16开始
            if (temp >= 8500) {
                // Levels Lv16 to Lv20 are each 2000 wide: 13000 gives Lv18 with currentLevelEx 500
                // and needEx 1500.
                result.put("levelUpNeed", "2000");
                //大于等于16500，升级需要升级至Lv21
                if (temp >= 16500) {
                    //level:当前等级文字信息；currentLevelEx：当前等级经验；
                    //needEx升级所需经验；begin当前等级起始；end当前等级结束
                    result.put("level", "Lv20");
                    result.put("currentLevelEx", String.valueOf(temp - 16500));
                    result.put("needEx", String.valueOf(18500 - temp));
                    result.put("begin", "16501");
                    result.put("end", "18500");
                    result.put("nextLevel", "Lv21");
                } else if (temp >= 14500) {
                    result.put("level", "Lv19");
                    result.put("currentLevelEx", String.valueOf(temp - 14500));
                    result.put("needEx", String.valueOf(16500 - temp));
                    result.put("begin", "14501");
                    result.put("end", "16500");
                    result.put("nextLevel", "Lv20");
                } else if (temp >= 12500) {
                    result.put("level", "Lv18");
                    result.put("currentLevelEx", String.valueOf(temp - 12500));
                    result.put("needEx", String.valueOf(14500 - temp));
                    result.put("begin", "12501");
                    result.put("end", "14500");
                    result.put("nextLevel", "Lv19");
                } else if (temp >= 10500) {
                    result.put("level", "Lv17");
                    result.put("currentLevelEx", String.valueOf(temp - 10500));
                    result.put("needEx", String.valueOf(12500 - temp));
                    result.put("begin", "10501");
                    result.put("end", "12500");
                    result.put("nextLevel", "Lv18");
                } else {
                    result.put("level", "Lv16");
                    result.put("currentLevelEx", String.valueOf(temp - 8500));
                    result.put("needEx", String.valueOf(10500 - temp));
                    result.put("begin", "8501");
                    result.put("end", "10500");
                    result.put("nextLevel", "Lv17");
                }
                return result;
            }
            //大于等于3500，等级从Lv11开始
            if (temp >= 3500) {
                // Levels Lv11 to Lv15 are each 1000 wide. A value equal to a threshold starts the
                // higher level at 0: 4500 gives Lv12 with currentLevelEx 0 and needEx 1000, while
                // begin holds the fixed label "4501".
                result.put("levelUpNeed", "1000");
                //大于等于7500，升级需要升级至Lv16
                if (temp >= 7500) {
                    //level:当前等级文字信息；currentLevelEx：当前等级经验；
                    //needEx升级所需经验；begin当前等级起始；end当前等级结束
                    result.put("level", "Lv15");
                    result.put("currentLevelEx", String.valueOf(temp - 7500));
                    result.put("needEx", String.valueOf(8500 - temp));
                    result.put("begin", "7501");
                    result.put("end", "8500");
                    result.put("nextLevel", "Lv16");
                } else if (temp >= 6500) {
                    result.put("level", "Lv14");
                    result.put("currentLevelEx", String.valueOf(temp - 6500));
                    result.put("needEx", String.valueOf(7500 - temp));
                    result.put("begin", "6501");
                    result.put("end", "7500");
                    result.put("nextLevel", "Lv15");
                } else if (temp >= 5500) {
                    result.put("level", "Lv13");
                    result.put("currentLevelEx", String.valueOf(temp - 5500));
                    result.put("needEx", String.valueOf(6500 - temp));
                    result.put("begin", "5501");
                    result.put("end", "6500");
                    result.put("nextLevel", "Lv14");
                } else if (temp >= 4500) {
                    result.put("level", "Lv12");
                    result.put("currentLevelEx", String.valueOf(temp - 4500));
                    result.put("needEx", String.valueOf(5500 - temp));
                    result.put("begin", "4501");
                    result.put("end", "5500");
                    result.put("nextLevel", "Lv13");
                } else {
                    result.put("level", "Lv11");
                    result.put("currentLevelEx", String.valueOf(temp - 3500));
                    result.put("needEx", String.valueOf(4500 - temp));
                    result.put("begin", "3501");
                    result.put("end", "4500");
                    result.put("nextLevel", "Lv12");
                }
                return result;
            }
            //大于等于1000，等级从Lv6开始
            if (temp >= 1000) {
                // Levels Lv6 to Lv10 are each 500 wide: 1200 gives Lv6 with currentLevelEx 200 and
                // needEx 300.
                result.put("levelUpNeed", "500");
                //大于等于3000，升级需要升级至Lv11
                if (temp >= 3000) {
                    //level:当前等级文字信息；currentLevelEx：当前等级经验；
                    //needEx升级所需经验；begin当前等级起始；end当前等级结束
                    result.put("level", "Lv10");
                    result.put("currentLevelEx", String.valueOf(temp - 3000));
                    result.put("needEx", String.valueOf(3500 - temp));
                    result.put("begin", "3001");
                    result.put("end", "3500");
                    result.put("nextLevel", "Lv11");
                } else if (temp >= 2500) {
                    result.put("level", "Lv9");
                    result.put("currentLevelEx", String.valueOf(temp - 2500));
                    result.put("needEx", String.valueOf(3000 - temp));
                    result.put("begin", "2501");
                    result.put("end", "3000");
                    result.put("nextLevel", "Lv10");
                } else if (temp >= 2000) {
                    result.put("level", "Lv8");
                    result.put("currentLevelEx", String.valueOf(temp - 2000));
                    result.put("needEx", String.valueOf(2500 - temp));
                    result.put("begin", "2001");
                    result.put("end", "2500");
                    result.put("nextLevel", "Lv9");
                } else if (temp >= 1500) {
                    result.put("level", "Lv7");
                    result.put("currentLevelEx", String.valueOf(temp - 1500));
                    result.put("needEx", String.valueOf(2000 - temp));
                    result.put("begin", "1501");
                    result.put("end", "2000");
                    result.put("nextLevel", "Lv8");
                } else {
                    result.put("level", "Lv6");
                    result.put("currentLevelEx", String.valueOf(temp - 1000));
                    result.put("needEx", String.valueOf(1500 - temp));
                    result.put("begin", "1001");
                    result.put("end", "1500");
                    result.put("nextLevel", "Lv7");
                }
                return result;
            }
            //大于等于0，等级从Lv1开始
            if (temp >= 0) {
                // Levels Lv1 to Lv5 are each 200 wide: 450 gives Lv3 with currentLevelEx 50 and
                // needEx 150.
                result.put("levelUpNeed", "200");
                //大于等于800，升级需要升级至Lv6
                if (temp >= 800) {
                    //level:当前等级文字信息；currentLevelEx：当前等级经验；
                    //needEx升级所需经验；begin当前等级起始；end当前等级结束
                    result.put("level", "Lv5");
                    result.put("currentLevelEx", String.valueOf(temp - 800));
                    result.put("needEx", String.valueOf(1000 - temp));
                    result.put("begin", "801");
                    result.put("end", "1000");
                    result.put("nextLevel", "Lv6");
                } else if (temp >= 600) {
                    result.put("level", "Lv4");
                    result.put("currentLevelEx", String.valueOf(temp - 600));
                    result.put("needEx", String.valueOf(800 - temp));
                    result.put("begin", "601");
                    result.put("end", "800");
                    result.put("nextLevel", "Lv5");
                } else if (temp >= 400) {
                    result.put("level", "Lv3");
                    result.put("currentLevelEx", String.valueOf(temp - 400));
                    result.put("needEx", String.valueOf(600 - temp));
                    result.put("begin", "401");
                    result.put("end", "600");
                    result.put("nextLevel", "Lv4");
                } else if (temp >= 200) {
                    result.put("level", "Lv2");
                    result.put("currentLevelEx", String.valueOf(temp - 200));
                    result.put("needEx", String.valueOf(400 - temp));
                    result.put("begin", "201");
                    result.put("end", "400");
                    result.put("nextLevel", "Lv3");
                } else {
                    result.put("level", "Lv1");
                    // In Lv1 the current experience is the value itself, since the band starts at
                    // 0, and begin is "0" rather than a threshold plus one.
                    result.put("currentLevelEx", String.valueOf(temp));
                    result.put("needEx", String.valueOf(200 - temp));
                    result.put("begin", "0");
                    result.put("end", "200");
                    result.put("nextLevel", "Lv2");
                }
                return result;
            }
            //经验值小于0
            result.put("levelUpNeed", "0");
            result.put("level", "0");
            result.put("currentLevelEx", "0");
            result.put("needEx", "0");
            result.put("begin", "0");
            result.put("end", "0");
            result.put("nextLevel", "Lv1");
            return result;
        } catch (NumberFormatException e) {
            // Reached for non-integer strings and for integers outside the int range; as with
            // empty input, the caller gets null, not a map.
            return null;
        }
    }
}
