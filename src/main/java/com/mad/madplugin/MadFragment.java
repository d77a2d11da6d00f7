/*
 * Hosts a headless, retained fragment on the Unity activity that turns a joined permission string
 * into one runtime permission request and reports the outcome to a single delegate.
 * requestPermission stores the delegate and builds the list of permissions not yet granted. It
 * then either answers at once or asks the system on the UI thread. onRequestPermissionsResult
 * collects the denied names, calls the stored delegate and clears it. The fragment must be
 * attached through create before a request, because both the grant checks and the request go
 * through getActivity().
 */
package com.mad.madplugin;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class MadFragment extends Fragment {
    public final static String TAG = "MadFragment";
    /**
     * Marks results that belong to this fragment; results with any other code are handed to the
     * superclass.
     */
    private final int REQUEST_PERMISSION = 362600;
    /**
     * Only one pending request is tracked: a new call replaces this delegate, and it is cleared
     * once a result is delivered.
     */
    private RequestPermissionDelegate _requestPermissionDelegate = null;

    public static MadFragment create() {
        MadFragment madFragment = new MadFragment();
        madFragment.init();

        return madFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the stored delegate alive if the activity is recreated
        // while a request is pending.
        setRetainInstance(true);
    }

    // attach to UnityPlayerActivity
    private void init() {
        // Added without a view under TAG; commit is asynchronous, so the fragment is attached only
        // after the transaction runs on the main thread.
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(this, TAG).commit();
    }

    //////////////////////////////////////////////////////////
    // permission Util///
    //////////////////////////////////////////////////////////
    public interface RequestPermissionDelegate {
        void onRequestPermissionResult(boolean isAllAllow, String[] denyPermissions);
    }

    /**
     * Expects names joined by "|" or ",", or a single name; for example "A|B" requests A and B if
     * neither is granted yet.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(String joinedPermissions, RequestPermissionDelegate delegate) {
        if(MadPlugin.getPluginDebug())
        {
            Log.d(TAG, "requestPermission :"+joinedPermissions);
        }

        _requestPermissionDelegate = delegate;

        final String[] requestPermissionNames = makeRequestPermissionList(joinedPermissions);
        if(null == requestPermissionNames)
        {
            if(MadPlugin.getPluginDebug())
            {
                Log.d(TAG, "request result : true(requestPermissionNames == null)");
            }

            // When nothing is missing, including null or empty input, the delegate hears success
            // at once, on the calling thread, with no system prompt.
            _requestPermissionDelegate.onRequestPermissionResult(true, null);
            return;
        }

        // The request is posted to the UI thread, so its outcome always arrives later through
        // onRequestPermissionsResult.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(MadPlugin.getPluginDebug())
                {
                    Log.d(TAG, "requestPermission  count :"+requestPermissionNames.length);
                }

                // request permission
                requestPermissions(requestPermissionNames, REQUEST_PERMISSION);
            }
        });
    }

    /**
     * Returns only the names not yet granted, without duplicates, or null when that set is empty
     * or the input is null or empty.
     */
    private String[] makeRequestPermissionList(String joinedPermissions)
    {
        String[] result = null;
        if(MadPlugin.getPluginDebug())
        {
            Log.d(TAG, "makeRequestPermissionList() ss :"+joinedPermissions);
        }
        if( (joinedPermissions == null) || (joinedPermissions.isEmpty())){
            if(MadPlugin.getPluginDebug()) {
                Log.d(TAG, "result null");
            }
            return result;
        }

        String[] permissions = null;
        // 잘못된 joinedPermissions, 즉 합쳐져 있다면 구분
        if(joinedPermissions.contains("|")) {
            // The pipe is checked first, so "A|B,C" yields "A" and "B,C", and the second entry is
            // then checked as one name.
            permissions = joinedPermissions.split("\\|");
        }else if(joinedPermissions.contains(",")) {
            permissions = joinedPermissions.split(",");
        }

        if(null == permissions)
        {
            if(MadPlugin.getPluginDebug())
            {
                Log.d(TAG, "permissions == null");
            }
            // With no separator, the whole string is treated as a single permission name.
            permissions = new String[1];
            permissions[0] = joinedPermissions;
        }
        if(MadPlugin.getPluginDebug())
        {
            Log.d(TAG, "permissions count : "+permissions.length);
        }

        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < permissions.length; ++i) {
            int hasPermission = ContextCompat.checkSelfPermission(getActivity(), permissions[i]);
            // Granted names are dropped and repeats skipped; for example, "A,A,B" with B already
            // granted yields just [A].
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                // list에 없으면 추가
                if(!list.contains(permissions[i]))
                {
                    list.add(permissions[i]);
                }

            }
        }

        if(list.isEmpty())
        {
            if(MadPlugin.getPluginDebug()) {
                Log.d(TAG, "result null");
            }
        }else {
            result = list.toArray(new String[list.size()]);
            if(MadPlugin.getPluginDebug()) {
                Log.d(TAG, "makeRequestPermissionList() ee result count : " + result.length);
            }
        }

        return result;
    }

    // 결과 콜백
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(MadPlugin.getPluginDebug())
        {
            Log.d(TAG, "onRequestPermissionsResult() ss");
        }
        if (requestCode != REQUEST_PERMISSION) {
            if(MadPlugin.getPluginDebug())
            {
                Log.d(TAG, "onRequestPermissionsResult() requestCode != REQUEST_PERMISSION");
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Names whose result is PERMISSION_DENIED; these are passed to the delegate on
            // failure.
            ArrayList<String> reqFailList = new ArrayList<String>();

            for (int i=0; i<grantResults.length; i++) {

                // 하나라도 거부한다면.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                    if(MadPlugin.getPluginDebug())
                    {
                        Log.d(TAG, "request fail() "+permissions[i] );
                    }
                    reqFailList.add(permissions[i]);
                }
            }

            // A result that arrives with no stored delegate, such as one already answered, is only
            // logged.
            if(null == _requestPermissionDelegate)
            {
                if (MadPlugin.getPluginDebug()) {
                    Log.d(TAG, "onRequestPermissionsResult() _requestPermissionDelegate == null");
                }
            }else
            {
                // An interrupted request delivers empty arrays, which is no grant.
                if(reqFailList.isEmpty() && grantResults.length > 0) {
                    if (MadPlugin.getPluginDebug()) {
                        Log.d(TAG, "request success");
                    }
                    _requestPermissionDelegate.onRequestPermissionResult(true, null);
                }else
                {
                    // Failure reports the denied names; for an interrupted request this array is
                    // empty.
                    _requestPermissionDelegate.onRequestPermissionResult(false, reqFailList.toArray(new String[reqFailList.size()]));
                }

                // Cleared so a later result with the same code cannot reach a delegate that was
                // already answered.
                _requestPermissionDelegate = null;
                if (MadPlugin.getPluginDebug()) {
                    Log.d(TAG, "onRequestPermissionsResult() ee");
                }
            }
        }
    }
}
