/*
 * Screens extending this are listed both as ordinary and as login activities, so
 * finishLoginActivities can close every login screen together.
 */
package com.ixbeza.yueka;

import android.os.Bundle;

public abstract class BaseLoginActivity extends BaseActivity {

    private MainApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MainApplication) getApplication();
        app.addLoginActivity(this);
    }

    protected void finishLoginActivities(){
        app.finishLoginActivities();
    }
}
