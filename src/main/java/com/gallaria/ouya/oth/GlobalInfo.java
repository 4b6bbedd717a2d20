/*
 * Mutable static strings holding Flurry and Apsalar credentials and the OUYA developer id.
 */
package com.gallaria.ouya.oth;

public class GlobalInfo
{
    static public String FLURRY_ID      = "YOUR_FLURRY_API_KEY";
    static public String APSALAR_KEY    = "YOUR_APSALAR_KEY";
    static public String APSALAR_SECRET = "YOUR_APSALAR_SECRET";
    static public String OUYA_DEV_ID = "YOUR_OUYA_DEVELOPER_ID";
}
