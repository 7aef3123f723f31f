/*
 * Builds UserInfo objects from external sign-in results: a Google account or an FbProfile.
 */
package vip.earnjoy.bean;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import vip.earnjoy.social.entities.FbProfile;

public class UserInfoFactory {

    public static UserInfo fromFbProfile(FbProfile fbProfile) {
        UserInfo userInfo = new UserInfo();
        userInfo.setOpenId(fbProfile.getProfileId());
        userInfo.setNickName(fbProfile.getName());
        fbProfile.getPicture().getData();
        // always ends in a NullPointerException
        throw null;
    }

    /**
     * Copies the display name, id, ID token and email, and sets account type 2. A null from those
     * getters is stored as is. Only the photo URL is checked, so without a photo userImage keeps
     * its empty default.
     */
    public static UserInfo fromGoogleAccount(GoogleSignInAccount googleAccount) {
        UserInfo userInfo = new UserInfo();
        userInfo.setNickName(googleAccount.getDisplayName());
        userInfo.setOpenId(googleAccount.getId());
        userInfo.setAccountType(2);
        userInfo.setUserToken(googleAccount.getIdToken());
        if(googleAccount.getPhotoUrl() != null) {
            userInfo.setUserImage(String.valueOf(googleAccount.getPhotoUrl()));
        }
        userInfo.setEmail(googleAccount.getEmail());
        return userInfo;
    }
}
