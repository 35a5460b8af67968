package com.rallatra.gyaanschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for Play services' instance-id token service, a host program on a device that this
 * machine lacks. Installed by the start, it answers each token request broadcast with a token made
 * from the installation id the request carries.
 */
public class PlayServicesTokenService extends BroadcastReceiver {
    private static final String PACKAGE = "com.google.android.gms";
    private static final String TOKEN_REQUEST = "com.google.iid.TOKEN_REQUEST";

    /** Makes the package known with a version that asks by broadcast, and listens for the requests. */
    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 11000000;
        info.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        // Other Play services clients (ads) read the package's own preferences from its data folder.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory().create(PACKAGE).toString();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(info);
        ComponentName receiver = new ComponentName(PACKAGE, PACKAGE + ".iid.InstanceIdReceiver");
        packageManager.addReceiverIfNotPresent(receiver);
        packageManager.addIntentFilterForReceiver(receiver, new IntentFilter(TOKEN_REQUEST));
        app.registerReceiver(new PlayServicesTokenService(), new IntentFilter(TOKEN_REQUEST));
    }

    @Override
    public void onReceive(Context context, Intent request) {
        Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        answer.putExtra("registration_id", request.getStringExtra("kid") + ":token-" + request.getStringExtra("appid"));
        Message message = Message.obtain();
        message.obj = answer;
        try {
            ((Messenger) request.getParcelableExtra("google.messenger")).send(message);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
