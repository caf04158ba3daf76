/*
 * Exposes a React Native module named "VPN" that lets JavaScript ask for Android VPN consent,
 * start and stop the OpenVPN service, and open support chat, FAQ, store review and log-file
 * features. connect and installProfile store the caller's promise in activePromise. When
 * VpnService.prepare returns a consent intent, they launch it for result, and the activity
 * listener later settles that same promise, so a second call before the first settles replaces the
 * stored promise. connect also stores the connection spec that startVPNService turns into intent
 * extras for OpenVPNService. The constructor registers this module with the connection-info and
 * logger singletons, and log lines reach JavaScript as device events through sendEvent.
 */
package aldebex.gtcap.co.uk.react_vpn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatCallbackStatus;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.UnreadCountCallback;
import com.oblador.keychain.cipherStorage.CipherStorage;

import de.blinkt.openvpn.TkVpnProfile;
import de.blinkt.openvpn.VpnConfig;
import de.blinkt.openvpn.VpnServer;
import de.blinkt.openvpn.core.OpenVPNService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class VPNModule extends ReactContextBaseJavaModule {
  /**
   * These request codes tell the two consent flows apart in onActivityResult. They must differ
   * from each other and from any other request code the host activity uses, and fit in 16 bits,
   * as compat activities reject larger ones.
   */
  private static final int VPN_CONNECT_REQUEST = 4671;
  private static final int VPN_INSTALL_PROFILE = 4672;

  private CipherStorage storage;

  /**
   * Kept for the package name in requestReview and the external cache directory in saveLogFile.
   */
  private ReactApplicationContext context;
  private VPNNotificationHandler handler;
  private VPNAllowedAppsProvider allowedAppsProvider;
  private VPNConfigStore configStorage;

  /**
   * Promise of the latest connect or installProfile call; startVPNService and onActivityResult
   * dereference it, so it must be set before either runs.
   */
  private Promise activePromise = null;
  /**
   * Written by connect before consent is requested and read by startVPNService after it, possibly
   * from onActivityResult; it keeps its last value after the service starts.
   */
  private VPNConnectSpec currentConnectionSpec = null;

  public VPNModule(ReactApplicationContext context) {
    super(context);
    this.context = context;
    // Registered here so the result of the consent dialog launched by connect or installProfile
    // comes back to this module.
    context.addActivityEventListener(activityEventListener);

    this.handler = new VPNNotificationHandler(getReactApplicationContext());
    this.allowedAppsProvider = new VPNAllowedAppsProvider();
    this.configStorage = new VPNConfigStore();

    // Both singletons are also passed to VpnServer.create below, and this registration lets them
    // reach the module; unregisterReactModule undoes it.
    VPNConnectionInfoStorage.getInstance().registerReactModule(this);
    VPNLogger.getInstance().registerReactModule(this);

    // Set up the VPN server with this module's providers
    VpnServer.create(
      handler,
      allowedAppsProvider,
      VPNConnectionInfoStorage.getInstance(),
      configStorage,
      VPNLogger.getInstance(),
      null
    );
  }

  @Override
  public String getName() {
    return "VPN";
  }

  /**
   * Rejects activePromise when connect has set no spec or no activity exists. Otherwise it packs
   * the spec into a VpnConfig (template, host, protocol, port) and a TkVpnProfile (username,
   * password) and starts OpenVPNService. It resolves true once startService returns, which means
   * the start was requested, not that the tunnel is up.
   */
  protected void startVPNService() {
    final ReactApplicationContext reactApplicationContext = getReactApplicationContext();
    final Intent intent = new Intent(reactApplicationContext, OpenVPNService.class);
    Activity currentActivity = getCurrentActivity();

    VPNConnectSpec spec = this.currentConnectionSpec;
    if (spec == null) {
      this.activePromise.reject("FAILED", "Connection config not set");
      return;
    }

    if (currentActivity == null) {
      this.activePromise.reject("FAILED", "Activity doesn't exist");
      return;
    }

    intent.putExtra("extra_vpn_config", new VpnConfig(
      spec.getTemplate(),
      spec.getHost(),
      spec.getProtocol(),
      spec.getPort()
    ));
    intent.putExtra("extra_profile", new TkVpnProfile(
      spec.getUsername(),
      spec.getPassword()
    ));

    currentActivity.startService(intent);

    this.activePromise.resolve(true);
  }

  /**
   * startService on an already running service delivers the intent to its onStartCommand, which is
   * how the disconnect action reaches it. Without an activity it returns silently, and disconnect
   * still resolves true.
   */
  protected void stopVPNService() {
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      return;
    }

    Intent intent = new Intent(context, OpenVPNService.class);
    intent.setAction("de.blinkt.openvpn.ACTION_DISCONNECT_VPN");
    currentActivity.startService(intent);

    // The exception is never thrown; it only captures the current call stack, which is printed to
    // text and sent after the marker line so the log shows which code path asked for shutdown.
    Exception shutdown = new Exception("Shutting down OpenVPN");
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    shutdown.printStackTrace(pw);
    logOpenVPNMessage("!!! App is shutting down OpenVPN");
    logOpenVPNMessage(sw.toString());
  }

  /**
   * Nothing in this class calls it, so whoever discards the module must, or both singletons keep
   * their reference to it.
   */
  public void unregisterReactModule() {
    VPNConnectionInfoStorage.getInstance().unregisterReactModule(this);
    VPNLogger.getInstance().unregisterReactModule(this);
  }

  /**
   * Emits on the RCTDeviceEventEmitter channel that JavaScript listens to; params may be null for
   * events without a payload.
   */
  public void sendEvent(String eventName, @Nullable WritableMap params) {
    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, params);
  }

  /**
   * Called for every activity result of the host; codes other than the two below fall through the
   * switch untouched. resultCode is not read: prepare is called again and a null return counts as
   * consent granted, so the outcome follows the system's actual permission state.
   */
  private final ActivityEventListener activityEventListener = new BaseActivityEventListener() {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
      boolean profileReady = VpnService.prepare(VPNModule.this.getReactApplicationContext()) == null;

      switch (requestCode) {
        case VPN_CONNECT_REQUEST:
          if (profileReady) {
            // startVPNService settles activePromise itself, so nothing is resolved here.
            VPNModule.this.startVPNService();
          } else {
            VPNModule.this.activePromise.reject("FAILED", "Failed to setup VPN");
          }
          break;
        case VPN_INSTALL_PROFILE:
          if (profileReady) {
            VPNModule.this.activePromise.resolve(true);
          } else {
            VPNModule.this.activePromise.reject("FAILED", "Failed to setup VPN");
          }
          break;
      }
    }
  };

  @Override
  public Map<String, Object> getConstants() {
    return new HashMap<>();
  }

  @ReactMethod
  public void isProfileInstalled(Promise promise) {
    // prepare returns null when this app already holds VPN consent, so "installed" here means
    // consent granted; no dialog is shown.
    boolean profileReady = VpnService.prepare(getReactApplicationContext()) == null;
    if (!profileReady) {
      promise.resolve(false);
    } else {
      promise.resolve(true);
    }
  }

  @ReactMethod
  public void getConnectionStatus(Promise promise) {
    promise.resolve(VPNConnectionInfoStorage.getInstance().lastReactState());
  }

  @ReactMethod
  public void installProfile(Promise promise) {
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      promise.reject("FAILED", "Activity doesn't exist");
      return;
    }

    // Stored before prepare so onActivityResult has a promise to settle if the dialog is launched.
    this.activePromise = promise;

    Intent intent = VpnService.prepare(getReactApplicationContext());
    if (intent != null) {
      currentActivity.startActivityForResult(intent, VPN_INSTALL_PROFILE);
    } else {
      promise.resolve(true);
    }
  }

  /**
   * Both paths end in startVPNService: directly when consent already exists, or from
   * onActivityResult after the dialog.
   */
  @ReactMethod
  public void connect(
    String template, String username, String password,
    String host, int port, String protocol,
    Promise promise) {
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      promise.reject("FAILED", "Activity doesn't exist");
      return;
    }

    this.activePromise = promise;
    // The spec constructor takes host, protocol and port first, an order unlike the method
    // parameters.
    this.currentConnectionSpec = new VPNConnectSpec(host, protocol, port, template, username, password);

    Intent intent = VpnService.prepare(getReactApplicationContext());
    if (intent != null) {
      currentActivity.startActivityForResult(intent, VPN_CONNECT_REQUEST);
    } else {
      this.startVPNService();
    }
  }

  /**
   * The promise settles only when the Freshchat callback fires, and the callback status is
   * ignored.
   */
  @ReactMethod
  public void getSupportNotificationCount(Promise promise) {
    Freshchat freshchat = Freshchat.getInstance(getReactApplicationContext());
    freshchat.getUnreadCountAsync(new UnreadCountCallback() {
      @Override
      public void onResult(FreshchatCallbackStatus freshchatCallbackStatus, int unreadCount) {
        promise.resolve(unreadCount);
      }
    });
  }

  @ReactMethod
  public void disconnect(Promise promise) {
    this.stopVPNService();
    promise.resolve(true);
  }

  @ReactMethod
  public void getSandboxMode(Promise promise) {
    promise.resolve(true);
  }

  @ReactMethod
  public void getSecureString(String key, Promise promise) {
    promise.resolve("");
  }

  @ReactMethod
  public void setSecureString(String key, String value, Promise promise) {
    promise.reject("FAILED", "Should not be used in Android");
  }

  @ReactMethod
  public void clearSecureString(String key, Promise promise) {
    promise.resolve(true);
  }

  @ReactMethod
  public void resetKeychain(Promise promise) {
    promise.resolve(true);
  }

  /**
   * Opens the store listing through the market scheme. If no app handles that URI, startActivity
   * throws ActivityNotFoundException and the web listing opens instead. Resolving true means a
   * page was opened, not that a review was left.
   */
  @ReactMethod
  public void requestReview(Promise promise) {
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      promise.reject("FAILED", "Activity doesn't exist");
      return;
    }

    Uri uri = Uri.parse("market://details?id=" + this.context.getPackageName());
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
    // opens it in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
      Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
      Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      currentActivity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      currentActivity.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://play.google.com/store/apps/details?id=" + this.context.getPackageName())));
    }

    promise.resolve(true);
  }

  @ReactMethod
  public void enablePushNotifications(Promise promise) {
    promise.resolve(true);
  }

  /**
   * Sets name and email on the current Freshchat user, stores subscription and isProspect as
   * string properties, identifies the user by userId, then opens conversations. isProspect must be
   * non-null, since the if unboxes it.
   */
  @ReactMethod
  public void showSupport(
    String userName, String email, String userId, String subscription, Boolean isProspect,
    Promise promise) {
    Freshchat freshchat = Freshchat.getInstance(getReactApplicationContext());

    FreshchatUser user = freshchat.getUser();
    user.setFirstName(userName);
    user.setEmail(email);

    Map<String, String> userMeta = new HashMap<String, String>();
    userMeta.put("subscription", subscription);
    if (isProspect) {
      userMeta.put("isProspect", "true");
    } else {
      userMeta.put("isProspect", "false");
    }

    freshchat.setUser(user);
    freshchat.setUserProperties(userMeta);

    freshchat.identifyUser(userId, null);
    Freshchat.showConversations(getReactApplicationContext());

    promise.resolve(true);
  }

  @ReactMethod
  public void showFAQ(Promise promise) {
    Freshchat.showFAQs(getReactApplicationContext());
    promise.resolve(true);
  }

  /**
   * Writes content to a new, uniquely named vpn*.txt file and resolves with its absolute path; any
   * exception rejects with "IO error". If getExternalCacheDir returns null, createTempFile falls
   * back to the system temp directory.
   */
  @ReactMethod
  public void saveLogFile(String content, Promise promise) {
    try {
      File f = File.createTempFile("vpn", ".txt", this.context.getExternalCacheDir());

      f.getParentFile().mkdirs();

      FileOutputStream stream = new FileOutputStream(f);
      try {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        stream.write(content.getBytes());
      } finally {
        stream.close();
      }

      promise.resolve(f.getAbsolutePath());
    } catch (Exception e) {
      promise.reject("IO error", e.getMessage());
    }
  }

  /**
   * Wraps one line as {message: line} and emits it as OpenVPNMessage; stopVPNService uses it here,
   * and it is public for other callers.
   */
  public void logOpenVPNMessage(String line) {
    WritableMap message = Arguments.createMap();
    message.putString("message", line);

    this.sendEvent("OpenVPNMessage", message);
  }
}
