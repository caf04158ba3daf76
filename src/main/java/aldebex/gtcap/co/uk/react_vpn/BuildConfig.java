package aldebex.gtcap.co.uk.react_vpn;

public final class BuildConfig {
    // Fields from the variant
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.oneonone.anonine";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "anonine_prod";
    public static final int VERSION_CODE = 30146;
    public static final String VERSION_NAME = "3.0.146";
}
