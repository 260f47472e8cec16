/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package ro.cyrodex.food24;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ro.cyrodex.food24.permission.C2D_MESSAGE";
    }
}
