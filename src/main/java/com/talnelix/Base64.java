package com.talnelix;

/**
 * Base64 decoding for the AR module; the flags are those of android.util.Base64 (0 is DEFAULT).
 */
public class Base64
{
    public static byte[] decode(String str, int flags)
    {
        return android.util.Base64.decode(str, flags);
    }
}
