/*
 * Groups the beacons reported by the configured BPBeaconProvider into BPGate objects and tells
 * GateListeners when a gate is added, changed or removed. Gates sit in two maps, one for WAY_IN
 * beacons and one for every other device type. Each map is keyed by a GateKey built from brand,
 * installation code, lane and dispenser id. Scanning is shared among scan clients: the first
 * addScanClient starts the provider with this manager as its listener and replays the beacons it
 * already knows. Removing the last client stops the provider and empties both maps, and a scan
 * failure removes every client. The instance is a lazily created singleton, and its state is
 * guarded by its own lock.
 */
package com.bririno.bluepass.ble.providers;

import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.bririno.bluepass.ble.BPBeacon;
import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPBrandType;
import com.bririno.bluepass.core.BPDeviceType;
import com.bririno.bluepass.core.BPGate;
import com.bririno.bluepass.core.BPStaticConf;
import com.bririno.bluepass.utils.BPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconGateManager implements BPBeaconProvider.BPBeaconProviderListener {

    private static BeaconGateManager instance_;

    public static synchronized BeaconGateManager getInstance() {
        if (instance_ == null) {
            instance_ = new BeaconGateManager();
        }
        return instance_;
    }

    /**
     * Beacons whose keys are equal share a BPGate. In equals, a null brandType or installationCode
     * on this key matches any value on the other key. deviceType takes no part in equals; the
     * split between the two maps keeps WAY_IN keys apart from the others.
     */
    private class GateKey {
        private int lane;
        private BPBrandType brandType;
        private int dispenderId;
        private String installationCode;
        private final BPDeviceType deviceType;

        protected GateKey(BPBeaconBP beacon) {
            this.brandType = beacon.scanRecord.brandType;
            this.installationCode = beacon.park.getInstallationCode();
            this.lane = beacon.lane;
            this.dispenderId = beacon.scanRecord.dispenderId;
            this.deviceType = beacon.scanRecord.deviceType;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            else if (obj instanceof GateKey) {
                return true
                    && (this.brandType == null || this.brandType.equals(((GateKey) obj).brandType))
                    && (this.installationCode == null || this.installationCode.equals(((GateKey) obj).installationCode))
                    && this.lane == ((GateKey) obj).lane
                    && this.dispenderId == ((GateKey) obj).dispenderId
                ;
            }
            else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes a joined string such as "<brand>_<code>_way_in_2_7" for a WAY_IN beacon on
            // lane 2 with dispenser 7. It needs brandType and deviceType to be non-null.
            return (
                this.brandType.name().toLowerCase()
                + "_" + this.installationCode
                + "_" + this.deviceType.name().toLowerCase()
                + "_" + this.lane
                + "_" + this.dispenderId
            ).hashCode();
        }
    }

    /**
     * Called synchronously while the manager's lock is held, since every notify method is
     * synchronized.
     */
    public interface GateListener {
        void onScanFailure(BPAccessController.BPScanFailure failure);

        void onGateAdded(BPGate gate);
        void onGateRemoved(BPGate gate);
        void onGateChanged(BPGate gate);
    }

    private BPBeaconProvider.BPBeaconProviderPriority priority = BPBeaconProvider.BPBeaconProviderPriority.P_FOREGROUND;
    /**
     * Read from BPStaticConf once, when the singleton is built.
     */
    private BPBeaconProvider beaconProvider = BPStaticConf.BEACON_PROVIDER;
    private HashMap<GateKey, BPGate> wayInGates = new HashMap<>();
    private HashMap<GateKey, BPGate> otherGates = new HashMap<>();
    private List<GateListener> listeners = new ArrayList<>();
    /**
     * Opaque objects matched with equals. The provider runs while this list is not empty.
     */
    private List<Object> scanClients = new ArrayList<>();

    private BeaconGateManager() {
    }

    /**
     * Searches the gates of the beacon's device type for one that contains the beacon, so no
     * GateKey is needed. Non-BPBeaconBP beacons never belong to a gate. Any exception is logged
     * and treated as no match.
     */
    private BPGate findGate(BPBeacon beacon) {
        if (!(beacon instanceof BPBeaconBP)) {
            return null;
        } else {
            try {
                for (Map.Entry<GateKey, BPGate> entry: gatesFor(((BPBeaconBP) beacon).getDeviceType()).entrySet()) {
                    if (entry.getValue().containsBeacon(beacon)) {
                        return entry.getValue();
                    }
                }
                return null;
            } catch (Exception e) {
                BPLog.mainLogger.warn("Failed to find gate for beacon " + beacon + ".", e);
                return null;
            }
        }
    }

    private HashMap<GateKey, BPGate> gatesFor(BPDeviceType deviceType) {
        if (deviceType == BPDeviceType.WAY_IN) {
            return wayInGates;
        } else {
            return otherGates;
        }
    }

    private synchronized void notifyScanFailure(BPAccessController.BPScanFailure failure) {
        for (GateListener listener: listeners) {
            listener.onScanFailure(failure);
        }
    }

    private synchronized void notifyGateAdded(BPGate gate) {
        for (GateListener listener: listeners) {
            listener.onGateAdded(gate);
        }
    }

    private synchronized void notifyGateRemoved(BPGate gate) {
        for (GateListener listener: listeners) {
            listener.onGateRemoved(gate);
        }
    }

    private synchronized void notifyGateChanged(BPGate gate) {
        for (GateListener listener: listeners) {
            listener.onGateChanged(gate);
        }
    }

    // <Interface>

    public void setPriority(BPBeaconProvider.BPBeaconProviderPriority priority) {
        // A null or unchanged priority is ignored. Otherwise the provider is told to reset, and
        // getPriority returns the new value from then on.
        if (priority == null || priority == this.priority) return;
        this.priority = priority;
        beaconProvider.resetPriority();
    }

    /**
     * Add a listener
     * @param listener the listener to add
     */
    public synchronized void addListener(GateListener listener) {
        listeners.add(listener);
    }

    /**
     * A null argument removes every client, as onScanFailed does. The maps are cleared without
     * calling onGateRemoved for the gates they held.
     */
    public synchronized void removeScanClient(Object scanClient) {
        if (scanClient == null) {
            scanClients.clear();
        } else {
            scanClients.remove(scanClient);
        }

        if (!scanClients.isEmpty()) {
            return;
        }

        beaconProvider.stopScanning(this);
        wayInGates.clear();
        otherGates.clear();
    }

    /**
     * Activate this {@link BeaconGateManager} so that it starts monitoring the parking and notify
     * the listeners.
     */
    public synchronized boolean addScanClient(Context context, Object scanClient) {
        // A client that is already registered gets true with no further effect.
        if (scanClients.contains(scanClient)) {
            return true;
        }
        // Only the first client starts the provider. If that fails, the client is not registered.
        // It then replays every beacon the provider already knows through onBeaconAppeared,
        // under the provider's lock, so none is reported twice; later clients share those gates.
        if (!hasScanClients()) {
            synchronized (beaconProvider) {
                boolean success = beaconProvider.startScanning(context, this);
                if (!success) {
                    return false;
                }
                // Both maps are empty at this point: they start empty and are cleared whenever the
                // last client leaves. So the replay cannot meet a beacon that is already present.
                for (BPBeacon beacon: beaconProvider.getBeaconMap().values()) {
                    onBeaconAppeared(beacon);
                }
            }
        }
        scanClients.add(scanClient);
        return true;
    }

    /**
     * Remove a listener
     * @param listener the listener to remove
     */
    public synchronized void removeListener(GateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns true when there is at least one active scan client.
     */
    public synchronized boolean hasScanClients() {
        return !scanClients.isEmpty();
    }

    /**
     * Get a copy of the list of known gates.
     *
     * @return a List of {@link BPGate}.
     */
    public synchronized List<BPGate> getGates() {
        // Sized to fit, with WAY_IN gates first. The list is new, but the BPGate objects inside it
        // are the live ones.
        List<BPGate> ret = new ArrayList<>(wayInGates.size() + otherGates.size());
        ret.addAll(wayInGates.values());
        ret.addAll(otherGates.values());
        return ret;
    }

    // </Interface>

    // <BPBeaconProviderListener>

    @Override
    public BPBeaconProvider.BPBeaconProviderPriority getPriority() {
        return priority;
    }

    @Override
    public synchronized void onBeaconAppeared(BPBeacon b) {
        if (!(b instanceof BPBeaconBP)) {
            return;
        }
        BPBeaconBP beacon = (BPBeaconBP) b;
        // PAYMENT_AREA_BT beacons never form gates. For any other type, a new key creates a gate
        // holding this beacon and fires onGateAdded. A known key adds the beacon to its gate and
        // fires onGateChanged. A MAC already in that gate throws a RuntimeException.
        switch (beacon.getDeviceType()) {
            case PAYMENT_AREA_BT:
                break;
            default: {
                HashMap<GateKey, BPGate> gates = gatesFor(beacon.getDeviceType());
                GateKey key = new GateKey(beacon);
                BPGate gate = gates.get(key);
                if (gate == null) {
                    gate = new BPGate(
                        beacon.lane,
                        beacon.scanRecord.brandType,
                        beacon.scanRecord.dispenderId
                    );
                    gates.put(key, gate);
                    gate.addBeacon(beacon);
                    notifyGateAdded(gate);
                } else {
                    BPBeacon oldBeacon = gate.getBeacon(b.getBluetoothDevice().getAddress());
                    if (oldBeacon != null) {
                        throw new RuntimeException("The beacon shouldn't be here yet.");
                    }
                    gate.addBeacon(beacon);
                    notifyGateChanged(gate);
                }
            }
        }
    }

    @Override
    public synchronized void onBeaconDisappeared(BPBeacon b) {
        if (!(b instanceof BPBeaconBP)) {
            return;
        }
        BPBeaconBP beacon = (BPBeaconBP) b;
        // The gate is found by membership. When it still has beacons after the removal, listeners
        // get onGateChanged. When it is empty, it is removed from its map by key, and a missed key
        // is only logged before onGateRemoved fires.
        BPGate gate = findGate(b);
        if (gate == null) {
            return;
        }
        if (gate.delBeacon(b) == null) {
            throw new RuntimeException("Failed to remove a beacon that should be there.");
        }
        if (gate.countBeacons() > 0) notifyGateChanged(gate);
        else {
            HashMap<GateKey, BPGate> gates = gatesFor(beacon.getDeviceType());
            BPGate removedGate = gates.remove(new GateKey(beacon));
            if (removedGate == null)
                BPLog.mainLogger.warn("Failed to remove gate.");
            BPLog.mainLogger.debug("Removed gate from the map " + gates.size());
            notifyGateRemoved(gate);
        }
    }

    @Override
    public synchronized void onBeaconEstRssiChanged(BPBeacon beacon) {
        // Beacons that belong to no gate are ignored.
        BPGate gate = findGate(beacon);
        if (gate == null) {
            return;
        }
        notifyGateChanged(gate);
    }

    @Override
    public void onBeaconSample(BPBeaconSample beaconSample) {
        /* noop */
    }

    @Override
    public synchronized void onScanFailed(BPAccessController.BPScanFailure failure) {
        // Every client is dropped, the provider is stopped and the gates are cleared before
        // listeners hear of the failure. Scanning starts again only through a new addScanClient.
        removeScanClient(null);
        notifyScanFailure(failure);
    }

    @Override
    public synchronized void onScanResult(ScanResult result) {
        /* noop */
    }

    // </BPBeaconProviderListener>
}
