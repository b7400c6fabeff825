package com.bririno.bluepass.locator;

import com.bririno.bluepass.ble.BPBeaconBP;
import com.bririno.bluepass.core.BPGate;
import com.bririno.bluepass.utils.BPLog;
import com.bririno.bluepass.utils.BPPair;

/**
 * BluePass™ Gate Area Locator Ble
 * <p>
 * This class holds information about gate applicability zones using Bluetooth Low Energy beacon devices.
 * <p>
 * The estimated distance of the gate and lane beacons of each BPGate is used to determine whether the
 * given BPGate applies to the user or not.
 */
@SuppressWarnings("WeakerAccess")
public class BPGateAreaLocatorBle extends Locator {
    /**
     * Distances in metres. Entering the gate area needs < 0.5 m; staying in it needs < 0.55 m
     * (threshold plus margin). Lane classification splits at 4 m.
     */
    private static double gateAreaThreshold = 0.5;
    private static double proximityMargin = 0.05f;
    private static double nearDistance = 4.0f;

    /**
     * States 0..3 as listed. Gates compare by reference, not equals().
     */
    private class GateState {
        public BPGate gate;
        // 0: in gate area, 1: within near distance, 2: farther, 3: no gate
        public int state;

        public GateState(BPGate gate, int state) {
            super();

            this.gate = gate;
            this.state = state;
        }

        public boolean matches(BPGate gate, int state) {
            return (this.gate == gate) && (this.state == state);
        }

        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;

            if (this == o)
                return true;

            if (getClass() != o.getClass())
                return false;

            GateState other = (GateState) o;

            return (other.state == this.state) && (other.gate == this.gate);
        }
    }

    private GateState current;

    public BPGateAreaLocatorBle(LocatorConfig config) {
        super(config);
    }

    /**
     * Only GATE-class beacons can return 0, and that test is inclusive (<=). Otherwise 3.9 m gives
     * 1 and 4.1 m gives 2.
     */
    private int classify(BPBeaconBP beacon) {
        double distance = beacon.getEstimatedDistanceM();

        if ((distance <= gateAreaThreshold) && (beacon.beaconClass == BPBeaconBP.BeaconClass.GATE))
            return 0;

        if (distance <= nearDistance)
            return 1;

        return 2;
    }

    /**
     * Scans the beacons of every gate. Strict < keeps the first gate on ties. Returns null when no
     * beacon of that class exists.
     */
    private BPPair<BPGate, Double> findNearest(BPBeaconBP.BeaconClass clazz) {
        double minDistance = Double.MAX_VALUE;
        BPGate nearest = null;

        for (BPGate gate : gateProvider.getGates()) {
            for (BPBeaconBP b : gate.buildList()) {
                if ((b.beaconClass == clazz) && (b.getEstimatedDistanceM() < minDistance)) {
                    minDistance = b.getEstimatedDistanceM();
                    nearest = gate;
                }
            }
        }

        if (nearest == null)
            return null;

        return new BPPair<BPGate, Double>(nearest, minDistance);
    }

    /**
     * Notifies only on transitions. A repeat of the current gate and state, or a clear while
     * already clear, is dropped.
     */
    private void updateGate(BPGate gate, int state) {
        boolean clear = ((gate == null) || (state == 3));

        if ((this.current == null) && clear) {
            // Do nothing gate is already inactive and the update was requested with null object
            // or the "no gate" state
            return;
        }

        if (this.current == null) {
            // Since the current is null a new non-null gate has just entered... notify
            notifyGate(gate, state);
            return;
        }

        // State 3 is never stored in current, so a clear reaches the listener as onFarAway.
        if (clear) {
            // a "no gate" state or null has just entered, but current is not null, so we
            // have to notify
            notifyGate(gate, state);
            return;
        }

        // we have a current and a previous state, we just have to check whether they match or not
        if (this.current.matches(gate, state)) {
            // They match, we should not notify as both the previous state
            // and the new one are the same
            return;
        }

        // The codes does not match, hence we have a new state!
        notifyGate(gate, state);
    }

    private void dispatch(GateState state) {
        if (state == null) {
            this.listener.onFarAway();
            return;
        }

        switch (state.state) {
            case 0:
                notifyGateInArea(state.gate);
                break;

            case 1:
                notifyGateNear(state.gate);
                break;

            case 2:
                notifyGateFar(state.gate);
                break;

            default:
                notifyGateCleared();
                break;
        }
    }

    private void notifyGate(BPGate gate, int state) {
        BPLog.locatorLogger.debug("DO NOTIFY: " + gate + ", " + state + ".");

        // current is set before dispatch, so listeners see the new state through this object.
        if ((gate != null) && (state != 3))
            current = new GateState(gate, state);
        else
            current = null;

        dispatch(current);
    }

    /**
     * Static: affects every instance. The hysteresis margin stays 0.05 above whatever value is
     * set.
     */
    public static void setGateAreaThreshold(double value) {
        gateAreaThreshold = value;
    }

    @Override
    protected void recompute() {
        BPLog.locatorLogger.debug("Trying to recompute...");

        BPPair<BPGate, Double> nearest = findNearest(BPBeaconBP.BeaconClass.GATE);

        if (nearest != null) {
            // We found a gate and its related beacon is near enough
            if (nearest.u < gateAreaThreshold) {
                BPLog.locatorLogger.debug("Found gate in ticket area: " + nearest.t + " at " + nearest.u + "m");
                updateGate(nearest.t, 0);
                return;
            }
            else
            if ((nearest.u < gateAreaThreshold + proximityMargin) && (this.current != null) && (this.current.state == 0)) {
                BPLog.locatorLogger.debug("Applying proximity correction: " + nearest.t + " at " + (nearest.u-gateAreaThreshold) + "m");
                updateGate(nearest.t, 0);
                return;
            }
        }

        if (nearest != null) {
            // the nearest gate is too far
            BPLog.locatorLogger.debug("No gate in ticket area. Nearest is: " + nearest.t + " at " + nearest.u + "m");
        } else {
            // no gate beacon was found
            BPLog.locatorLogger.debug("No gate in ticket area");
        }

        // let's try with the nearest lane beacon and classify the gate by its locator beacon
        nearest = findNearest(BPBeaconBP.BeaconClass.LANE);

        if (nearest != null) {
            BPLog.locatorLogger.debug("Nearest gate: " + nearest.t + " at " + nearest.u);

            BPBeaconBP nearestLaneBeacon = nearest.t.getBeaconLocator();

            // Without a locator beacon, the previous state is kept and no notification is sent.
            if (nearestLaneBeacon == null)
                return;

            BPLog.locatorLogger.debug("Nearest lane beacon: " + nearestLaneBeacon + " at " + nearestLaneBeacon.getEstimatedDistanceM() + "m");

            updateGate(nearest.t, classify(nearestLaneBeacon));
            return;
        }

        // Clearly there is no lane type beacon and there is no gate beacon either
        BPLog.locatorLogger.debug("Nothing found at all.");
        updateGate(null, 3);
    }
}
