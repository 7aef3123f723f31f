package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (not served): hands activity results to the
 * Facebook login and share callbacks.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
