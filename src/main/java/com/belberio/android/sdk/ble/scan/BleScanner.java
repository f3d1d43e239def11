package com.belberio.android.sdk.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.belberio.android.sdk.ble.callback.BleDevice;
import com.belberio.android.sdk.ble.device.MixFaderController;
import com.belberio.android.sdk.ble.util.BleUuids;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Scans for BLE devices, keeps the list of known devices and, each second, drops those that have
 * gone idle.
 */
public class BleScanner extends ScanCallback
{
	private Context context;

	private long lastScanNanos;

	private ScanListener listener;

	private final Handler handler;

	private final Runnable checkTask;

	private final AtomicBoolean running;

	private List<BleDevice> devices;

	private List<BleDevice> pendingDevices;

	private boolean foundDevice;

	private boolean scanning;

	public BleScanner()
	{
		this.listener = null;

		// Runs the check task on the main thread, so callers are meant to touch the device lists
		// on that thread.
		this.handler = new Handler(Looper.getMainLooper());
		this.checkTask = createCheckTask();
		this.running = new AtomicBoolean(false);

		this.devices = new ArrayList<>();
		this.pendingDevices = new ArrayList<>();

		this.foundDevice = false;
		this.scanning = false;
	}

	/**
	 * Checks whether scanning is available and stores
	 * the given context.
	 * 
	 * @param context
	 * @return an integer indicating if scanning is available
	 */
	public int checkAvailability(Context context)
	{
		// Return codes: 0 ok, 1 no context, 2 no BLE, 3 no scanner, 4 no adapter, 5 manager
		// missing or Bluetooth off.
		if (context == null)
			return 1; // No android context has been specified

		// The context is stored before the feature checks so new controllers can use it later.
		this.context = context;

		if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
			return 2; // Bluetooth LE is not supported.

		final BluetoothManager bluetoothManager = (BluetoothManager) this.context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null)
			return 5; // The bluetoothManager is not available.

		final BluetoothAdapter adapter = bluetoothManager.getAdapter();
		if (adapter == null)
			return 4; // The BLE adapter cannot be retrieved.
		if (!adapter.isEnabled())
			return 5; // Bluetooth is switched off.

		final BluetoothLeScannerCompat scannerCompat = BluetoothLeScannerCompat.getScanner();
		if (scannerCompat == null)
			return 3; // Scan is not possible.

