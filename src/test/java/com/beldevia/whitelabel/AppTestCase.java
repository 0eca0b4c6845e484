package com.beldevia.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.beldevia.whitelabel.activities.HomeActivity;
import com.beldevia.whitelabel.backend.BackendServer;
import com.beldevia.whitelabel.viewModels.RegistrationViewModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a phone would, against the server stand-in started for each test on the ports
 * the build reserved (the app reads them from the beldevia.api and beldevia.socket settings). The
 * phone grants location and stands near the fleet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    protected BackendServer server;
    protected App app;

    /**
     * As on a phone, Retrofit hands its callbacks to the main thread: it asks the VM's name once,
     * so it is told Android's here, before the app first builds its web service.
     */
    @BeforeClass
    public static void mainThreadCallbacks() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestCase.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void startPhone() throws IOException {
        startServer();
        app = (App) RuntimeEnvironment.getApplication();
        // Robolectric can't load Fresco's native libraries (Android's), so the host gives its image
        // pipeline Java buffers and transcoder.
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.1780);
        location.setLongitude(44.5110);
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.simulateLocation(location);
        // FileProvider keeps the folders of the app it first served in a static cache; each
        // test's app has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Starts the server stand-in on the ports the build reserved (again, after a test stopped it). */
    protected void startServer() throws IOException {
        server = BackendServer.start(Integer.getInteger("backend.http.port"), Integer.getInteger("backend.socket.port"));
    }

    /** Lets the main thread finish what the test started (ButterKnife re-enables clicks there). */
    @After
    public void stopServer() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
    }

    /**
     * Signs a user in through the app's own registration calls, with the code the server issued,
     * as the sign-in screens do; returns the phone number.
     */
    protected String signIn(String phone) {
        RegistrationViewModel registration = new RegistrationViewModel();
        registration.signInUser(phone);
        await(() -> server.codeFor(phone) != null);
        registration.confirmCode(server.codeFor(phone), phone);
        await(() -> app.getUserManager().isAuthenticated());
        return phone;
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (30 s at most). */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The user comes back for another go a moment later: within a second of the wall clock the app
     * takes a second opening of the same screen from one screen for a double tap, and drops it.
     */
    protected void aMomentLater() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to open Home as the root of a new task, closing the screens above, and starts it. */
    protected HomeActivity rootHome() {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        int root = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(root, shadowOf(app).peekNextStartedActivity().getFlags() & root);
        return next(HomeActivity.class);
    }

    /** Waits for the app to start the given activity, then starts it as the system would. */
    protected <T extends Activity> T next(Class<T> type) {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
