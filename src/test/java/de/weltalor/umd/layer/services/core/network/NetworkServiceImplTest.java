package de.weltalor.umd.layer.services.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.weltalor.umd.layer.model.network.request.BaseRequest;
import de.weltalor.umd.layer.model.network.request.RegisterSmartphoneRequest;
import de.weltalor.umd.layer.model.network.response.RegistrationResponse;
import de.weltalor.umd.layer.model.network.response.error.ErrorStatus;
import de.weltalor.umd.layer.model.network.response.error.RequestErrorInfo;
import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.callbacks.JsonRequestCallback;
import de.weltalor.umd.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Smartphone registration through the app's Volley path against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceImplTest {

    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(0).start();
        backend.addAccount("4711", "ACT-1");
        System.setProperty("umd.backend.url", backend.url());
    }

    @After
    public void stopBackend() {
        System.clearProperty("umd.backend.url");
        backend.stop();
    }

    @Test
    public void registersSmartphone() {
        Answer answer = register("ACT-1");
        assertNull(answer.error);
        assertEquals(backend.securityToken("4711"), answer.response.getSecurityToken());
        assertTrue(answer.response.getInitialRegistration());
    }

    @Test
    public void wrongActivationCodeIsRefused() {
        Answer answer = register("ACT-2");
        assertEquals(ErrorStatus.ACCESS_REFUSED, answer.error.getStatus());
        assertNull(backend.securityToken("4711"));
    }

    /** As MobileNumberRegistrationProcess sends it. */
    private Answer register(String activationCode) {
        RegisterSmartphoneRequest request = new RegisterSmartphoneRequest("4711", activationCode, 0, 0, null, null, "+4917012345",
                null, null, null, 0, null, false, false, 16316, null);
        Answer answer = new Answer();
        ServiceLocator.instance.getNetwork().sendRequest(request, RuntimeEnvironment.getApplication(), answer);
        long end = System.currentTimeMillis() + 10000;
        while (answer.response == null && answer.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        return answer;
    }

    static final class Answer implements JsonRequestCallback {
        RegistrationResponse response;
        RequestErrorInfo error;

        @Override
        public void handle(RegisterSmartphoneRequest request, RegistrationResponse result) {
            response = result;
        }

        @Override
        public void handleError(BaseRequest request, RequestErrorInfo error) {
            this.error = error;
        }
    }
}
