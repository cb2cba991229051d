/*
 * Gates LoginActivity callbacks behind runtime permissions. Each WithCheck method calls its
 * activity callback immediately when every permission in its group is held; otherwise it requests
 * the group under that group's code. onRequestPermissionsResult maps the code back and calls the
 * same callback only when verifyPermissions accepts the results, and denial triggers no callback
 * here.
 */
package com.galtaren.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
  /**
   * The request codes 0 and 1 are what onRequestPermissionsResult uses to tell the two groups
   * apart.
   */
  private static final int REQUEST_LOADUUID = 0;

  private static final String[] PERMISSION_LOADUUID = new String[] {"android.permission.READ_PHONE_STATE"};

  private static final int REQUEST_LOADSTORAGE = 1;

  private static final String[] PERMISSION_LOADSTORAGE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private LoginActivityPermissionsDispatcher() {
  }

  static void loadUuidWithCheck(LoginActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADUUID)) {
      target.loadUuid();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOADUUID, REQUEST_LOADUUID);
    }
  }

  static void loadStorageWithCheck(LoginActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADSTORAGE)) {
      target.loadStorage();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOADSTORAGE, REQUEST_LOADSTORAGE);
    }
  }

  /**
   * Codes other than the two groups are ignored.
   */
  static void onRequestPermissionsResult(LoginActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOADUUID:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.loadUuid();
      }
      break;
      case REQUEST_LOADSTORAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.loadStorage();
      }
      break;
    }
  }
}
