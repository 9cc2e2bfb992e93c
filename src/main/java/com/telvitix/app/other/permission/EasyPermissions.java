/*
 * Wraps runtime permission checks and requests. requestPermissions may first show a rationale
 * dialog, then asks the system through either a support Fragment or the activity. The host passes
 * the system result into onRequestPermissionsResult, which splits it into granted and denied
 * lists, calls each receiver's callbacks and, only when everything was granted, invokes the
 * receiver's matching annotated methods by reflection. somePermissionPermanentlyDenied tells
 * whether a denial can still be asked about again.
 */
package com.telvitix.app.other.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限
 *
 * requestPermissions takes an Activity, a support Fragment, or a Context that is an Activity.
 * The result goes back through onRequestPermissionsResult to the PermissionCallbacks of the
 * receivers, and when every permission is granted the receivers' methods annotated with
 * AfterPermissionGranted(requestCode) run.
 */
public class EasyPermissions {

    /**
     * Extending the compat result callback gives an implementing host an
     * onRequestPermissionsResult, which is the place to forward the system result into this class.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Returns false at the first permission that is not granted. With no perms the loop never
     * runs, so the result is true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the system says a rationale should be shown, the rationale is shown first and the
     * request follows its confirm button; otherwise the request goes out at once.
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode,
                                          final String... perms) {
        // The host is resolved once to the activity that the rationale check and the dialog both
        // use; a Fragment host uses its attached activity.
        Activity activity = getActivity(host);
        boolean showRationale = false;
        for (String perm : perms) {
            // The || short-circuits, so once one permission needs a rationale the rest are not
            // queried, and a single such permission shows the dialog for the whole request.
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (showRationale) {
            // Not cancelable, so the user has to choose. Confirm sends the real request; cancel
            // reports every permission as denied without asking the system.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeRequest(host, requestCode, perms);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A host that does not implement PermissionCallbacks gets no notice of
                            // the cancel.
                            if (host instanceof PermissionCallbacks) {
                                ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                            }
                        }
                    })
                    .show();
        } else {
            executeRequest(host, requestCode, perms);
        }
    }

    private static void executeRequest(Object host, int requestCode, String... perms) {
        // A support Fragment makes the request itself, so the result arrives at the fragment's own
        // onRequestPermissionsResult; any other host requests through its activity.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            // A host that is neither a Fragment nor an Activity fails the cast in getActivity with
            // a ClassCastException.
            ActivityCompat.requestPermissions(getActivity(host), perms, requestCode);
        }
    }

    /**
     * Reads permissions and grantResults index by index, so grantResults must be at least as long
     * as permissions. Example: [CAMERA, STORAGE] with [GRANTED, DENIED] gives granted [CAMERA] and
     * denied [STORAGE]; each callbacks receiver gets both calls, and no annotated method runs.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // An empty permissions array, as for an interrupted request, leaves both lists empty, so
        // no callback and no annotated method runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Every receiver gets the same two lists, and one receiver can get both callbacks, granted
        // first and then denied.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // This check runs for every receiver, whether or not it implements
            // PermissionCallbacks; a partial grant runs nothing.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /**
     * True when a denied permission will not be asked for again, i.e. the system no longer shows
     * a rationale for it.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        // Pass only permissions that were denied after being asked for. A granted permission, or
        // one never requested, also makes shouldShowRequestPermissionRationale false and would
        // count here as permanently denied.
        for (String perm : perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks from the receiver's class up to, but not including, Object, so annotated methods
     * declared in superclasses run too, private ones included, through setAccessible. Only
     * no-argument methods whose annotation value equals requestCode are invoked. The first failure
     * is rethrown inside a RuntimeException and stops the remaining methods.
     */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        Class clazz = receiver.getClass();
        while (clazz != null && clazz != Object.class) {
            for (Method method : clazz.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        // An exception thrown by the invoked method arrives wrapped in an
                        // InvocationTargetException, which then becomes the cause of the
                        // RuntimeException below.
                        method.invoke(receiver);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * A detached Fragment returns a null activity here, and any other non-Activity host throws
     * ClassCastException at the cast.
     */
    private static Activity getActivity(Object host) {
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return (Activity) host;
    }
}
