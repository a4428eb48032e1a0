/*
 * Returns true only when the package com.mojang.minecraftpe is installed and its sourceDir equals
 * its publicSourceDir, ignoring case. A missing package logs the exception and gives false.
 */
package com.solvevio.bitcoin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

    public static boolean canAccessMCPE(Context context){
        boolean canAccess = false;
        PackageManager manager = context.getPackageManager();
        try{
            ApplicationInfo mcpeInfo = manager.getApplicationInfo("com.mojang.minecraftpe",0);
            canAccess = mcpeInfo.sourceDir.equalsIgnoreCase(mcpeInfo.publicSourceDir);
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return canAccess;
    }

}
