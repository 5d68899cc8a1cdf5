/*
 * Sends points requests to a single server endpoint, using the g code constants to choose the
 * action. Each public action builds a fresh parameter map and passes it to sendRequest.
 * sendRequest posts the map with OKHttpUtils and forwards the outcome to the caller's Callback.
 * The one eagerly created instance has no mutable fields, so calls share nothing but the
 * constants.
 */
package com.galvenor.wcb.enterprise.user.points;

import com.galvenor.wcb.enterprise.util.OKHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PointsManager {


    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static final PointsManager instance = new PointsManager();

    private PointsManager() {

    }

    public static PointsManager getInstance() {
        return instance;
    }

    /** usr.php参数g键值与功能对应关系：
     * g取值为6-9，分别对应新增旺宝、兑换经验、兑换小礼物、兑换特权
     */
    //新增旺宝g键值
    private final static String ADD_POINT_G_CODE = "6";
    //兑换经验g键值
    private final static String EXCHANGE_EXPERIENCE_G_CODE = "7";
    //兑换小礼物g键值
    private final static String EXCHANGE_GIFT_G_CODE = "8";
    //兑换特权g键值
    private final static String EXCHANGE_RIGHT_G_CODE = "9";

    /**
     * The amount goes in "v", unlike the exchange calls, which use "b".
     */
    public void addPoints(String uid, String points, Callback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("g", ADD_POINT_G_CODE);
        param.put("u", uid);
        //旺宝
        param.put("v", points);
        sendRequest (param, "https://app.points.example/app/usr.php", callback);
    }

    /**
     * ex is sent exactly as the user typed it, for example "5".
     */
    public void exchangeExperience(String uid, String ex, Callback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("g", EXCHANGE_EXPERIENCE_G_CODE);
        param.put("u", uid);
        //要兑换的经验值
        param.put("b", ex);
        sendRequest (param, "https://app.points.example/app/usr.php", callback);
    }

    // = 新增兑换接口（小礼物）
    // &i=兑换的项的id
    // &u=兑换的用户id
    // &b=1
    public void exchangeGift(String uid, String giftId, Callback callback) {
        // Gift and right requests differ only in their g code; both put the item id in "i" and
        // always send "b" as "1".
        Map<String, String> param = new HashMap<>();
        param.put("g", EXCHANGE_GIFT_G_CODE);
        param.put("u", uid);
        param.put("i", giftId);
        param.put("b", "1");
        sendRequest (param, "https://app.points.example/app/usr.php", callback);
    }

    // = 新增兑换接口（大礼权利）
    // &i=兑换的项的id
    // &u=兑换的用户id
    // &b=1
    public void exchangeRight (String uid, String rightId, final Callback callback) {
        // Built the same way as exchangeGift, with EXCHANGE_RIGHT_G_CODE in place of the gift
        // code.
        Map<String, String> param = new HashMap<>();
        param.put("g", EXCHANGE_RIGHT_G_CODE);
        param.put("u", uid);
        param.put("i", rightId);
        param.put("b", "1");
        sendRequest(param, "https://app.points.example/app/usr.php", callback);
    }

    /**
     * Wraps the caller's callback so a null callback is allowed: the request is still sent and its
     * outcome is dropped. No thread switch happens here, which is why the dialogs move to the main
     * thread themselves.
     */
    public void sendRequest(Map<String, String> param, String url, Callback callback) {
        OKHttpUtils.sendOkHttpPostRequest(url,param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Without this check, a null callback would throw inside the wrapper.
                if(callback!=null)
                    callback.onFailure(call,e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(callback!=null)
                    callback.onResponse(call,response);
            }

        });
    }

}
