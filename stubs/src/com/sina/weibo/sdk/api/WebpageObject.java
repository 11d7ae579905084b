// Stand-in for the Weibo SDK's WebpageObject (com.sina.weibo.sdk, not served).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
