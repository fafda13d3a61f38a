/*
 * Sets up the application process: multidex is installed when the base context attaches, and
 * onCreate then starts Crashlytics and Answers, records the static instance, builds the root
 * dependency component and runs the event tracking, Firebase and SDK initializers in that order.
 * Three subcomponents are made lazily from the root component on the first getter call and cached
 * in fields until the matching release method clears them, after which the next getter builds a
 * fresh one with a new module. All getters dereference appComponent, so they rely on onCreate
 * having run first.
 */
package com.obnenor.unicorn;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.obnenor.unicorn.analytics.EventTracker;
import com.obnenor.unicorn.di.component.AppComponent;
import com.obnenor.unicorn.di.component.AppComponentBuilder;
import com.obnenor.unicorn.di.component.FragmentSubcomponent;
import com.obnenor.unicorn.di.component.MainActivitySubcomponent;
import com.obnenor.unicorn.di.component.ServiceSubcomponent;
import com.obnenor.unicorn.di.module.AppModule;
import com.obnenor.unicorn.di.module.DataModule;
import com.obnenor.unicorn.di.module.NetworkModule;
import com.obnenor.unicorn.di.module.SessionModule;
import com.obnenor.unicorn.di.module.SettingsModule;
import com.obnenor.unicorn.sdk.SdkInitializer;
import com.obnenor.unicorn.utils.AppFont;
import com.obnenor.unicorn.utils.BitmapMemoryCache;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

public class App extends MultiDexApplication {
    private static App instance;
    private AppComponent appComponent;
    private MainActivitySubcomponent dataComponent;
    private FragmentSubcomponent settingsComponent;
    private ServiceSubcomponent sessionComponent;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes in secondary dex files load before any
        // code that refers to them runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate(){
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        // Until this assignment runs, getInstance returns null.
        instance = this;

        new AppFont(this);

        // The component must exist before the getters are used, because they call it without a
        // null check.
        initAppComponent();
        initPlaceholder();
        EventTracker.initialize(this);
        FirebaseApp.initializeApp(this);
        SdkInitializer.initialize(this);
    }

    @Override
    public void onLowMemory() {
        // The bitmap cache is emptied before the superclass is notified.
        BitmapMemoryCache.getInstance().clearBitmaps();

        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on real devices SDK termination
        // here is not guaranteed to happen.
        SdkInitializer.terminate();
        super.onTerminate();
    }

    private void initPlaceholder() {
    }

    public static App getInstance() {
        return instance;
    }

    private void initAppComponent(){
        // The AppModule receives this application, and a new NetworkModule supplies the network
        // bindings.
        appComponent = AppComponentBuilder.builder()
                .initialize(new AppModule(this))
                .networkModule(      new NetworkModule())
                .build();
    }

    /**
     * The first call builds the subcomponent with a new DataModule, and later calls return the
     * same cached object.
     */
    public MainActivitySubcomponent getDataComponent(){
        if (dataComponent == null){
            dataComponent = appComponent.mainActivityComponent(new DataModule());
        }
        return dataComponent;
    }

    /**
     * Clearing the field only drops this holder's reference; objects already obtained stay alive,
     * and the next getDataComponent call builds a new subcomponent.
     */
    public void releaseDataComponent(){
        if (dataComponent != null){
            dataComponent = null;
        }
    }

    public FragmentSubcomponent getSettingsComponent(){
        if (settingsComponent == null){
            settingsComponent = appComponent.fragmentComponent(new SettingsModule());
        }
        return settingsComponent;
    }

    public void releaseSettingsComponent(){
        if (settingsComponent != null){
            settingsComponent = null;
        }
    }

    public ServiceSubcomponent getSessionComponent(){
        if (sessionComponent == null){
            sessionComponent = appComponent.serviceComponent(new SessionModule());
        }
        return sessionComponent;
    }

    public void releaseSessionComponent(){
        if (sessionComponent != null){
            sessionComponent = null;
        }
    }
}
