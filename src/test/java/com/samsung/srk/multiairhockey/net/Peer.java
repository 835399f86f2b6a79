package com.samsung.srk.multiairhockey.net;

import android.content.Context;
import android.view.KeyEvent;

import com.samsung.android.sdk.chord.SchordChannel;
import com.samsung.android.sdk.chord.SchordManager;
import com.samsung.srk.multiairhockey.Device;
import com.samsung.srk.multiairhockey.GameManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Another tablet for the tests: a node of the chord replacement in the test's JVM, in the game's
 * channel over the real loopback link. It records what the game sends and sends what a game
 * would, in NetCommunicator's layout. Its callbacks come on the main looper, as Device runs it.
 * The game under test is the node "tabB".
 */
class Peer implements SchordChannel.StatusListener {
    static final String GAME = "tabB";

    final String name;
    final SchordManager manager;
    final List<String> nodes = new ArrayList<>();
    final List<byte[][]> received = new ArrayList<>();
    private SchordChannel channel;

    /** Starts a peer node; the first one also picks this JVM's free port range. */
    Peer(Context context, String name) throws Exception {
        if (System.getProperty("chord.ports") == null) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("chord.ports", probe.getLocalPort() + "-" + (probe.getLocalPort() + 4));
            }
        }
        this.name = name;
        System.setProperty("chord.node", name);
        manager = new SchordManager(context);
        System.setProperty("chord.node", GAME);
        manager.start(SchordManager.INTERFACE_TYPE_WIFI, new SchordManager.StatusListener() {
            @Override
            public void onStarted(String node, int reason) {
                channel = manager.joinChannel("com.samsung.multiairhockey.CHANNEL", Peer.this);
            }

            @Override
            public void onStopped(int error) {
            }
        });
    }

    /** Starts the game with this peer on the network and closes the tutorial. */
    static Peer start(Device device, String name) throws Exception {
        Peer peer = new Peer(device.app(), name);
        device.launch();
        await(device, () -> peer.nodes.contains(GAME), 8000);
        device.key(KeyEvent.KEYCODE_BACK);
        device.run(1500);
        return peer;
    }

    /** Starts the game and, as host at (0, 0), puts it in the game at (-1, 0) with the settings given. */
    static Peer joined(Device device, int maxScore) throws Exception {
        Peer peer = start(device, "tabC");
        peer.send(GAME, map(2, maxScore, 0, "tabC", 0, 0, GAME, -1, 0));
        await(device, () -> GameManager.getInstance().getPlayerCount() == 2, 5000);
        device.run(1000);
        return peer;
    }

    /** Runs the device until the condition holds, at most the time given. */
    static void await(Device device, BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 50) {
            device.run(50);
        }
    }

    /** A MAP message: cells as node, x, y; the player names are the node names. */
    static byte[][] map(int skin, int maxScore, int victory, Object... cells) {
        List<Object> fields = new ArrayList<>();
        for (int i = 0; i < cells.length; i += 3) {
            fields.add(new byte[] {((Integer) cells[i + 1]).byteValue(), ((Integer) cells[i + 2]).byteValue()});
            fields.add(cells[i]);
            fields.add(cells[i]);
        }
        fields.add(new byte[] {(byte) skin});
        fields.add(new byte[] {(byte) maxScore});
        fields.add(new byte[] {(byte) victory});
        return message(NetMessage.MAP, fields.toArray());
    }

    /** A message: byte[] fields go as they are, anything else as its text (floats as NetCommunicator sends them). */
    static byte[][] message(NetMessage id, Object... fields) {
        byte[][] data = new byte[fields.length + 1][];
        data[0] = new byte[] {id.getId()};
        for (int i = 0; i < fields.length; i++) {
            data[i + 1] = fields[i] instanceof byte[] ? (byte[]) fields[i] : String.valueOf(fields[i]).getBytes();
        }
        return data;
    }

    void send(String node, byte[][] data) {
        channel.sendData(node, "com.samsung.multiairhockey", data);
    }

    void sendAll(byte[][] data) {
        channel.sendDataToAll("com.samsung.multiairhockey", data);
    }

    /** The messages of that kind received so far. */
    List<byte[][]> got(NetMessage id) {
        List<byte[][]> found = new ArrayList<>();
        for (byte[][] data : received) {
            if (data[0][0] == id.getId()) {
                found.add(data);
            }
        }
        return found;
    }

    @Override
    public void onNodeJoined(String fromNode, String fromChannel) {
        nodes.add(fromNode);
    }

    @Override
    public void onNodeLeft(String fromNode, String fromChannel) {
        nodes.remove(fromNode);
    }

    @Override
    public void onDataReceived(String fromNode, String fromChannel, String payloadType, byte[][] payload) {
        received.add(payload);
    }
}
