/*
 * Reordering constants changes the reported numbers, and renaming one changes the name sent in a
 * Parcel.
 */
package com.xiaomi.gamecenter.sdk.utils;

/**
 * 账号类型。按名称随 Parcel 传递，按序号上报。
 */
public enum AccountType {
    MI, WECHAT, WEIBO, VISITOR
}
