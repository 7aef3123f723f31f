/*
 * Receives login results: the current user, failures, and later changes to the stored user.
 */
package vip.earnjoy.login;

import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.social.entities.SocialError;

public interface LoginCallback {
    void onUserInfo(UserInfo userInfo);

    void onError(SocialError socialError);

    void onUserInfoUpdated(UserInfo userInfo);
}
