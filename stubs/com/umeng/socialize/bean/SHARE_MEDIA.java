// Stand-in for Umeng Social 6.0.x (not served by Maven Central): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN_CIRCLE, WEIXIN, QQ }
