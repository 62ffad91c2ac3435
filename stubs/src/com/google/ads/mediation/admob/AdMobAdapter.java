/*
 * Stand-in for the ads SDK's mediation adapter class, which no registry here serves: the app only
 * names it as the key of an ad request's extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
