package dorsaren.com.vectorrace;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import dorsaren.com.vectorrace.util.BluetoothGameFragment;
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
        // The latch lets the test thread wait for the GL thread. The 5-second limit turns a
        // stopped GL thread into a failure instead of a hang.
        area.queueEvent(() -> {
            runnable.run();
            done.countDown();
        });
        try {
            assertTrue("GL thread stopped", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            // Wrapped so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** What the phone does once the GL surface exists. */
    static void createSurface(GameArea area) {
        onGl(area, () -> {
            // The renderer is called directly with null GL arguments. The 480 x 800 surface is the
            // screen size the tests count on.
            area.getmRenderer().onSurfaceCreated(null, null);
            area.getmRenderer().onSurfaceChanged(null, 480, 800);
        });
    }

    /** Lets the GL thread and the UI thread hand their work to each other until both are done. */
    static void settle(GameArea area) {
        // Each round waits for whatever the GL thread already has queued, then runs the main
        // looper dry. A chain of hand-overs longer than four rounds stays unfinished.
        for (int i = 0; i < 4; i++) {
            onGl(area, () -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitFor(GameArea area, BooleanSupplier condition) {
        // This is a wall-clock deadline of 5 seconds, polled every 10 ms after settling. A
        // condition never reached fails rather than hangs.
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
            // getDeclaredField sees only the owner's own class. A field declared in a superclass
            // ends in an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The cast is unchecked; a wrong T shows up as a ClassCastException at the caller.
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static GameArea gameArea(Activity activity) {
        return activity.findViewById(R.id.game_area_view);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Media players the app creates from now on. */
    static List<ShadowMediaPlayer> recordSounds() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener replaces any earlier one, so only players created after this call are
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /** Opens the local race screen, types both names and picks a track length. */
    static LocalMultiplayerActivity openLocalRace(String red, String blue, int length) {
        // The host plays every sound source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Set before the activity is built, so it is in place while the activity is created.
        Flags.CURRENT_GAME_MODE = Constants.GameMode.SAME_DEVICE;
        LocalMultiplayerActivity activity =
                Robolectric.buildActivity(LocalMultiplayerActivity.class).setup().get();
        // The surface exists before the names are typed and the race starts.
        createSurface(gameArea(activity));
        ((TextView) activity.findViewById(R.id.name_view_1)).setText(red);
        ((TextView) activity.findViewById(R.id.name_view_2)).setText(blue);
        ((Spinner) activity.findViewById(R.id.track_length_spinner)).setSelection(length);
        // Runs the spinner's posted selection callback before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static LocalMultiplayerActivity startLocalRace(String red, String blue, int length) {
        LocalMultiplayerActivity activity = openLocalRace(red, blue, length);
        click(activity, R.id.start_button);
        return activity;
    }

    static void click(Activity activity, int id) {
        // Settling after each click lets work passed to the GL thread and back finish before the
        // next assertion.
        activity.findViewById(id).performClick();
        settle(gameArea(activity));
    }

    /** Picks one of the nine move buttons and presses the screen's Move or Send button. */
    static void move(Activity activity, int button, int moveButton) {
        click(activity, button);
        click(activity, moveButton);
    }

    static int backgroundColor(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    static int color(Activity activity, int colorId) {
        return activity.getResources().getColor(colorId);
    }

    static BluetoothDevice pairedDevice(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Opens the Bluetooth game screen with the radio on and the given phones paired. */
    static ActivityController<GameActivity> openBluetoothGame(BluetoothDevice... paired) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The radio is on and the devices are bonded before the activity is built.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(paired)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Flags.CURRENT_GAME_MODE = Constants.GameMode.MULTIPLAYER;
        ActivityController<GameActivity> controller =
                Robolectric.buildActivity(GameActivity.class).setup();
        createSurface(gameArea(controller.get()));
        return controller;
    }

    static BluetoothGameFragment fragment(GameActivity activity) {
        return (BluetoothGameFragment) activity.getFragmentManager()
                .findFragmentById(R.id.bluetooth_fragment);
    }

    /** Taps a paired phone in the list; returns the other phone once the game has started. */
    static Peer connectTo(GameActivity activity, int position) throws IOException {
        ListView list = activity.findViewById(R.id.paired_devices);
        // The item is clicked with the adapter's own view, and the id equals the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The game counts as started once the Bluetooth frame is hidden.
        waitFor(gameArea(activity), () -> !shown(activity, R.id.bluetoothFrameLayout));
        BluetoothDevice any = ShadowBluetoothDevice.newInstance("00:00:00:00:00:00");
        return new Peer(any.createRfcommSocketToServiceRecord(UUID.randomUUID()));
    }

    /** The given phone connects to the waiting game screen. */
    static Peer connectFrom(GameActivity activity, BluetoothDevice device) {
        // The fragment's private server socket is read by reflection, and deviceConnected hands it
        // the given device.
        BluetoothServerSocket server = field(fragment(activity), "serverSocket");
        return new Peer(shadowOf(server).deviceConnected(device));
    }

    /** The other phone: reads what the app sent and sends it lines. */
    static final class Peer {
        final BluetoothSocket socket;
        private final BufferedReader in;
        private final OutputStream out;

        Peer(BluetoothSocket socket) {
            this.socket = socket;
            in = new BufferedReader(new InputStreamReader(shadowOf(socket).getOutputStreamSink()));
            out = shadowOf(socket).getInputStreamFeeder();
        }

        /** The next line the app sent; the app writes on this thread, so it is there already. */
        String read() throws IOException {
            // Checked first, so a missing line fails instead of blocking in readLine.
            assertTrue("nothing sent", in.ready());
            return in.readLine();
        }

        void send(String line) throws IOException {
            // One newline-terminated line per call, flushed so it is there at once.
            out.write((line + "\n").getBytes());
            out.flush();
        }
    }
}
