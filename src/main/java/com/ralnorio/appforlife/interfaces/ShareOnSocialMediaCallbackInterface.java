/*
 * Callbacks for the Facebook, Twitter, Messenger and email share buttons.
 */
package com.ralnorio.appforlife.interfaces;

public interface ShareOnSocialMediaCallbackInterface {
    void onClickFacebookBtn();

    void onClickTwitterBtn();

    void onClickMessengerBtn();

    void onClickEmailBtn();
}
