package com.zenritec.chatui.linkfandou;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 与机器人的蓝牙串口连接。状态：0 无连接，1 监听，2 连接中，3 已连接。
 * 状态变化发给handler：what=1，arg1=新状态；收到数据：what=2，arg1=字节数，obj=数据
 */
public class BluetoothChatService {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler mHandler;
	private int mState;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothChatService(Context context, Handler handler) {
		mHandler = handler;
		mState = 0;
	}

	public synchronized int getState() {
		return mState;
	}

	public synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
		cancelThreads();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(2);
	}

	private synchronized void connected(BluetoothSocket socket) {
		mConnectThread = null;
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
		}
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		setState(3);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(0);
	}

	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != 3) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private synchronized void connectionLost(Thread from) {
		// 只有当前的线程断开才回到无连接状态
		if (from == mConnectThread || from == mConnectedThread) {
			mConnectThread = null;
			mConnectedThread = null;
			setState(0);
		}
	}

	private class ConnectThread extends Thread {
		private BluetoothSocket socket;
		private final BluetoothDevice device;
		private final boolean secure;

		ConnectThread(BluetoothDevice device, boolean secure) {
			this.device = device;
			this.secure = secure;
		}

		@Override
		public void run() {
			try {
				socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
						: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
			} catch (IOException e) {
				cancel();
				connectionLost(this);
				return;
			}
			synchronized (BluetoothChatService.this) {
				if (mConnectThread != this) {
					cancel();
					return;
				}
			}
			connected(socket);
		}

		void cancel() {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				// 已关闭
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private volatile boolean canceled;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				InputStream in = socket.getInputStream();
				while (!canceled) {
					int bytes = in.read(buffer);
					if (bytes < 0) {
						break;
					}
					byte[] data = new byte[bytes];
					System.arraycopy(buffer, 0, data, 0, bytes);
					mHandler.obtainMessage(2, bytes, -1, data).sendToTarget();
				}
			} catch (IOException e) {
				// 连接断开
			}
			if (!canceled) {
				cancel();
				connectionLost(this);
			}
		}

		void write(byte[] out) {
			try {
				OutputStream os = socket.getOutputStream();
				os.write(out);
				os.flush();
			} catch (IOException e) {
				cancel();
				connectionLost(this);
			}
		}

		void cancel() {
			canceled = true;
			try {
				socket.close();
			} catch (IOException e) {
				// 已关闭
			}
		}
	}
}
