/*
 * Declares a custom permission name as a string constant.
 */
package com.pritevo.smartretail;

public final class Manifest {
    public static final class permission {
        public static final String smartretail = "getui.permission.GetuiService.com.pritevo.smartretail";
    }
}
