package de.weltalor.umd.layer.services.core.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

import de.weltalor.umd.layer.services.core.ServiceLocator;
import de.weltalor.umd.layer.services.core.bluetooth.gatt.UmsDevice;
import de.weltalor.umd.layer.services.os.bluetooth.BluetoothDeviceInfo;
import de.weltalor.umd.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Looks for one sensor advertising the target service UUID and reports the outcome through the
 * callback: a paired sensor, one unknown sensor matched by license plate, null when the result is
 * ambiguous, or the timeout result.
 */
public class BluetoothScanner implements ScanResultListener {

	/**
	 * One Timer for all scans; scheduleTimeout replaces the pending task instead of stacking
	 * another one.
	 */
	private final Timer timer = new Timer();
	private TimerTask timeoutTask;
	private ScanConfig currentConfig;

	final ScanCompletionCallback callback;

	// store sensors that are found but not yet associated with a license plate number
	// (that is we haven't received an iBeacon packet with our major/minor and thus haven't
	// determined the user account id yet)
	final Map pendingSensors = new HashMap();

	// store sensors that have sent an iBeacon packet with major/minor that have no
	// associated user account id
	private final List blacklist = new ArrayList();

	BluetoothScanner(ScanCompletionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Only the first entry is read, because handleUnknownDevice ends the scan once a second
	 * unknown address shows up. Complete beacon data must map to a configured license plate,
	 * otherwise null. Without complete beacon data the default account id is used. An empty map
	 * gives null.
	 */
	BluetoothScanResult buildScanResult(final Map pendingSensors) {
		BluetoothScanResult scanResult = null;

		if (pendingSensors.isEmpty()) {
			LogUtils.logVerbose("BluetoothScanner", "No unknown sensor found -> return no scan result...");
		} else {
			Map.Entry firstEntry = (Map.Entry)pendingSensors.entrySet().iterator().next();
			BluetoothDeviceInfo firstNewDeviceInfo = (BluetoothDeviceInfo)firstEntry.getValue();

			if (firstNewDeviceInfo.hasBeaconData() && !firstNewDeviceInfo.isBeaconDataIncomplete())	{
				String licPlateNo = firstNewDeviceInfo.getLicensePlate();
				Integer userAccountId = (Integer) currentConfig.userAccountIdsByLicensePlate.get(licPlateNo);

				if (userAccountId != null)
					scanResult = new BluetoothScanResult(firstNewDeviceInfo.getDevice(), userAccountId, false);
				else
					LogUtils.logVerbose("BluetoothScanner", String.format("User / LicensePlateNumber not found for the given major/minor (%s, %s) values.", firstNewDeviceInfo.getMajor(), firstNewDeviceInfo.getMinor()));
			} else  {
				scanResult = new BluetoothScanResult(firstNewDeviceInfo.getDevice(), currentConfig.defaultUserAccountId, false);
			}
		}
		return scanResult;
	}

	/**
	 * The previous timeout is cancelled and the previous scan stopped before the collections are
	 * cleared, so the old scan's timeout is not left scheduled against the new config.
	 */
	public void startScan(ScanConfig config) {
		currentConfig = config;

		cancelTimeout();
		ServiceLocator.instance.getBluetooth().stopScan();

		pendingSensors.clear();
		blacklist.clear();
		// The timeout is scheduled before scanning starts, so every onDeviceFound call runs with a
		// timeout pending.
		scheduleTimeout(config.scanTimeoutMillis);
		ServiceLocator.instance.getBluetooth().startScan(this);
	}

	private void scheduleTimeout(long timeoutMillis) {
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		timeoutTask = new ScanTimeoutTask(this);
		timer.schedule(timeoutTask, timeoutMillis);
	}

	public void stopScan() {
		cancelTimeout();
		ServiceLocator.instance.getBluetooth().stopScan();
	}

	private void cancelTimeout() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	@Override
	public void onDeviceFound(BluetoothDeviceInfo info) {
		if (info.getServiceUuids() == null) {
			// no advertised service UUIDs -> not interested
			return;
		}

		if (!containsTargetUuid(info.getServiceUuids())) {
			// we are only interested in devices advertising the target service UUID
			return;
		}

		// A match by address ends the scan at once, whatever unknown sensors are pending.
		Integer userAccountId = (Integer) currentConfig.userAccountIdsByAddress.get(info.getDevice().getAddress());
		if (userAccountId != null) {
			// we found one of our own paired sensors
			handleKnownSensor(info.getDevice(), userAccountId);
		} else {
			// this is a sensor that we have not paired before
			// unknown sensors are only collected while the scanConfig provides a default user account id
			if (currentConfig.defaultUserAccountId != null) {
				handleUnknownDevice(info);
			}
		}
	}

	private void handleUnknownDevice(BluetoothDeviceInfo info) {
		String deviceId = info.getDevice().getAddress();

		if (blacklist.contains(deviceId)) {
			// no use in adding this sensor to our collection since
			// it will be discarded
			return;
		}

		if (!pendingSensors.containsKey(deviceId)) {
			// A second, different unknown address ends the scan with a null result.
			if (pendingSensors.size() != 0) {
				// we already remember another unknown sensor, so the result would be ambiguous
				LogUtils.logVerbose("BluetoothScanner", "More than one unknown sensor found -> abort the scan...");
				stopScan();
				callback.onScanComplete(null);
				return;
			}

			// we haven't yet seen an unknown device so add it to our collection
			LogUtils.logVerbose("BluetoothScanner", "Unknown sensor detected: " + deviceId);

			if (info.hasBeaconData()) {
				// we have received an iBeacon packet with at least major/minor values
				LogUtils.logVerbose("BluetoothScanner", String.format("Scanned iBeacon major/minor (%s, %s) data for %s",
						info.getMajor(), info.getMinor(), deviceId));

				if (!info.isBeaconDataIncomplete()) {
					String licensePlate = info.getLicensePlate();

					if (currentConfig.userAccountIdsByLicensePlate.containsKey(licensePlate)) {
						// major and minor values correspond to a user account id
						Integer userId = (Integer) currentConfig.userAccountIdsByLicensePlate.get(licensePlate);
						LogUtils.logVerbose("BluetoothScanner", String.format("iBeacon major/minor (%s, %s) data for %s corresponds to userAccountId %s",
								info.getMajor(), info.getMinor(), deviceId, userId));

						// since we now know to which user account id is associated with the major/minor values
						// no reason to wait any longer so clear the collection,
						// stop the scan and deliver the first result
						pendingSensors.clear();
						stopScan();
						BluetoothScanResult result = new BluetoothScanResult(info.getDevice(), userId, false);
						callback.onScanComplete(result);
						return; // execution stops here since the callback has been called above

					} else {
						// the major/minor data received doesn't correspond to a user account id
						// and thus is not of any use to us. Just add this one to the blacklist
						// to make sure we always ignore data from the current sensor
						blacklistSensor(deviceId, info.getMajor(), info.getMinor());
						return; // pre-mature exit here, don't want to add this sensor to our pending collection
					}
				}
			}

			// we haven't yet received usable iBeacon data from this sensor so hang around for a little bit
			// since chances are a packet with the right major/minor data will follow
			LogUtils.logVerbose("BluetoothScanner", "Extending the scan time by 15000ms to receive iBeacon data.");
			// Each first sighting replaces the remaining timeout with 15000 ms from now. This can
			// also shorten a longer scanTimeoutMillis.
			scheduleTimeout(15000L);

			// Added only after the beacon checks, so a sensor resolved or blacklisted by its first
			// packet never enters pendingSensors.
			pendingSensors.put(deviceId, info);

		} else {
			// we have already seen this unknown device and currently remember it so something
			// else has changed ...

			BluetoothDeviceInfo currentInfo = (BluetoothDeviceInfo)pendingSensors.get(deviceId);

			if (info.hasBeaconData()) {
				// we have received an iBeacon packet with at least major/minor values
				LogUtils.logVerbose("BluetoothScanner", String.format("Scanned iBeacon major/minor (%s, %s) data for %s",
						info.getMajor(), info.getMinor(), deviceId));

				// Checked only while the stored info has no beacon data yet and the new packet is
				// complete.
				if (!currentInfo.hasBeaconData() && !info.isBeaconDataIncomplete()) {
					// we now have major/minor values for this sensor as well and let's see
					// if they match any of the values that the user account provided
					String licensePlate = info.getLicensePlate();

					if (currentConfig.userAccountIdsByLicensePlate.containsKey(licensePlate)) {
						// this sensor has valid major / minor values
						Integer userId = (Integer) currentConfig.userAccountIdsByLicensePlate.get(licensePlate);
						LogUtils.logVerbose("BluetoothScanner", String.format("iBeacon major/minor (%s, %s) data for %s corresponds to userAccountId %s",
								info.getMajor(), info.getMinor(), deviceId, userId));

						// NOT creating a separate BluetoothDeviceInfo object here,
						// just update the original BluetoothDeviceInfo object to hold the major / minor values
						currentInfo.setMajor(info.getMajor());
						currentInfo.setMinor(info.getMinor());

						// since we now know to which user account id is associated with the major/minor values
						// no reason to wait any longer so clear the collection,
						// stop the scan and deliver the first result
						pendingSensors.clear();
						stopScan();
						BluetoothScanResult result = new BluetoothScanResult(currentInfo.getDevice(), userId, false);
						callback.onScanComplete(result);

					} else {
						// the major/minor data received doesn't correspond to a user account id
						// and thus is not of any use to us. Just add this one to the blacklist
						// to make sure we always ignore data from this sensor
						blacklistSensor(deviceId, info.getMajor(), info.getMinor());
					}
				}
			}
		}
	}

	/**
	 * A blacklisted address stays ignored until the next startScan clears the list.
	 */
	private void blacklistSensor(String deviceId, int major, int minor ) {
		blacklist.add(deviceId);
		pendingSensors.remove(deviceId);
		LogUtils.logVerbose("BluetoothScanner", String.format("User / LicensePlateNumber not found for the given major/minor (%s, %s) values. Blacklisting Sensor %s",
				major, minor, deviceId));
	}

	private void handleKnownSensor(BluetoothDevice device, Integer userAccountId) {
		LogUtils.logVerbose("BluetoothScanner", String.format("Known sensor %s found for userAccountId %s.", device.getAddress(), userAccountId));
		pendingSensors.clear();
		stopScan();
		// true marks a paired sensor; results for unknown sensors pass false.
		BluetoothScanResult scanResult = new BluetoothScanResult(device, userAccountId, true);
		callback.onScanComplete(scanResult);
	}

	private boolean containsTargetUuid(List uuids) {

		// Callers must pass a non-null list; onDeviceFound checks for null before calling.
		boolean result = uuids.contains(UmsDevice.SERVICE_PARCEL_UUID);

		return result;
	}
}
