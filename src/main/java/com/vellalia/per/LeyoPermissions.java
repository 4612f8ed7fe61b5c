/*
 * Collects permission names and asks for the ones not yet held. request() either answers at once
 * or passes the names and the callback to a new PermissionFragment before adding it. The fragment
 * asks the system in onCreate. Its result handler splits the answer into granted and denied lists,
 * calls the callback and then removes the fragment.
 */
package com.vellalia.per;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions. The answer reaches the OnPermission through a headless fragment
 * added to the activity, so the activity need not forward onRequestPermissionsResult.
 */
public class LeyoPermissions {

    private final Activity mActivity;
    /**
     * Accumulates across calls to permission() and keeps duplicates.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private LeyoPermissions(Activity activity) {
        mActivity = activity;
    }

    public static LeyoPermissions with(Activity activity) {
        return new LeyoPermissions(activity);
    }

    public LeyoPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Calls hasPermission(..., true) at once when everything is granted already; otherwise asks
     * for the missing permissions and calls back once the user has answered.
     */
    public void request(OnPermission callback) {
        // With no names at all the check passes, so the callback gets an empty list with isAll
        // true.
        if (isHasPermission(mActivity, mPermissions.toArray(new String[0]))) {
            callback.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // These fields must be set before the fragment is added, because its onCreate reads them;
        // a fragment the system recreates has neither field set.
        fragment.mPermissions = mPermissions.toArray(new String[0]);
        fragment.mCallback = callback;
        // The fragment is added without a view or tag, and commitAllowingStateLoss lets the add go
        // through even after the activity has saved its state.
        mActivity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class PermissionFragment extends Fragment {
        private static final int REQUEST_CODE = 1024;
        String[] mPermissions;
        OnPermission mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // Recreated by the system without its request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Asking through the fragment sends the answer to this fragment's own
            // onRequestPermissionsResult.
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // Becomes true as soon as any denied permission returns false from
            // shouldShowRequestPermissionRationale.
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                // grantResults lines up with permissions by index.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    never |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            // A mixed answer calls both callbacks: for a and b with only a granted,
            // hasPermission([a], false) runs and then noPermission([b], never).
            if (!granted.isEmpty()) {
                mCallback.hasPermission(granted, denied.isEmpty());
            }
            // An empty answer, which Android delivers when the request is interrupted, calls
            // neither callback.
            if (!denied.isEmpty()) {
                mCallback.noPermission(denied, never);
            }
            // The fragment is removed after answering, so every request() adds a fresh fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
