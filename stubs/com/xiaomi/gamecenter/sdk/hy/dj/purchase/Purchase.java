// Stand-in for the payment SDK's purchase base type.
package com.xiaomi.gamecenter.sdk.hy.dj.purchase;

public abstract class Purchase {
}
