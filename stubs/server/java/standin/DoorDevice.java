package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a Lling door device, the door controller hardware that can't be had here. It answers
 * the two protocols that the bundled door SDK speaks, through Robolectric's Bluetooth and Wi-Fi
 * shadows:
 * - BLE: it advertises its serial code as its name and serves one service whose first
 *   characteristic is read and second written. An open frame is 13 bytes, 0x11 and then each of
 *   the 12 MAC digits of the serial plus its position (1 to 12); the read after it answers 0x06
 *   (opened) or 0x15 (refused).
 * - Wi-Fi: its access point is "LL" and the serial's last 5 characters. A phone that joins it with
 *   the door's password gets the WPA handshake started (the SDK counts that as opened), with a
 *   wrong one an authentication error. While the phone stays joined the handshake is sent again
 *   each second.
 * Serials of 13 characters (the type digit and the 12 hex digits of the MAC) only.
 */
public final class DoorDevice {

	static final byte OPENED = 0x06;
	static final byte REFUSED = 0x15;

	private final String serial;
	private final String password;
	private final String mac;
	private final String ssid;
	private final Handler radio = new Handler(Looper.getMainLooper());
	private boolean refusing;
	private long handshakeAt;
	private BluetoothDevice ble;
	private BluetoothGattCharacteristic writeChannel;

	public DoorDevice(String serial, String password) {
		this.serial = serial;
		this.password = password;
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < 13; i += 2) {
			sb.append(i > 1 ? ":" : "").append(serial, i, i + 2);
		}
		mac = sb.toString();
		ssid = "LL" + serial.substring(serial.length() - 5);
	}

	/** Switched on: it advertises, its access point shows in the air, and it answers. */
	public void powerOn() {
		ble = adapter().getRemoteDevice(mac);
		shadowOf(ble).setName(serial);
		shadowOf(ble).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				accept(gatt);
			}
		});
		List<ScanResult> air = new ArrayList<ScanResult>();
		if (wifi().getScanResults() != null) {
			air.addAll(wifi().getScanResults());
		}
		ScanResult beacon = new ScanResult();
		beacon.SSID = ssid;
		beacon.BSSID = mac.toLowerCase();
		beacon.capabilities = "[WPA2-PSK-CCMP][ESS]";
		beacon.level = -50;
		air.add(beacon);
		shadowOf(wifi()).setScanResults(air);
		radio.post(tick);
	}

	/** From now on the door refuses every open frame, as one whose key was changed does. */
	public void refuse() {
		refusing = true;
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			advertise();
			answerJoin();
			radio.postDelayed(this, 100);
		}
	};

	private void advertise() {
		if (!adapter().isEnabled()) {
			return;
		}
		byte[] name = serial.getBytes();
		byte[] record = new byte[name.length + 2];
		record[0] = (byte) (name.length + 1);
		record[1] = 0x09; // complete local name
		System.arraycopy(name, 0, record, 2, name.length);
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(adapter()).getLeScanCallbacks())) {
			scan.onLeScan(ble, -60, record);
		}
	}

	/** A phone connects: the service is offered and the link comes up. */
	private void accept(final BluetoothGatt gatt) {
		BluetoothGattService service = new BluetoothGattService(uuid(0xFFF0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		writeChannel = new BluetoothGattCharacteristic(uuid(0xFFF2), BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(new BluetoothGattCharacteristic(uuid(0xFFF1), BluetoothGattCharacteristic.PROPERTY_READ
				| BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ) {
			@Override
			public byte[] getValue() {
				return new byte[] {answer(writeChannel.getValue())};
			}
		});
		service.addCharacteristic(writeChannel);
		shadowOf(gatt).addDiscoverableService(service);
		// over the air, each event reaches the phone's callback a moment later, not inside its call
		final BluetoothGattCallback phone = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
				radio.post(new Runnable() {
					@Override
					public void run() {
						phone.onConnectionStateChange(g, status, newState);
					}
				});
			}

			@Override
			public void onServicesDiscovered(final BluetoothGatt g, final int status) {
				radio.post(new Runnable() {
					@Override
					public void run() {
						phone.onServicesDiscovered(g, status);
					}
				});
			}

			@Override
			public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c,
					final int status) {
				radio.post(new Runnable() {
					@Override
					public void run() {
						phone.onCharacteristicWrite(g, c, status);
					}
				});
			}

			@Override
			public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c,
					final byte[] value, final int status) {
				radio.post(new Runnable() {
					@Override
					public void run() {
						phone.onCharacteristicRead(g, c, value, status);
					}
				});
			}
		});
		gatt.connect();
	}

	private byte answer(byte[] frame) {
		if (refusing || frame == null || frame.length != 13 || frame[0] != 0x11) {
			return REFUSED;
		}
		for (int i = 0; i < 12; i++) {
			if (frame[i + 1] != (byte) (serial.charAt(i + 1) + i + 1)) {
				return REFUSED;
			}
		}
		return OPENED;
	}

	/** The phone has joined the access point: the handshake starts, or the key is refused. */
	private void answerJoin() {
		WifiManager wifi = wifi();
		int joined = wifi.getConnectionInfo().getNetworkId();
		WifiConfiguration config = null;
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
			if (c.networkId == joined && ssid.equals(c.SSID.replace("\"", ""))) {
				config = c;
			}
		}
		if (config == null || handshakeAt != 0 && SystemClock.uptimeMillis() - handshakeAt < 1000) {
			return;
		}
		handshakeAt = SystemClock.uptimeMillis();
		shadowOf(wifi.getConnectionInfo()).setSSID(ssid);
		Intent state = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		if (("\"" + password + "\"").equals(config.preSharedKey)) {
			state.putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.FOUR_WAY_HANDSHAKE);
		} else {
			state.putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED);
			state.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(state);
	}

	private static UUID uuid(int shortId) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortId));
	}

	private static BluetoothAdapter adapter() {
		return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter();
	}

	private static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}
}
