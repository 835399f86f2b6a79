// Part of the stand-in for the Samsung chord SDK, which no package registry serves: the transport
// that carries one node's channels to the other nodes on this machine. Written for this project.
package com.samsung.android.sdk.chord;

import android.util.Log;

import com.samsung.android.sdk.chord.event.DataEvent;
import com.samsung.android.sdk.chord.event.NodeEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Links the nodes of this machine over loopback TCP. Each node listens on the first free port of
 * the range that the "chord.ports" property gives ("FIRST-LAST"), and connects to the nodes on the
 * lower ports of the range, so each pair of nodes shares one connection. Frames go in order on
 * it: a hello with the node's name and channels, then joins, leaves and data. A node whose
 * connection ends is a node that left. Without the property there is no link: the node has no
 * peers.
 */
final class ChordLink {
	static final String PORTS_PROPERTY = "chord.ports";

	private static final String TAG = "chord_link";
	private static final String MAGIC = "chord-loopback/1";
	private static final int HELLO = 1, JOIN = 2, LEAVE = 3, DATA = 4, BYE = 5;
	private static final int SCAN_MS = 200;
	private static final int HANDSHAKE_MS = 2000;

	private final ChordAgent agent;
	private final String nodeName;
	private final int firstPort;
	private final ServerSocket server;
	private final Set<String> channels = new HashSet<String>();
	private final List<Peer> peers = new ArrayList<Peer>();
	private volatile boolean closed = false;

	/** A connected node; name and channels are known once its hello is read. */
	private static final class Peer {
		final Socket socket;
		final DataOutputStream out;
		final DataInputStream in;
		String name;
		Set<String> channels = new HashSet<String>();
		int port = -1;
		boolean bye = false;

		Peer(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		}
	}

	/**
	 * The link for this node, or null when "chord.ports" is not set, cannot be read or has no
	 * free port.
	 */
	static ChordLink open(ChordAgent agent, String nodeName) {
		String range = System.getProperty(PORTS_PROPERTY);
		if (null == range || range.trim().isEmpty()) {
			return null;
		}
		try {
			String[] ends = range.trim().split("-");
			int first = Integer.parseInt(ends[0].trim());
			int last = Integer.parseInt(ends[ends.length - 1].trim());
			for (int port = first; port <= last; port++) {
				ServerSocket server = new ServerSocket();
				try {
					server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
				} catch (IOException e) {
					server.close();
					continue;
				}
				return new ChordLink(agent, nodeName, first, server);
			}
			Log.w(TAG, "No free port in " + range);
		} catch (NumberFormatException | IOException e) {
			Log.w(TAG, PORTS_PROPERTY + "=" + range + " : " + e);
		}
		return null;
	}

	private ChordLink(ChordAgent agent, String nodeName, int firstPort, ServerSocket server) {
		this.agent = agent;
		this.nodeName = nodeName;
		this.firstPort = firstPort;
		this.server = server;
		Log.d(TAG, nodeName + " listens on " + server.getLocalPort());
		thread("accept", new Runnable() {
			@Override
			public void run() {
				accept();
			}
		});
		thread("scan", new Runnable() {
			@Override
			public void run() {
				scan();
			}
		});
	}

	synchronized void joinChannel(String channelName) {
		if (channels.add(channelName)) {
			for (Peer peer : new ArrayList<Peer>(peers)) {
				if ((peer.name != null) && peer.channels.contains(channelName)) {
					agent.deliver(channelName, ChordAgent.EVENT_NODE_JOINED, new NodeEvent(peer.name, 0));
				}
				write(peer, JOIN, channelName, null, null);
			}
		}
	}

	synchronized void leaveChannel(String channelName) {
		if (channels.remove(channelName)) {
			for (Peer peer : new ArrayList<Peer>(peers)) {
				write(peer, LEAVE, channelName, null, null);
			}
		}
	}

	/**
	 * To the named node, or to every node in the channel when toNodeName is null. False when the
	 * named node is not linked.
	 */
	synchronized boolean send(String toNodeName, String channelName, String payloadType, byte[][] payload) {
		boolean found = (null == toNodeName);
		for (Peer peer : new ArrayList<Peer>(peers)) {
			if (peer.name == null) {
				continue;
			}
			if ((null == toNodeName) ? peer.channels.contains(channelName) : peer.name.equals(toNodeName)) {
				found = true;
				write(peer, DATA, channelName, payloadType, payload);
			}
		}
		return found;
	}

	synchronized String getAddress(String name) {
		for (Peer peer : peers) {
			if (name.equals(peer.name)) {
				return peer.socket.getInetAddress().getHostAddress();
			}
		}
		return "";
	}

