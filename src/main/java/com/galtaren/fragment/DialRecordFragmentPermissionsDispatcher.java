/*
 * Checks for the READ_CALL_LOG permission on behalf of DialRecordFragment and calls its loadDate
 * once the permission is granted. loadDateWithCheck either loads at once or requests the
 * permission with code 2. The fragment forwards the result to onRequestPermissionsResult, which
 * routes it for that code to loadDate, readCallDenied or neveraskagain.
 */
package com.galtaren.fragment;

import permissions.dispatcher.PermissionUtils;

final class DialRecordFragmentPermissionsDispatcher {
    private static final int REQUEST_LOADDATE = 2;
    private static final String[] PERMISSION_LOADDATE = new String[]{"android.permission.READ_CALL_LOG"};

    private DialRecordFragmentPermissionsDispatcher() {
    }

    static void loadDateWithCheck(DialRecordFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LOADDATE)) {
            target.loadDate();
        } else {
            target.requestPermissions(PERMISSION_LOADDATE, REQUEST_LOADDATE);
        }
    }

    static void onRequestPermissionsResult(DialRecordFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADDATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadDate();
                } else {
                    // A denial with no rationale to show is treated as never-ask-again; otherwise
                    // the fragment is told it can ask again.
                    if (!target.shouldShowRequestPermissionRationale(PERMISSION_LOADDATE[0])) {
                        target.neveraskagain();
                    } else {
                        target.readCallDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
