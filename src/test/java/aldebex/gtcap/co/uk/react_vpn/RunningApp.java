/*
 * Launches MainActivity under Robolectric and exposes what tests need: the controller, the
 * activity, the React root view, its React context and the VPN module. It also reads the events
 * emitted to JavaScript and offers a Promise that records every settlement.
 */
package aldebex.gtcap.co.uk.react_vpn;

import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MainActivity started under Robolectric (create, start, resume), with React reached through its
 * content view as the host joins them.
 */
class RunningApp {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    /**
     * The root view is the first child of the activity's content view.
     */
    final ReactRootView rootView =
            (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    final ReactApplicationContext context = rootView.getReactInstanceManager().getCurrentReactContext();
    final VPNModule vpn = context.getNativeModule(VPNModule.class);
    private boolean destroyed = false;

    /** The values JavaScript got under the key, from the events of that name. */
    List<Object> events(String name, String key) {
        List<Object> values = new ArrayList<>();
        // Reading under the list's lock keeps out any writer that also takes that lock.
        synchronized (context.getEmittedEvents()) {
            for (Map.Entry<String, Object> event : context.getEmittedEvents()) {
                if (event.getKey().equals(name)) {
                    // Each payload is a WritableMap; a key it lacks gives null in the result.
                    values.add(((WritableMap) event.getValue()).toHashMap().get(key));
                }
            }
        }
        return values;
    }

    void destroy() {
        if (!destroyed) {
            // The flag makes every call after the first do nothing.
            destroyed = true;
            controller.pause().stop().destroy();
        }
    }

    /** A JavaScript promise: what it was settled with, each time. */
    static class Answer implements Promise {
        /**
         * One Answer can be passed to several calls, and the list keeps each settlement in call
         * order.
         */
        final List<Object> answers = new ArrayList<>();

        @Override
        public void resolve(Object value) {
            answers.add(value);
        }

        @Override
        public void reject(String code, String message) {
            answers.add("rejected " + code + ": " + message);
        }
    }
}
