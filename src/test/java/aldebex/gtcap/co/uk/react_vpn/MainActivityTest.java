/*
 * Checks, under Robolectric, what MainActivity sets up and passes on: the React root view and its
 * native modules, lifecycle changes reaching the ReactInstanceManager, the back and menu keys,
 * activity results, and the InAppUtils payment answer. Each test gets a freshly launched app from
 * RunningApp and destroys it afterwards.
 */
package aldebex.gtcap.co.uk.react_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.common.LifecycleState;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test launches its own activity.
     */
    private final RunningApp app = new RunningApp();

    @After
    public void tearDown() {
        // destroy does nothing on a second call, so tests that destroy the app themselves aren't
        // destroyed twice.
        app.destroy();
    }

    /** The start: shows what the host did. */
    @Test
    public void launchStartsReactWithThePackagesModules() {
        List<String> modules = new ArrayList<>();
        for (NativeModule module : app.context.getNativeModules()) {
            modules.add(module.getName());
        }
        // This only prints; the assertions below check the same values.
        System.out.println("Started " + app.activity.getPackageName() + ": React application \""
                + app.rootView.getJSModuleName() + "\" with the modules " + modules);

        assertEquals("com.oneonone.anonine", app.activity.getPackageName());
        assertEquals("reactvpn", app.rootView.getJSModuleName());
        assertEquals(List.of("VPN", "InAppUtils"), modules);
        assertSame(app.activity, app.context.getCurrentActivity());
    }

    @Test
    public void lifecycleReachesTheInstanceManager() {
        ReactInstanceManager manager = app.rootView.getReactInstanceManager();
        // Pausing moves the manager back to BEFORE_RESUME and resuming moves it to RESUMED, so the
        // activity forwards both callbacks.
        app.controller.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, manager.getLifecycleState());
        app.controller.resume();
        assertEquals(LifecycleState.RESUMED, manager.getLifecycleState());

        app.destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, manager.getLifecycleState());
        // After destroy, React's context and activity are released and the root view no longer
        // holds a module name.
        assertNull(manager.getCurrentReactContext());
        assertNull(app.context.getCurrentActivity());
        assertNull(app.rootView.getJSModuleName());
        // A state change after destroy has to produce no JavaScript event, because the VPN module
        // was unregistered on destroy.
        VPNConnectionInfoStorage.getInstance().putLastState(VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        assertEquals(List.of(), app.events("VPNStatusChanged", "status"));
    }

    @Test
    public void unhandledBackPressFinishesTheActivity() {
        app.activity.onBackPressed();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void menuKeyIsConsumedWithoutADialog() {
        // The menu key is consumed without opening a dialog, while other keys are left unhandled.
        assertTrue(app.activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(app.activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void activityResultsReachReactListenersAndTheCallbackManager() {
        List<String> results = new ArrayList<>();
        app.context.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                results.add("react " + requestCode + " " + resultCode);
            }
        });
        // callbackManager is replaced with a lambda that takes the request code, result code and
        // data.
        app.activity.callbackManager = (requestCode, resultCode, data) -> results.add("callbacks " + requestCode);

        app.activity.onActivityResult(7, Activity.RESULT_OK, null);
        // React listeners run before the callback manager; -1 is the value of Activity.RESULT_OK.
        assertEquals(List.of("react 7 -1", "callbacks 7"), results);
    }

    @Test
    public void canMakePaymentsCallsBackFalseOnce() {
        List<Object> calls = new ArrayList<>();
        // The callback gets its arguments as varargs, so exactly one call with false is expected.
        app.context.getNativeModule(InAppUtils.class).canMakePayments(args -> calls.add(List.of(args)));
        assertEquals(List.of(List.of(false)), calls);
    }
}
