/*
 * Checks by reflection whether an object's class has a public, no-argument method of a given name;
 * a null object yields false.
 */
package com.gallaria.ouya.oth;

class Utils
{
    public static boolean methodExists(Object obj,String methName)
    {
        try
        {
            final Class<?> cls = obj.getClass();
            cls.getMethod(methName);
            return true;
        }
        catch (final Exception e) { }
        return false;
    }
}
