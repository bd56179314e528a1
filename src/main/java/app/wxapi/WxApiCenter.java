/*
 * Connects the app to the WeChat Open SDK and turns its asynchronous responses into Rx results.
 * Callers park a LoginSession under its state string in pendingAuths, or a WxPayRequest under its
 * prepayId in pendingPays. When WxEntryActivity forwards an SDK intent, eventHandler finds the
 * matching entry, removes it, and completes its subject or emitter. The constructor builds the
 * handler and a refresh receiver, registers the app id, and becomes the static instance
 * WxEntryActivity uses if none is set yet.
 */
package app.wxapi;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.logging.TaggedLogger;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.net.error.AppException;

import io.reactivex.SingleEmitter;

import json.JsonHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 微信接口
 */
public final class WxApiCenter
{
    public final String appId;
    public final TaggedLogger logger = new TaggedLogger("WXCenter");
    public final IWXAPI api;

    public final IWXAPIEventHandler eventHandler;

    /**
     * Pending logins keyed by LoginSession.loginState. Entries are removed when their response
     * arrives, so each session is resolved at most once.
     */
    public final ConcurrentHashMap<String, LoginSession> pendingAuths
            = new ConcurrentHashMap<>();
    /**
     * Pending payments keyed by prepayId, removed when their SDK response arrives.
     */
    public final HashMap<String, WxPayRequest> pendingPays = new HashMap<>();

    public WxApiCenter(Application application, String realId)
    {
        // Registers the app id again each time the SDK's refresh broadcast arrives.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                boolean result = api.registerApp(appId);
                logger.debug("wx register result " + result);
            }
        };
        eventHandler = new IWXAPIEventHandler()
        {
            // Requests coming from the SDK are ignored; only responses are handled.
            @Override
            public void onReq(BaseReq baseRequest)
            {
            }

            @Override
            public void onResp(BaseResp baseResponse)
            {
                int type = baseResponse.getType();
                logger.debugFormat("on resp: %d", type);
                switch (type)
                {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                    {
                        // An auth-type response that is not a SendAuth.Resp is dropped without
                        // touching any session.
                        if (!(baseResponse instanceof SendAuth.Resp)) break;

                        SendAuth.Resp resp = (SendAuth.Resp) baseResponse;
                        String state = resp.state;
                        ConcurrentHashMap<String, LoginSession> pending = pendingAuths;

                        Set<String> set = pending.keySet();
                        // Only the session whose state matches the response is resolved. A null or
                        // unknown state resolves none and logs the number still pending, and those
                        // sessions stay in the map.
                        if (state != null && set.contains(state))
                        {
                            set = Collections.singleton(state);
                        }
                        else
                        {
                            logger.errorFormat("callback with no state: %s, all count: %d",
                                    state, set.size());
                            set = Collections.emptySet();
                        }
                        for (String key : set)
                        {
                            // remove both claims and deletes the entry, so a duplicate response
                            // for the same state finds null and is skipped.
                            LoginSession loginEntity = pending.remove(key);
                            if (loginEntity == null) continue;

                            try
                            {
                                // Denied and cancelled logins fail with an AppException carrying a
                                // user-facing message, and success delivers the auth code. Banned
                                // and unrecognised codes fail with a plain Exception holding
                                // errStr.
                                switch (resp.errCode)
                                {
                                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                    {
                                        loginEntity.loginResult
                                                .onError(new AppException("已拒绝登录"));
                                        break;
                                    }

                                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                                    {
                                        loginEntity.loginResult
                                                .onError(new AppException("已取消登录"));
                                        break;
                                    }

                                    case BaseResp.ErrCode.ERR_OK:
                                    {
                                        logger.debug("auth code received for " + resp.state);
                                        loginEntity.loginResult.onSuccess(resp.code);
                                        break;
                                    }

                                    case BaseResp.ErrCode.ERR_BAN:
                                    {
                                        logger.debugFormat("error: %s",
                                                JsonHelper.json.toJson(resp));
                                        // For a ban, the full response is logged as JSON before
                                        // the subject fails.
                                        loginEntity.loginResult.onError(new Exception(resp.errStr));
                                        break;
                                    }

                                    default:
                                    {
                                        logger.errorFormat("auth response unknown code %d",
                                                resp.errCode);
                                        loginEntity.loginResult.onError(new Exception(resp.errStr));
                                        break;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // An exception while completing the subject is logged here and
                                // never reaches the SDK's callback.
                                logger.errorWithThrowable("process result fail", e);
                            }
                        }
                        break;
                    }

                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                    {
                        PayResp resp = (PayResp) baseResponse;
                        // Removing by prepayId resolves each payment once. A response whose
                        // prepayId is not pending is only logged.
                        WxPayRequest req = pendingPays.remove(resp.prepayId);
                        if (req == null)
                        {
                            logger.debug("miss callback ...");
                            return;
                        }
                        // OK emits TRUE and a user cancel emits FALSE, both as normal results. A
                        // communication error fails the Single with errStr. Any other code is only
                        // logged and leaves the emitter unsignalled, although the request has
                        // already been removed.
                        switch (resp.errCode)
                        {
                            case BaseResp.ErrCode.ERR_OK:
                            {
                                SingleEmitter<Boolean> subscriber = req.subscriber;
                                // subscriber is null when nothing has subscribed to the request's
                                // Single yet. The outcome is then only logged and cannot be
                                // delivered later, because the request is already gone from the
                                // map.
                                if (subscriber != null)
                                {
                                    subscriber.onSuccess(Boolean.TRUE);
                                }
                                else
                                {
                                    req.logger.debugFormat("no subscriber, on pay ok");
                                }
                                break;
                            }
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                            {
                                SingleEmitter<Boolean> subscriber = req.subscriber;
                                if (subscriber != null)
                                {
                                    subscriber.onSuccess(Boolean.FALSE);
                                }
                                else
                                {
                                    req.logger.debugFormat("no subscriber, on pay cancel");
                                }
                                break;
                            }
                            case BaseResp.ErrCode.ERR_COMM:
                            {
                                String message = resp.errStr;
                                SingleEmitter<Boolean> subscriber = req.subscriber;
                                if (subscriber != null)
                                {
                                    subscriber.onError(new Exception(message));
                                }
                                else
                                {
                                    req.logger.debugFormat("no subscriber, on pay error: %s", message);
                                }
                                break;
                            }
                            default:
                            {
                                logger.errorFormat("pay response unknown code %d", resp.errCode);
                                break;
                            }
                        }
                        break;
                    }

                    default:
                    {
                        // Any other response type is only logged as JSON.
                        Object s = JsonHelper.json.toJson(baseResponse);
                        logger.debugFormat("resp type: %d, %s", type, s);
                        break;
                    }
                }
            }
        };

        // The fields are assigned here, after the handler and receiver that read them were built.
        // Those objects only run later, so they see the assigned values.
        appId = realId;
        // The third argument turns on signature checking in the SDK.
        api = WXAPIFactory.createWXAPI(application, realId, true);
        api.registerApp(realId);
        // Only the first center created becomes the static instance; later ones leave it
        // unchanged.
        if (WxEntryActivity.instance == null)
        {
            WxEntryActivity.instance = this;
        }
        // Registered last, so no broadcast can reach the receiver before api and appId are set.
        application.registerReceiver(broadcastReceiver,
                new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }
}
