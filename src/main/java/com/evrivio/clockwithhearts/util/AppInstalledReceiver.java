/*
 * Reacts to broadcasts by checking whether a newly added package's name contains one of four fixed
 * package prefixes. On a match it starts that package's own services.ZombieService with a boolean
 * "Timmy" extra set to true.
 */
package com.evrivio.clockwithhearts.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class AppInstalledReceiver extends BroadcastReceiver {

    private String[] PACKAGE_PREFIXES = {"com.jb.gokeyboard.theme.", "com.zeroteam.zerolauncher.", "com.jb.gosms.", "com.gau.go.launcherex."};
    private String packageName = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
            packageName = intent.getData().getSchemeSpecificPart();
        }
        checkForThemePackage(context);
    }

    private void checkForThemePackage(Context context){
        for (String themePackage : PACKAGE_PREFIXES) {
            // The test is contains, not startsWith, so a prefix anywhere in the name matches; for
            // example "com.jb.gosms.x" starts com.jb.gosms.x.services.ZombieService.
            if (packageName != null && packageName.contains(themePackage)) {
                Intent i = new Intent();
                i.putExtra("Timmy", true);
                i.setComponent(new ComponentName(packageName, packageName + ".services.ZombieService"));
                context.startService(i);
            }
        }
    }



}
