package dorsaren.com.vectorrace;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.Flags;

/**
 * The host's part of the tests: what a phone's GL surface, media player and radio would do, and
 * the waits for the GL thread and the main looper.
 */
final class GameHost {

    private GameHost() {
    }

    /** Runs on the GameArea's GL thread and waits for it. */
    static void onGl(GameArea area, Runnable runnable) {
        final CountDownLatch done = new CountDownLatch(1);
        area.queueEvent(() -> {
            runnable.run();
            done.countDown();
        });
        try {
            assertTrue("GL thread stopped", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the phone does once the GL surface exists. */
    static void createSurface(GameArea area) {
        onGl(area, () -> {
            area.getmRenderer().onSurfaceCreated(null, null);
            area.getmRenderer().onSurfaceChanged(null, 480, 800);
        });
    }

    /** Lets the GL thread and the UI thread hand their work to each other until both are done. */
    static void settle(GameArea area) {
        for (int i = 0; i < 4; i++) {
            onGl(area, () -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitFor(GameArea area, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            settle(area);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static GameArea gameArea(Activity activity) {
        return (GameArea) activity.findViewById(R.id.game_area_view);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Media players the app creates from now on; the host plays every source. */
    static List<ShadowMediaPlayer> recordSounds() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Opens the local race screen, types both names, picks a length and presses Start. */
    static LocalMultiplayerActivity startLocalRace(String red, String blue, int length) {
        Flags.CURRENT_GAME_MODE = Constants.GameMode.SAME_DEVICE;
        LocalMultiplayerActivity activity =
                Robolectric.buildActivity(LocalMultiplayerActivity.class).setup().get();
        createSurface(gameArea(activity));
        ((TextView) activity.findViewById(R.id.name_view_1)).setText(red);
        ((TextView) activity.findViewById(R.id.name_view_2)).setText(blue);
        ((Spinner) activity.findViewById(R.id.track_length_spinner)).setSelection(length);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.start_button).performClick();
        settle(gameArea(activity));
        return activity;
    }

    static BluetoothDevice pairedDevice(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Opens the Bluetooth game screen with the radio on and the given phones paired. */
    static GameActivity openBluetoothGame(BluetoothDevice... paired) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(paired)));
        Flags.CURRENT_GAME_MODE = Constants.GameMode.MULTIPLAYER;
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        createSurface(gameArea(activity));
        return activity;
    }

    static void tapDevice(GameActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.paired_devices);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
