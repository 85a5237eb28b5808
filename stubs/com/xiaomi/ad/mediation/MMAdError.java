// Stand-in for the ad SDK's error type (com.xiaomi.ad.mediation.MMAdError); only used as a type.
package com.xiaomi.ad.mediation;

public class MMAdError {
}
