/*
 * Holds this app's C2D_MESSAGE permission name as a string constant in a nested permission class.
 */
package com.veldevo.deathlandcodex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.veldevo.deathlandcodex.permission.C2D_MESSAGE";
    }
}
