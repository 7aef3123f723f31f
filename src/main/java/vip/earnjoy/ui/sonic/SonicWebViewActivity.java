package vip.earnjoy.ui.sonic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import base.common.log.Logger;
import vip.earnjoy.base.BaseActivity;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.gp.R;
import vip.earnjoy.login.LoginCallback;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.social.entities.SocialError;

/**
 * A web screen: shows the page of the "content_url" extra in a SonicWebViewFragment, under a
 * toolbar with the "toolbar_title" extra (no title, no toolbar).
 */
public class SonicWebViewActivity extends BaseActivity implements LoginCallback {

    protected SonicWebViewFragment webController;

    /**
     * The result comes back to the fragment's onActivityResult under requestCode. A null or empty
     * title hides the toolbar.
     */
    public static void startForResult(Fragment fragment, int requestCode, String url, String title) {
        Intent intent = new Intent(fragment.getContext(), SonicWebViewActivity.class);
        intent.putExtra("content_url", url);
        intent.putExtra("toolbar_title", title);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonic_web);

        String url = getIntent().getStringExtra("content_url");
        String title = getIntent().getStringExtra("toolbar_title");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (TextUtils.isEmpty(title)) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(title);
            // The back arrow takes the same path as the device back key, so page history is walked
            // first.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        // After recreation, such as rotation, the fragment manager restores the fragment. A new
        // one is added only when none exists, or two pages would stack in the container.
        webController = (SonicWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (webController == null) {
            webController = SonicWebViewFragment.newInstance(url);
            getSupportFragmentManager().beginTransaction().add(R.id.container, webController).commit();
        }
    }

    /**
     * The install source to hand to the page; none here.
     */
    public String decodeInstallSource() {
        return null;
    }

    /**
     * Extra query of the page URL: the install source.
     */
    public String getMediaCode() {
        return decodeInstallSource();
    }

    /**
     * Google sign-in; the signed-in user comes back in onUserInfo.
     */
    public void startLogin() {
        // The sign-in result returns through onActivityResult, which hands it to SocialManager.
        // The callback is registered before that can happen.
        SocialManager.getInstance().login(this, 2);
        SocialManager.getInstance().registerCallback(this);
    }

    public void onLoginSuccess() {
        Logger.i("onLoginSuccess");
        SocialManager.getInstance().unregisterCallback(this);
    }

    public void refreshPage() {
        if (webController != null) {
            webController.reloadWebPage();
        }
    }

    @Override
    public void onUserInfo(final UserInfo userInfo) {
        // Without a token, the page is left as it is.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserToken())) {
            return;
        }
        // The page is driven from the UI thread, whatever thread the callback arrives on.
        runOnUiThread(() -> {
            if (webController != null) {
                webController.openLoginUrl(userInfo.getUserToken());
            }
        });
    }

    @Override
    public void onError(SocialError socialError) {
        Logger.i("login onError: " + socialError);
    }

    @Override
    public void onUserInfoUpdated(UserInfo userInfo) {
    }

    @Override
    public void onBackPressed() {
        // The page gets back first. The screen closes only when the fragment does not handle it.
        if (webController != null && webController.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to SocialManager. This is how the sign-in started by startLogin
        // finishes.
        SocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps SocialManager from calling back into a destroyed screen.
        SocialManager.getInstance().unregisterCallback(this);
    }
}
