/*
 * Stand-in for the HiPermission library: checks a list of Android runtime permissions and asks
 * for the missing ones. When all are granted it reports onGuarantee for each and onFinish at
 * once. Otherwise a headless support Fragment (tag TAG) asks Android for the missing ones and
 * reports onGuarantee/onDeny per permission, then onFinish (all granted) or onClose. A context
 * that is not a FragmentActivity cannot ask: the missing ones are denied and onClose follows.
 */
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    public static final String TAG = "HiPermission";

    private final Context context;
    private List<PermissonItem> items = new ArrayList<PermissonItem>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissonItem> items) {
        this.items = items;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        List<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            String permission = items.get(i).permission;
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                positions.add(i);
            }
        }
        if (missing.isEmpty()) {
            for (int i = 0; i < items.size(); i++) callback.onGuarantee(items.get(i).permission, i);
            callback.onFinish();
        } else if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = missing.toArray(new String[0]);
            fragment.positions = positions;
            fragment.callback = callback;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitAllowingStateLoss();
        } else {
            for (int i = 0; i < missing.size(); i++) callback.onDeny(missing.get(i), positions.get(i));
            callback.onClose();
        }
    }

    /** Asks Android for the missing permissions once it is added, and reports the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        List<Integer> positions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created after a restart: the request it belonged to is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            boolean all = grantResults.length == permissions.length;
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGuarantee(permissions[i], positions.get(i));
                } else {
                    all = false;
                    callback.onDeny(permissions[i], positions.get(i));
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (all) callback.onFinish();
            else callback.onClose();
        }
    }
}
