/*
 * Exposes the C2D_MESSAGE permission name as a nested constant, matching the valralio Manifest's
 * string.
 */
package localplugin.seed.com.localpluginproj;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.app.permission.C2D_MESSAGE";
    }
}
