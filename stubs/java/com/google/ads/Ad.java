// Stand-in for the old AdMob SDK's com.google.ads.Ad (not served by any registry; the ad service is not rebuilt).
package com.google.ads;

public interface Ad
{
}
