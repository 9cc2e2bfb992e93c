/*
 * Reads the FLAG_DEBUGGABLE bit from the app's ApplicationInfo and caches it in a static flag;
 * initDebuggable must run before the debuggable field reflects the build, and until then it stays
 * false.
 */
package com.telvitix.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppDebugUtils{  
      
    public static boolean debuggable = false;  
      
    public static void initDebuggable(Context context) {  
        debuggable = checkDebuggable(context);   
    }  
  
    /**  
     * 检查当前context对应的App是处于debug模式还是release模式  
     * @param context 应用程序Context  
     * @return true--->debug模式,false--->release模式  
     */  
    public static boolean checkDebuggable(Context context) {  
        boolean result = false;   
        try {  
           ApplicationInfo info = context.getApplicationInfo();   
           // Any exception leaves result false, so a failed check reads as a release build.
           result = ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);   
        }catch(Exception e) {   
         
        }   
        return result;  
   }  
  
}
