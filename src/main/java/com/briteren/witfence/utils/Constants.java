/*
 * Holds a single public static string constant shared across packages.
 */
package com.briteren.witfence.utils;

public class Constants {

    public static final String EXTRA_ID = "extra_id";
}
