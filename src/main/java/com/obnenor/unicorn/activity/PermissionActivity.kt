/*
 * Tracks whether the write-external-storage and camera permissions are granted and publishes each
 * status on its own BehaviorSubject. Statuses are rechecked and emitted on every onStart, on each
 * request call and when the system returns a permission answer. Subscribers therefore see
 * up-to-date values after the user changes a grant in a dialog or in settings, and BehaviorSubject
 * hands the latest status to late subscribers.
 */
package com.obnenor.unicorn.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.subjects.BehaviorSubject

abstract class PermissionActivity : AdsActivity() {

    companion object {
        private const val UNICORN_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 936
        private const val UNICORN_PERMISSIONS_REQUEST_CAMERA = 937
    }

    val storagePermissionStatus: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()
    val cameraPermissionStatus: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The component injects this activity before super.onCreate runs.
        activityComponent.injectPermissionActivity(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * grantResults is not read; the permission is rechecked with checkSelfPermission instead, and
     * request codes other than the two below are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            UNICORN_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE -> checkStoragePermission()
            UNICORN_PERMISSIONS_REQUEST_CAMERA -> checkCameraPermission()
        }
    }

    /**
     * Queries the current grant, emits it on storagePermissionStatus and returns it, so every
     * check also notifies observers.
     */
    private fun checkStoragePermission(): Boolean {
        val permission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        storagePermissionStatus.onNext(permission)
        return permission
    }

    private fun checkCameraPermission(): Boolean {
        val permission = (ContextCompat.checkSelfPermission(this,
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        cameraPermissionStatus.onNext(permission)
        return permission
    }

    override fun onStart() {
        super.onStart()
        checkStoragePermission()
        checkCameraPermission()
    }

    /**
     * Emits the current camera status first, and only when it is false opens the system dialog.
     * Example: a denied camera emits false, then a grant in the dialog leads through
     * onRequestPermissionsResult to an emitted true.
     */
    fun requestCameraPermission() {
        if (!checkCameraPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                UNICORN_PERMISSIONS_REQUEST_CAMERA
            )
        }
    }

    fun requestStoragePermission() {
        if (!checkStoragePermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                UNICORN_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
            )
        }
    }
}
