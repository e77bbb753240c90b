// Stand-in for the Umeng social share SDK (com.umeng.socialize, not served by any registry):
// the platforms a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
