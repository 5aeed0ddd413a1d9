package com.jalrolix.app.magicenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import sun.misc.Unsafe;

/**
 * The device's part under Robolectric: launching activities, running the services the app starts and
 * idling the main looper. Its test starts the app (README): the backend stand-in, then the manifest's
 * launcher activity, and saves a screenshot of it to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

    @Test
    public void start() throws Exception {
        BackendServer.ensureStarted();
        Activity activity = launcher();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }

    /** Opens the activity that the manifest's launcher intent names, as the device's home screen would. */
    public static Activity launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Builds and shows the activity that an intent names. */
    public static Activity start(Intent intent) throws Exception {
        keepUploadDelegates();
        UploadService.INITIAL_RETRY_WAIT_TIME = 0; // a failing request's retries come at once, not seconds apart
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the activity that {@code from} started last, or returns null if it started none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Runs the services started so far, as the OS would. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
        }
    }

    /**
     * UploadService holds the app's delegates only weakly, and nothing else holds the app's anonymous ones; a
     * test JVM collects garbage far more often than a phone, so replies got lost. This swaps the service's
     * static final map of delegates for one that also keeps each delegate put into it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void keepUploadDelegates() throws Exception {
        Field map = UploadService.class.getDeclaredField("uploadDelegates"), theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        map.setAccessible(true);
        theUnsafe.setAccessible(true);
        Map old = (Map) map.get(null);
        if (old.getClass() != ConcurrentHashMap.class) return;
        List<Object> kept = new ArrayList<>();
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(map), unsafe.staticFieldOffset(map), new ConcurrentHashMap(old) {
            @Override public Object put(Object id, Object ref) { kept.add(((Reference) ref).get()); return super.put(id, ref); }
        });
    }

    /** Runs services and the main looper until the condition holds (30 s at most); returns the condition. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            runServices();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return condition.getAsBoolean();
    }
}
