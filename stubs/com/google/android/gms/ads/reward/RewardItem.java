/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward), which can't be had here: the
 * reward a watched video earns. The stand-in never hands one out.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
