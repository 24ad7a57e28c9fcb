// Stand-in for AppLovin's MaxAdListener: the app's listener for MAX ads.
package com.applovin.mediation;

/**
 * The app's listener for MAX ads.
 */
public interface MaxAdListener {
}
