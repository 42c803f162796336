package dorsaren.com.vectorrace.util;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import dorsaren.com.vectorrace.GameActivity;
import dorsaren.com.vectorrace.GameArea;
import dorsaren.com.vectorrace.R;

/**
 * Connection panel of the Bluetooth game. It lists the paired phones, waits for an incoming game
 * and carries the game over an RFCOMM socket, one text line a message: "T" and a track
 * description, or one digit 1 to 9 for a move. The phone that connects is player 6 (moves first
 * and makes the track), the one that accepts is player 7.
 */
public class BluetoothGameFragment extends Fragment {

    /**
     * Both phones must use the same UUID: the listener registers it, and connect looks it up.
     */
    private static final UUID GAME_UUID = UUID.fromString("6c1f0f4e-3b1a-4a7e-9d8e-5f2b7a1c0d36");
    private static final String SERVICE_NAME = "VectorRace";
    private static final int REQUEST_ENABLE_BT = 1;

    private BluetoothAdapter adapter;
    private GameArea gameArea;
    private GameActivity parentActivity;

    private TextView statusView;
    private ListView deviceList;
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    private BluetoothServerSocket serverSocket;
    private BluetoothSocket socket;
    private OutputStream out;
    private List<Thread> threads = new ArrayList<Thread>();

    private int iPlayer;
    private String trackDescription;

    /** True while this phone, as player 7, waits for the track of the coming round. */
    private boolean awaitingTrack;

    /** Lines of the next round that arrived before startNewGame; they wait for it in order. */
    private List<String> heldLines = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        statusView = view.findViewById(R.id.bluetooth_status);
        deviceList = view.findViewById(R.id.paired_devices);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // devices is filled in the same order as the shown names, so a position picks the
                // matching phone.
                connect(devices.get(position));
            }
        });

        adapter = BluetoothAdapter.getDefaultAdapter();
        // With the radio off, the list appears only after the user agrees, in onActivityResult.
        if (adapter.isEnabled()) {
            showDevices();
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user refuses, no devices are listed and nothing listens.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            showDevices();
        }
    }

    /**
     * Lists the paired phones by name and waits for one of them to start a game with this one.
     */
    private void showDevices() {
        List<String> names = new ArrayList<String>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            devices.add(device);
            names.add(device.getName());
        }
        deviceList.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, names));
        statusView.setText(R.string.bt_waiting);

        try {
            // Listening lets either phone start the game: the one picked from the list connects,
            // and the other accepts here.
            serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, GAME_UUID);
        } catch (IOException e) {
            Log.d("BluetoothGameFragment", "Listening failed: " + e);
            return;
        }
        start(new Runnable() {
            @Override
            public void run() {
                try {
                    // accept blocks this thread until a phone connects or the server socket is
                    // closed; closing ends it with an IOException.
                    play(serverSocket.accept(), 7);
                } catch (IOException e) {
                    Log.d("BluetoothGameFragment", "Waiting ended: " + e);
                }
            }
        });
    }

    private void connect(final BluetoothDevice device) {
        statusView.setText(R.string.bt_connecting);
        start(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(GAME_UUID);
                    // connect blocks, so it runs on its own thread, and a failure is shown on the
                    // status line.
                    s.connect();
                    play(s, 6);
                } catch (IOException e) {
                    Log.d("BluetoothGameFragment", "Connection ended: " + e);
                    showStatus(R.string.bt_failed);
                }
            }
        });
    }

    private void start(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // Kept so onDestroy can interrupt every socket thread.
        threads.add(thread);
        thread.start();
    }

    /**
     * Runs on the connecting thread: keeps the socket, starts the game and then reads the other
     * phone's lines until the connection ends, handing each to the UI thread.
     */
    private void play(BluetoothSocket connected, final int player) throws IOException {
        socket = connected;
        out = socket.getOutputStream();
        iPlayer = player;
        // Player 7 must take the first T line as its track; player 6 sends its own track and never
        // waits.
        awaitingTrack = player == 7;
        // No second phone can join once connected, and closing also ends the accept wait.
        if (serverSocket != null) serverSocket.close();
        // UI and game state are touched only on the UI thread, while this thread goes on reading.
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player == 6) {
                    sendTrack();
                } else {
                    statusView.setText(R.string.bt_connected);
                }
            }
        });

        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String line;
        // readLine returns null when the other side closes; a closed local socket throws instead
        // and leaves play.
        while ((line = in.readLine()) != null) {
            final String received = line;
            // Posted in arrival order, so the UI thread handles the lines in the order they were
            // sent.
            parentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receive(received);
                }
            });
        }
    }

    private void showStatus(final int text) {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(text);
            }
        });
    }

    /** Player 6 makes the round's track, sends it and starts the round. */
    private void sendTrack() {
        send("T" + gameArea.createTrack());
        parentActivity.onGameStateChanged(Constants.GameState.CONNECTED);
    }

    private void receive(String line) {
        // Every line is non-empty: a track starts with T, and a move is one digit.
        boolean track = line.charAt(0) == 'T';
        // Once one line is held, all later ones are held too, so a next-round move never overtakes
        // its track. A track that arrives when none is awaited belongs to the next round.
        if (!heldLines.isEmpty() || (track && !awaitingTrack)) {
            heldLines.add(line);
        } else if (track) {
            trackDescription = line.substring(1);
            awaitingTrack = false;
            parentActivity.onGameStateChanged(Constants.GameState.CONNECTED);
        } else {
            // After the opponent's move it is this phone's turn.
            gameArea.receiveEnemyMove(Integer.parseInt(line));
            parentActivity.onGameStateChanged(Constants.GameState.PLAYERS_MOVE);
        }
    }

    private void send(String line) {
        try {
            // The newline ends the message, and the other side splits messages with readLine.
            out.write((line + "\n").getBytes());
            out.flush();
        } catch (IOException e) {
            Log.d("BluetoothGameFragment", "Sending failed: " + e);
            statusView.setText(R.string.bt_failed);
        }
    }

    public void sendMoveResult(int move) {
        send(String.valueOf(move));
    }

    /**
     * Starts the next round once the players have been swapped: the new player 6 sends a new
     * track, the new player 7 takes the next one that arrives, then the held lines are handled.
     */
    public void startNewGame() {
        // The roles are already swapped, so getiPlayer gives the new role.
        gameArea.clearVectors(parentActivity.getiPlayer());
        if (parentActivity.getiPlayer() == 6) {
            sendTrack();
        } else {
            // The next T line, whether received later or waiting in heldLines, becomes the track.
            awaitingTrack = true;
        }
        // receive can put lines back into heldLines during the loop, so the loop runs over a copy.
        List<String> lines = new ArrayList<String>(heldLines);
        heldLines.clear();
        for (String line : lines) {
            receive(line);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (serverSocket != null) serverSocket.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.d("BluetoothGameFragment", "Closing failed: " + e);
        }
        // Closing ends the blocked calls on a phone; the interrupt ends them in any other host.
        for (Thread thread : threads) {
            thread.interrupt();
        }
    }

    public void setGameArea(GameArea gameArea) {
        this.gameArea = gameArea;
    }

    public void setParentActivity(GameActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    public int getiPlayer() {
        return iPlayer;
    }

    public String getTrackDescription() {
        return trackDescription;
    }
}
