/*
 * Keeps a storage-upload token in MyLocalStorage fresh through a singleton created on first use. A
 * new token is requested from the server when no token or end time is stored, or when the end time
 * is less than two days away. On success, both returned values are written back.
 */
package com.garsavik.tools;

import com.garsavik.function.publishmood.PublishMood_qiniu_Token;
import com.garsavik.managers.localStorage.MyLocalStorage;

public class TokenTools {
    private static TokenTools instance;

    public static TokenTools getInstance() {
        if (null == instance) {
            instance = new TokenTools();
        }
        return instance;
    }

    private TokenTools() {

    }

    /**
     * 更新七牛Token
     */
    public void Authorization_qiniutoken() {
        //没有token或到期时间时，更新token
        //当前时间距七牛token的到期时间不足两天时，也刷新token
        if (MyLocalStorage.getInstance().getQiniu_token().equals("") ||
                MyLocalStorage.getInstance().getQiniu_token_end_time().equals("") ||
                (Long.valueOf(UtilTools.getcurrentTimeMillis()) > (Long.valueOf(MyLocalStorage.getInstance().getQiniu_token_end_time()) - 2 * 24 * 60 * 60))) {
            // The check above subtracts 172800, which is two days in seconds, from the stored end
            // time. That end time must be a numeric string, or Long.valueOf throws.
            HttpAPI.request("/api/qiniu/create_token", null, PublishMood_qiniu_Token.class, new HttpAPI.Listener<PublishMood_qiniu_Token>() {
                @Override
                public void onSuccess(PublishMood_qiniu_Token data, String url) {
                    super.onSuccess(data, url);
                    // The end time is saved before the token. A failed request leaves both stored
                    // values untouched, so the check fires again on the next call.
                    MyLocalStorage.getInstance().setQiniu_token_end_time(data.qiniu_token_etime);
                    MyLocalStorage.getInstance().setQiniu_token(data.qiniu_token);
                }

                @Override
                public void onError(int errorCode, String erroMessage) {
                    super.onError(errorCode, erroMessage);
                    android.util.Log.i("HttpAPI", "TokenTools-获取失败，无上传图片权限");
                }
            });
        }
    }

}
