package com.alroza.jmall.entities;

/**
 * 聊天表情: emojiStr 为发送的文字代码, emoji 为同一位置的 unicode 码点, 两个数组一一对应
 */
public class Emoji {
    public static final String[] emojiStr = {"[微笑]", "[大笑]", "[流泪]", "[生气]", "[爱心]", "[赞]", "[玫瑰]", "[礼物]"};
    /**
     * Keep both arrays the same length and order. Adding a code means adding its code point at the
     * same index.
     */
    public static final int[] emoji = {0x1F60A, 0x1F604, 0x1F622, 0x1F620, 0x2764, 0x1F44D, 0x1F339, 0x1F381};
}
