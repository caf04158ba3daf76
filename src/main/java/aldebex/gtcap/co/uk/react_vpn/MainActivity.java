/*
 * Hosts the React Native app as the only content view of a plain Activity and wires the native
 * side around it. onCreate shows the splash screen, sets up Freshchat and a Facebook callback
 * manager, then builds a ReactInstanceManager with the bundled JS and every native package,
 * including the VPN and in-app helper packages, and starts the reactvpn component. Activity
 * results, back presses and pause, resume and destroy events are then forwarded to that manager.
 * onDestroy tears the manager down, unmounts the root view and asks the VPN package to unregister
 * its module.
 */
package aldebex.gtcap.co.uk.react_vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.appsflyer.reactnative.RNAppsFlyerPackage;
import com.chirag.RNMail.RNMail;
import com.facebook.CallbackManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.horcrux.svg.SvgPackage;
import com.idehub.Billing.InAppBillingBridgePackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.oblador.keychain.KeychainPackage;
import com.sudoplz.reactnativeamplitudeanalytics.RNAmplitudeSDKPackage;

import io.invertase.firebase.RNFirebasePackage;
import io.invertase.firebase.analytics.RNFirebaseAnalyticsPackage;

import org.devio.rn.splashscreen.SplashScreen;
import org.devio.rn.splashscreen.SplashScreenReactPackage;

public class MainActivity extends Activity implements DefaultHardwareBackBtnHandler {

    /**
     * Request code that onActivityResult checks for the overlay-permission case on Android M and
     * later.
     */
    private final int OVERLAY_PERMISSION_REQ_CODE = 1;

    /**
     * Created in onCreate before the React packages so FBSDKPackage can be given it, and handed
     * every activity result so Facebook SDK callbacks fire.
     */
    CallbackManager callbackManager;

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    /**
     * Kept as a field rather than created inline in the builder, so onDestroy can reach the same
     * instance to unregister its module.
     */
    private VPNModulePackage vpnModulePackage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shown before super.onCreate so the splash covers the time the JS bundle takes to load;
        // SplashScreenReactPackage below lets the JS side hide it.
        SplashScreen.show(this);
        super.onCreate(savedInstanceState);

        FreshchatConfig freshchatConfig =
                new FreshchatConfig("YOUR_FRESHCHAT_APP_ID",
                        "YOUR_FRESHCHAT_APP_KEY");

        callbackManager = CallbackManager.Factory.create();

        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);

        vpnModulePackage = new VPNModulePackage();

        mReactRootView = new ReactRootView(this);
        // JS is loaded from the bundled asset rather than a dev server, and developer support
        // follows BuildConfig.DEBUG, which is false here; each addPackage makes that library's
        // native modules callable from JS.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(new LottiePackage())
                .addPackage(new KeychainPackage())
                .addPackage(new RNI18nPackage())
                .addPackage(new RNAmplitudeSDKPackage(this.getApplication()))
                .addPackage(new RNFirebasePackage())
                .addPackage(new RNFirebaseAnalyticsPackage())
                .addPackage(new RNDeviceInfo())
                .addPackage(new SvgPackage())
                .addPackage(vpnModulePackage)
                .addPackage(new InAppUtilsPackage())
                .addPackage(new RNMail())
                .addPackage(new RNAppsFlyerPackage(getApplication()))
                .addPackage(new InAppBillingBridgePackage())
                .addPackage(new SplashScreenReactPackage())
                .addPackage(new FBSDKPackage(this.callbackManager))
                .setUseDeveloperSupport(BuildConfig.DEBUG)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        // The component name must match the name the JS bundle registers with AppRegistry, or the
        // app cannot start.
        mReactRootView.startReactApplication(mReactInstanceManager, "reactvpn", null);
        setContentView(mReactRootView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(this);
        }

        // Every result, not only the overlay request, goes first to React modules and then to the
        // Facebook callback manager.
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * React calls this when JS does not handle a back press, so the platform's default back
     * behaviour still runs.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mReactInstanceManager != null) {
            // Passing this activity as the back-button handler is what lets React call
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The manager is told the host is gone before it is destroyed; afterwards the root view is
        // unmounted and the VPN package unregisters its module.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
            mReactInstanceManager.destroy();
        }

        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }

        if (vpnModulePackage != null) {
            vpnModulePackage.unregisterReactModule();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to JS first; if JS does not consume them, React falls back to
        // invokeDefaultOnBackPressed.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key opens the React developer menu and is consumed; any other key
        // takes the default path.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
