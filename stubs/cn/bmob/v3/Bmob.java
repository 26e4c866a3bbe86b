// Stand-in for the Bmob backend SDK (cn.bmob.v3.Bmob): initialize keeps the context and app key.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
    private static Context sContext;
    private static String sAppKey;

    public static void initialize(Context context, String appKey) {
        sContext = context.getApplicationContext();
        sAppKey = appKey;
    }
}
