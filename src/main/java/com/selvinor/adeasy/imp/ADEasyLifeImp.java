/*
 * Lists the lifecycle methods an implementer must provide, matching the Android activity callbacks
 * including onActivityResult and onRequestPermissionsResult. None of them has a default body.
 */
package com.selvinor.adeasy.imp;

import android.content.Intent;

public interface ADEasyLifeImp {
    void onCreate();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDestroy();
    void onPause();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onResume();
    void onStart();
    void onStop();
}
