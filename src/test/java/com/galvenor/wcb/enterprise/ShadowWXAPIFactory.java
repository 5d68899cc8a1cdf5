/*
 * Stands in for WXAPIFactory in tests that list it in @Config shadows: createWXAPI returns a
 * dynamic proxy over IWXAPI, and tests read the static request list to see what the app shared.
 */
package com.galvenor.wcb.enterprise;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's WeChat app, for tests: the SDK's API object answers that WeChat is installed and
 * keeps each request handed to it.
 */
@Implements(WXAPIFactory.class)
public class ShadowWXAPIFactory {

    /**
     * Static, so it outlives each test and is cleared by HomeTest before each one. Copy-on-write
     * lets a test read it while requests are added.
     */
    public static final List<BaseReq> requests = new CopyOnWriteArrayList<>();

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return true;
                        case "sendReq":
                            // Records the request and returns true, the result of List.add, as the
                            // send result.
                            return requests.add((BaseReq) args[0]);
                        default:
                            // Any other method answers false where it returns a boolean and null
                            // otherwise.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }
}
