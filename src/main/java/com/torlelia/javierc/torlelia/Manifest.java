/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.torlelia.javierc.torlelia;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="com.torlelia.javierc.torlelia.permission.C2D_MESSAGE";
    }
}
