package calvofen.util.WifiConnect;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Local service holding the one connection of a wifi game. One side hosts on PORT, the other
 * joins it by address. Messages are text lines.
 *
 * Each createConnection starts a connection thread. Once connected, that thread calls
 * connected() (the handshake runs there through sendMessage and getMessage), then hands each
 * further line to messageRecieved until the stream ends or close() is called.
 */
public class WifiService extends Service {

	/** The port the host listens on and the joiner connects to. */
	public static final int PORT = 5555;
	/** How long a join waits for the host, in milliseconds. */
	private static final int CONNECT_TIMEOUT = 5000;

	private static WifiActionListener mListener;

	private final IBinder mBinder = new LocalBinder();
	/** Guards the fields below. sendMessage uses the service's own lock. */
	private final Object mLock = new Object();
	/**
	 * Counts connections. createConnection and close increase it, so a connection thread whose
	 * number is no longer current knows it was closed and ends quietly.
	 */
	private int mConnection = 0;
	private boolean mServer = false;
	private ServerSocket mServerSocket;
	private Socket mSocket;
	private BufferedReader mIn;
	private Writer mOut;

	/**
	 * Hears the connection's events, on the connection thread.
	 */
	public interface WifiActionListener {
		/** A line from the peer, after connected() has returned. */
		public void messageRecieved(String message);
		/** A connection could not be made. Not called after close(). */
		public void cancelled();
		/** The peer is connected. Runs the handshake through sendMessage and getMessage. */
		public void connected();
	}

	/**
	 * The binder handed to a client in the same process.
	 */
	public class LocalBinder extends Binder {
		public WifiService getService() {
			return WifiService.this;
		}
	}

	public static void setWifiActionListener(WifiActionListener pListener) {
		mListener = pListener;
	}

	@Override
	public IBinder onBind(Intent pIntent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	/**
	 * Hosts: listens on PORT and accepts one peer, on the connection thread.
	 */
	public void createConnection() {
		start(true, null);
	}

	/**
	 * Joins the host at pIp on PORT, on the connection thread.
	 */
	public void createConnection(String pIp) {
		start(false, pIp);
	}

	/**
	 * True if this side hosted the current connection.
	 */
	public boolean isServer() {
		synchronized (mLock) {
			return mServer;
		}
	}

	/**
	 * Ends a wait or a connection without calling cancelled(). The connection thread then ends.
	 */
	public void close() {
		synchronized (mLock) {
			mConnection++;
			closeSockets();
		}
	}

	/**
	 * Sends one line to the peer. Does nothing when not connected; a failed write is dropped.
	 */
	public synchronized void sendMessage(String pMessage) {
		Writer out;
		synchronized (mLock) {
			out = mOut;
		}
		if (out == null) {
			return;
		}
		try {
			out.write(pMessage);
			out.write('\n');
			out.flush();
		} catch (IOException e) {
			System.out.println("WifiService: send failed: " + e);
		}
	}

	/**
	 * Blocks for the peer's next line. Returns null at the end of the stream, after close() or
	 * when not connected.
	 */
	public String getMessage() {
		BufferedReader in;
		synchronized (mLock) {
			in = mIn;
		}
		if (in == null) {
			return null;
		}
		try {
			return in.readLine();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Closes any earlier connection and starts the connection thread for a new one.
	 */
	private void start(final boolean pServer, final String pIp) {
		final int connection;
		synchronized (mLock) {
			closeSockets();
			mServer = pServer;
			connection = ++mConnection;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect(connection, pServer, pIp);
			}
		}, "WifiService").start();
	}

	/**
	 * The connection thread: connects, calls connected(), then reads lines until the end.
	 */
	private void connect(int pConnection, boolean pServer, String pIp) {
		BufferedReader in;
		try {
			Socket socket = pServer ? accept(pConnection) : join(pConnection, pIp);
			if (socket == null) {
				return;
			}
			socket.setTcpNoDelay(true);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			synchronized (mLock) {
				if (pConnection != mConnection) {
					return;
				}
				mIn = in;
				mOut = out;
			}
		} catch (Exception e) {
			// IOException, or IllegalArgumentException for an address that is not one.
			if (end(pConnection)) {
				System.out.println("WifiService: no connection: " + e);
				WifiActionListener listener = mListener;
				if (listener != null) {
					listener.cancelled();
				}
			}
			return;
		}

		try {
			WifiActionListener listener = mListener;
			if (listener != null) {
				listener.connected();
			}
			String line;
			while ((line = in.readLine()) != null) {
				listener = mListener;
				if (listener != null) {
					listener.messageRecieved(line);
				}
			}
		} catch (IOException e) {
			// The socket was closed, by close() or by the peer.
		} finally {
			end(pConnection);
		}
	}

	/**
	 * Listens on PORT and accepts one peer. Returns null if close() came first.
	 */
	private Socket accept(int pConnection) throws IOException {
		ServerSocket server = new ServerSocket();
		synchronized (mLock) {
			if (pConnection != mConnection) {
				server.close();
				return null;
			}
			mServerSocket = server;
		}
		try {
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(PORT));
			Socket socket = server.accept();
			synchronized (mLock) {
				if (pConnection != mConnection) {
					socket.close();
					return null;
				}
				mServerSocket = null;
				mSocket = socket;
			}
			return socket;
		} finally {
			server.close();
		}
	}

	/**
	 * Connects to the host at pIp. Returns null if close() came first.
	 */
	private Socket join(int pConnection, String pIp) throws IOException {
		Socket socket = new Socket();
		synchronized (mLock) {
			if (pConnection != mConnection) {
				socket.close();
				return null;
			}
			mSocket = socket;
		}
		socket.connect(new InetSocketAddress(pIp, PORT), CONNECT_TIMEOUT);
		return socket;
	}

	/**
	 * Closes the sockets if pConnection is still the current connection. Returns whether it was.
	 */
	private boolean end(int pConnection) {
		synchronized (mLock) {
			if (pConnection != mConnection) {
				return false;
			}
			mConnection++;
			closeSockets();
			return true;
		}
	}

	/**
	 * Closes both sockets, which also ends a blocked accept, connect or read. Holds mLock.
	 */
	private void closeSockets() {
		try {
			if (mServerSocket != null) {
				mServerSocket.close();
			}
		} catch (IOException e) {
		}
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (IOException e) {
		}
		mServerSocket = null;
		mSocket = null;
		mIn = null;
		mOut = null;
	}
}
