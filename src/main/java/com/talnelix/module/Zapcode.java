/*
 * A Module whose create() passes its stored deep link string to native code to build the module.
 */
package com.talnelix.module;

public class Zapcode extends Module
{
    private String  mDeepLink  = "";
    
    public Zapcode(String deepLink_)
    {
        mDeepLink = deepLink_;
    }
    
    public void create()
    {
        nativeConstructModule(mDeepLink);
    }

    public native void nativeConstructModule(String deepLink);    
}
