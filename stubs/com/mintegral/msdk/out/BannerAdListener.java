/*
 * Stand-in for the Mintegral ad SDK (not served): the banner callbacks.
 */
package com.mintegral.msdk.out;

public interface BannerAdListener {

    void onLoadFailed(String message);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();
}
