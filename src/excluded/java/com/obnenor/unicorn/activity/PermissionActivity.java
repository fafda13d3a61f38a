/*
 * Checks whether WRITE_EXTERNAL_STORAGE is granted each time an onCreate overload runs and each
 * time a request result with this class's request code arrives, and hands every check result to a
 * ReplaySubject that callers get from storagePermissionObservable. requestStoragePermission shows
 * the system dialog only when the check fails. The dialog's answer returns through
 * onRequestPermissionsResult, which checks the permission again.
 */
package com.obnenor.unicorn.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.subjects.ReplaySubject;

public class PermissionActivity extends AppCompatActivity {

    private ReplaySubject<Boolean> storagePermissionSubject = ReplaySubject.g();

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        updateStoragePermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStoragePermission();
    }

    public boolean updateStoragePermission() {
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        storagePermissionSubject.a_(granted);
        return granted;
    }

    public void requestStoragePermission() {
        // Checking first avoids showing the dialog when the permission is already held, and the
        // check also passes the current state to the subject.
        if(!updateStoragePermission()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    SAVE_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SAVE_IMAGE_REQUEST_CODE: {
                // Reads the permission again instead of using grantResults, so the subject
                // receives the state as it stands after the dialog closes.
                updateStoragePermission();
            }
            break;
        }
    }

    public ReplaySubject<Boolean> storagePermissionObservable() {
        return storagePermissionSubject;
    }

    /**
     * Ties the request made in requestStoragePermission to its result; results with any other code
     * are ignored.
     */
    private static final int SAVE_IMAGE_REQUEST_CODE = 936;
}
