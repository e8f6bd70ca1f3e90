/*
 * Connects a GmsServiceClient subclass to a broker service that Robolectric serves for the
 * client's start action, then disconnects it. A fake Play services package is installed, binding
 * to ACTION in that package is routed to the broker's binder, and idling the main looper lets the
 * connection finish. The test checks the connection callbacks, the order of states passed to
 * setServiceInterface, the binder the client ends up holding and the request the broker received.
 */
package com.android.videoediting.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.android.videoediting.api.ConnectionCallbacks;
import com.google.android.gms.GmsBrokerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GmsServiceClientTest {
    /**
     * The action the client binds with; the test routes exactly this intent to the broker.
     */
    private static final String ACTION = "com.google.android.gms.test.START";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    /** A client of the broker's one service, as a Play services API would write it. */
    static class TestClient extends GmsServiceClient<IInterface> {
        /**
         * Each state passed to setServiceInterface, in call order.
         */
        final List<Integer> states = new ArrayList<>();

        TestClient(Application app, ClientSettings settings, ConnectionCallbacks callbacks,
                com.android.videoediting.api.OnConnectionFailedListener failed) {
            // 7 is the service id, and the test expects the broker's request to carry it.
            super(app, Looper.getMainLooper(), 7, settings, callbacks, failed);
        }

        @Override
        public IInterface createServiceInterface(IBinder service) {
            // Wraps the binder so asBinder() returns exactly what the service handed back, which
            // lets assertSame compare it.
            return () -> service;
        }

        @Override
        public void setServiceInterface(int state, IInterface service) {
            states.add(state);
        }

        @Override
        public String getServiceDescriptor() {
            return GmsBrokerService.SERVICE_DESCRIPTOR;
        }

        @Override
        public String getStartServiceAction() {
            return ACTION;
        }
    }

    /**
     * Runs before each test, so each test builds a manager with its own application.
     */
    @Before
    public void freshManager() {
        // The manager is a process singleton holding the application of the test that made it.
        ConnectionManager.instance = null;
    }

    private TestClient newClient() {
        ClientSettings.Builder settings = new ClientSettings.Builder();
        settings.clientName = "test";
        return new TestClient(app, settings.build(), new ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                events.add("connected");
            }

            @Override
            public void onConnectionSuspended(int cause) {
                events.add("suspended " + cause);
            }
        }, events::add);
    }

    @Test
    public void connectGoesThroughTheBrokerToConnected() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(12451000);
        // Application info is filled in as well as the package name and version.
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        shadowOf(app.getPackageManager()).installPackage(gms);
        GmsBrokerService broker = Robolectric.setupService(GmsBrokerService.class);
        Intent bind = new Intent(ACTION).setPackage("com.google.android.gms");
        // Binding to the action in that package now yields the broker's onBind binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.google.android.gms", GmsBrokerService.class.getName()), broker.onBind(bind));

        TestClient client = newClient();
        client.connect();
        // The connection steps are posted to the main looper, and idling runs them all.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("connected"), events);
        // During connect the states arrive as 2, then 4.
        assertEquals(List.of(2, 4), client.states);
        assertSame(broker.service, client.service.asBinder());
        assertEquals(7, broker.lastRequest.serviceId);
        // The request names the caller's own package.
        assertEquals(app.getPackageName(), broker.lastRequest.packageName);

        client.disconnect();
        // Disconnect unbinds exactly one connection and reports state 1 last.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(List.of(2, 4, 1), client.states);
    }
}
