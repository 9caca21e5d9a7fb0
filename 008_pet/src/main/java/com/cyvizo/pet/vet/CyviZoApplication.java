/*
 * Keeps a static reference to the Application so that getContext can hand out a context from
 * anywhere. It also records a foreground flag in cycle and an integer in the static result2. cycle
 * becomes 1 on ON_CREATE or ON_START and 0 on ON_PAUSE, but only when a lifecycle this object
 * observes invokes the annotated handlers.
 */
package com.cyvizo.pet.vet;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class CyviZoApplication extends Application implements LifecycleObserver
{
    /**
     * Null until onCreate runs, so getContext returns null before then.
     */
    private static CyviZoApplication instance;

    public static Context getContext() {
        // .. getContext() 메소드를 통해 전역에서 Context를 가져가서 사용할 수 있다.
        return instance;
    }
    int cycle = 0;

    public int getEventLifecycle() {
        return cycle;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onAppForegrounded()
    {
        cycle = 1;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded2()
    {
        cycle = 1;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppPaused() {
        cycle = 0;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onAppDestory() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ProcessLifecycleOwner.get().getLifecycle();
    }

    public String ACCESS_TOKEN = "access_token";


    /**
     * Static, so one value is shared across the process; setResult and onAppForegrounded2(int)
     * both overwrite it.
     */
    public static int result2 = 0;
    public int onAppForegrounded2(int result) {
        setResult(result);
        return result;
    }

    public void setResult(int result) {
        result2 = result;
    }
    public int GetonAppForegrounded() {
        return result2;
    }
}
