/*
 * Hands T the application context at start, before any coloured toast is shown.
 */
package com.ly.jwapp.base;

import android.app.Application;

import com.ly.jwapp.myview.toast.T;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        T.init(this);
    }
}
