// Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk, not served): the result the Weibo app sends back.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
