/*
 * Holds the custom C2D_MESSAGE permission string as a constant for Java code.
 */
package aldebex.gtcap.co.uk.react_vpn;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.oneonone.anonine.permission.C2D_MESSAGE";
    }
}