		return 0;
	}

	/**
	 * Clears the current elements stored in the list
	 * of devices.
	 */
	public void clearDevices()
	{
		if (devices != null)
			devices.clear();
	}

	/**
	 * Starts the scanning process and notifies the listener
	 * that the scan has started.
	 */
	public void startScanning()
	{
		/* Informs the user that we are starting our search. */
		if (listener != null)
		{
			listener.onScanStateChanged(true, foundDevice);
		}
		setScanning(true);

		/* Schedule a delayed check using a Runnable */
		scheduleCheck();

		// Set after scheduleCheck; the first check is posted rather than run inline, so it sees
		// this flag already true.
		scanning = true;
	}

	/**
	 * Interrupts the scanning process. The activity indication
	 * will be set to false.
	 */
	public void stopScanning()
	{
		// Cancelled first so no pending check runs while the scan is stopping.
		cancelCheck();

		/* We can stop our search. */
		setScanning(false);

		scanning = false;

		if (listener != null)
		{
			listener.onScanStateChanged(false, foundDevice);
		}
	}

	/**
	 * Effectively starts or interrupts the bluetooth
	 * service discovery.
	 * 
	 * @param scanning
	 */
	private void setScanning(boolean scanning)
	{
		if (scanning)
		{
			final BluetoothLeScannerCompat scannerCompat = BluetoothLeScannerCompat.getScanner();
			// Settings: low-latency scan mode, hardware batching off.
			final ScanSettings settings = new ScanSettings.Builder().setScanMode(2)
					.setUseHardwareBatchingIfSupported(false).build();
			List<ScanFilter> allFilters = new ArrayList<ScanFilter>();

			allFilters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(BleUuids.DEVICE_SERVICE_UUID.toString())).build());
			// The filter list is built but the scan is started without filters.
			scannerCompat.startScan(null, settings, this);
		}
		else
		{
			final BluetoothLeScannerCompat scannerCompat = BluetoothLeScannerCompat.getScanner();
			scannerCompat.stopScan(this);
		}
	}

	/**
	 * Whenever something is scanned and valid, the {@link #handleAdvertisement(BluetoothDevice, int, ScanRecord)}
	 * checks if the scanned device already exists using {@link BleDevice#matchesScanResult(BluetoothDevice, ScanRecord, int)}.
	 * When new devices are detected, an associated {@link BleDevice}
	 * instance is created.
	 */
	@Override
	public void onScanResult(int callbackType, ScanResult result)
	{
		// Each result refreshes lastScanNanos, which drives hasRecentScan.
		super.onScanResult(callbackType, result);
		BluetoothDevice device = result.getDevice();
		if (device == null)
			throw new IllegalStateException("The scanned device is null.");

		// Recorded before the record check, so a result later rejected for its record still counts
		// as recent activity.
		lastScanNanos = System.nanoTime();

		if (result.getScanRecord() == null || result.getScanRecord().getBytes() == null)
			return;
		ScanRecord scanRecord = ScanRecord.parseFromBytes(result.getScanRecord().getBytes());
		// Drops advertisements whose first manufacturer data entry is not exactly 9 bytes; records
		// without such data pass through.
		if (scanRecord != null && scanRecord.getManufacturerSpecificData() != null
				&& scanRecord.getManufacturerSpecificData().size() > 0 && scanRecord.getManufacturerSpecificData().valueAt(0) != null
				&& scanRecord.getManufacturerSpecificData().valueAt(0).length != 9)
			return;

		handleAdvertisement(device, result.getRssi(), scanRecord);
	}

	private void handleAdvertisement(BluetoothDevice device, int rssi, ScanRecord scanRecord)
	{
		// Set for any result that reaches this point, even one later ignored for lacking the
		// service UUIDs.
		if (!foundDevice)
		{
			/* This var is used to indicate the global UI that we found something. */
			foundDevice = true;
		}

		if (scanRecord == null)
			return;

		List<ParcelUuid> services = scanRecord.getServiceUuids();
		if (services == null)
			return;

		if (services.contains(ParcelUuid.fromString(BleUuids.DEVICE_SERVICE_UUID.toString()))
				|| services.contains(ParcelUuid.fromString(BleUuids.DFU_SERVICE_UUID.toString())))
		{
			boolean exists = false;
			/* Check if the device we found is already in our list. */
			for (BleDevice currentDevice : devices)
			{
				// The loop does not break, so every matching device gets an update callback.
				if (currentDevice.matchesScanResult(device, scanRecord, rssi))
				{
					if (listener != null)
					{
						listener.onDeviceUpdated(currentDevice);
					}

					exists = true;
				}
			}

			if (!exists)
			{
				/* Unknown device: it is added to the list if its version is supported. */
				BleDevice newDevice = new MixFaderController(context);
				// Called for its side effect of loading the new device from the scan result before
				// its version is read.
				newDevice.matchesScanResult(device, scanRecord, rssi);

				// Devices below version 9 are dropped and are created again on every later
				// advertisement.
				if (newDevice.getVersion() >= 9)
				{
					devices.add(newDevice);

					/* Raise the event outside. */
					if (listener != null)
					{
						listener.onDeviceFound(newDevice);
					}
				}
			}
		}
	}

	@Override
	public void onBatchScanResults(List<ScanResult> results)
	{
		super.onBatchScanResults(results);
	}

	@Override
	public void onScanFailed(int errorCode)
	{
		setScanning(false);
	}

	private void scheduleCheck()
	{
		// Removing the callback first keeps only one check chain pending.
		handler.removeCallbacks(checkTask);
		running.set(true);
		handler.postDelayed(checkTask, 0);
	}

	private void cancelCheck()
	{
		handler.removeCallbacks(checkTask);
		running.set(false);
	}

	/**
	 * Every second, a device that is neither connected nor ready on two
	 * consecutive checks is removed and reported as lost.
	 */
	private Runnable createCheckTask()
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				if (!running.get())
					return;

				// No checks are made while scanning is off, or after a second with no
				// advertisements, so a pause in results never removes devices.
				if (scanning && hasRecentScan() && listener != null)
				{
					if (devices != null && !devices.isEmpty())
					{
						// Iterates over a copy because devices are removed from the live list
						// inside the loop.
						List<BleDevice> copy = new ArrayList<>(devices);
						for (int i = 0, s = copy.size(); i < s; i++)
						{
							BleDevice device = copy.get(i);
							// The first idle check marks the device as pending and the second
							// removes it, so a device is lost after about 1 to 2 seconds idle.
							if (!device.isConnected() && !device.isReady())
							{
								if (pendingDevices.contains(device))
								{
									pendingDevices.remove(device);

									devices.remove(device);
									listener.onDeviceLost(device);
								}
								else
								{
									pendingDevices.add(device);
								}
							}
							else if (pendingDevices.contains(device))
							{
								// A device that becomes connected or ready again leaves the
								// pending list.
								pendingDevices.remove(device);
							}
						}

						handler.postDelayed(checkTask, 1000);
					}
					else
					{
						handler.postDelayed(checkTask, 1000);
					}
				}
				else
				{
					// Rescheduled on every branch, so the loop continues until cancelCheck clears
					// running.
					handler.postDelayed(checkTask, 1000);
				}
			}
		};
	}

	public void setListener(ScanListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Returns true if the scanner has received an advertisement less than one second ago.
	 */
	public boolean hasRecentScan()
	{
		// 1000000 * 1000 nanoseconds is one second; the int product stays within int range.
		return (System.nanoTime() - lastScanNanos) < 1000000 * 1000;
	}
}