	/**
	 * Says goodbye to every node and closes all connections; no further events.
	 */
	synchronized void close() {
		closed = true;
		for (Peer peer : peers) {
			write(peer, BYE, null, null, null);
			closeQuietly(peer.socket);
		}
		peers.clear();
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void accept() {
		while (!closed) {
			try {
				final Socket socket = server.accept();
				thread("peer", new Runnable() {
					@Override
					public void run() {
						Peer peer = handshake(socket, -1);
						if (peer != null) {
							read(peer);
						}
					}
				});
			} catch (IOException e) {
				if (!closed) {
					Log.w(TAG, "accept : " + e);
				}
			}
		}
	}

	/**
	 * Connects to each lower port of the range that has no connection yet.
	 */
	private void scan() {
		while (!closed) {
			for (int port = firstPort; port < server.getLocalPort() && !closed; port++) {
				if (!isLinked(port)) {
					Socket socket = new Socket();
					try {
						socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), HANDSHAKE_MS);
					} catch (IOException e) {
						closeQuietly(socket);
						continue;
					}
					final Peer peer = handshake(socket, port);
					if (peer != null) {
						thread("peer", new Runnable() {
							@Override
							public void run() {
								read(peer);
							}
						});
					}
				}
			}
			try {
				Thread.sleep(SCAN_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private synchronized boolean isLinked(int port) {
		for (Peer peer : peers) {
			if (peer.port == port) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exchanges hellos: the connecting side (port >= 0) writes first. The peer is in the list from
	 * the moment this node's hello is written, so it hears every later join and leave.
	 */
	private Peer handshake(Socket socket, int port) {
		Peer peer = null;
		try {
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(HANDSHAKE_MS);
			peer = new Peer(socket);
			peer.port = port;
			DataInputStream in = peer.in;
			if (port >= 0 && !sendHello(peer)) {
				return null;
			}
			if (in.readInt() != HELLO || !MAGIC.equals(in.readUTF())) {
				throw new IOException("not a chord node");
			}
			String name = in.readUTF();
			Set<String> theirs = new HashSet<String>();
			for (int i = in.readInt(); i > 0; i--) {
				theirs.add(in.readUTF());
			}
			socket.setSoTimeout(0);
			synchronized (this) {
				if (closed || (port < 0 && !sendHello(peer))) {
					closeQuietly(socket);
					return null;
				}
				for (Peer old : new ArrayList<Peer>(peers)) {
					if (name.equals(old.name)) {
						drop(old);
					}
				}
				peer.name = name;
				peer.channels = theirs;
				for (String channelName : theirs) {
					if (channels.contains(channelName)) {
						agent.deliver(channelName, ChordAgent.EVENT_NODE_JOINED, new NodeEvent(name, 0));
					}
				}
			}
			Log.d(TAG, nodeName + " linked with " + name);
			return peer;
		} catch (IOException e) {
			closeQuietly(socket);
			if (peer != null) {
				synchronized (this) {
					peers.remove(peer);
				}
			}
			return null;
		}
	}

	private synchronized boolean sendHello(Peer peer) {
		if (closed) {
			closeQuietly(peer.socket);
			return false;
		}
		try {
			peer.out.writeInt(HELLO);
			peer.out.writeUTF(MAGIC);
			peer.out.writeUTF(nodeName);
			peer.out.writeInt(channels.size());
			for (String channelName : channels) {
				peer.out.writeUTF(channelName);
			}
			peer.out.flush();
		} catch (IOException e) {
			closeQuietly(peer.socket);
			return false;
		}
		peers.add(peer);
		return true;
	}

	private void read(Peer peer) {
		DataInputStream in = peer.in;
		try {
			while (true) {
				int frame = in.readInt();
				if (BYE == frame) {
					peer.bye = true;
					continue;
				}
				String channelName = in.readUTF();
				if (DATA == frame) {
					String payloadType = in.readUTF();
					byte[][] payload = new byte[in.readInt()][];
					for (int i = 0; i < payload.length; i++) {
						int length = in.readInt();
						if (length >= 0) {
							payload[i] = new byte[length];
							in.readFully(payload[i]);
						}
					}
					synchronized (this) {
						if (channels.contains(channelName) && peers.contains(peer)) {
							agent.deliver(channelName, ChordAgent.EVENT_DATA_RECEIVED,
									new DataEvent(peer.name, payloadType, payload));
						}
					}
				} else {
					synchronized (this) {
						boolean changed = (JOIN == frame) ? peer.channels.add(channelName)
								: peer.channels.remove(channelName);
						if (changed && channels.contains(channelName) && peers.contains(peer)) {
							agent.deliver(channelName, (JOIN == frame) ? ChordAgent.EVENT_NODE_JOINED
									: ChordAgent.EVENT_NODE_LEFT, new NodeEvent(peer.name, 0));
						}
					}
				}
			}
		} catch (IOException e) {
			synchronized (this) {
				drop(peer);
			}
		}
	}

	/**
	 * Writes one frame; a peer that cannot be written to is dropped. Called holding the lock.
	 */
	private void write(Peer peer, int frame, String channelName, String payloadType, byte[][] payload) {
		try {
			peer.out.writeInt(frame);
			if (channelName != null) {
				peer.out.writeUTF(channelName);
			}
			if (DATA == frame) {
				peer.out.writeUTF(payloadType);
				peer.out.writeInt(payload.length);
				for (byte[] part : payload) {
					peer.out.writeInt((null == part) ? -1 : part.length);
					if (part != null) {
						peer.out.write(part);
					}
				}
			}
			peer.out.flush();
		} catch (IOException e) {
			drop(peer);
		}
	}

	/**
	 * Closes the peer's connection; if it was linked, it leaves each channel this node is in.
	 * Called holding the lock.
	 */
	private void drop(Peer peer) {
		closeQuietly(peer.socket);
		if (peers.remove(peer) && (peer.name != null) && !closed) {
			Log.d(TAG, nodeName + " lost " + peer.name + (peer.bye ? "" : " (gone)"));
			for (String channelName : peer.channels) {
				if (channels.contains(channelName)) {
					agent.deliver(channelName, ChordAgent.EVENT_NODE_LEFT, new NodeEvent(peer.name, peer.bye ? 0 : 1));
				}
			}
		}
	}

	private void thread(String name, Runnable body) {
		Thread thread = new Thread(body, "chord-" + name + "-" + nodeName);
		thread.setDaemon(true);
		thread.start();
	}

	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
