/*
 * Smooths received signal strength over a window of the 60 most recent samples. Each call adds the
 * new sample, sorts the window by RSSI and drops the lowest and highest tenth. It averages the
 * rest as linear power rather than in dBm, then converts back. The result goes to
 * BPBeaconSample.recomputeDistance with the newest sample's measured power. The window is instance
 * state, so samples from different sources given to one instance are averaged together.
 */
package com.bririno.bluepass.ble.filter;

import com.bririno.bluepass.ble.BPBeaconSample;
import com.bririno.bluepass.ble.FilteredSample;
import com.bririno.bluepass.utils.BPLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.collections4.queue.CircularFifoQueue;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class RssiSmoothingFilter implements DistanceEstimator {
    /**
     * CircularFifoQueue evicts its oldest element when full, so the 61st sample pushes out the
     * first.
     */
    private CircularFifoQueue<BPBeaconSample> samples = new CircularFifoQueue<>(60);

    /**
     * Converts dBm to linear power, e.g. -70 dBm gives 10^-7.
     */
    private static double dbmToLinear(double dbm) {
        return Math.pow(10.0, (dbm / 10.0));
    }

    /**
     * log10 of a non-positive value is not finite, so such input is clamped to 0.00001 and comes
     * back as -50 dBm.
     */
    private static double linearToDbm(double linear) {
        if (linear <= 0.0) {
            BPLog.mainLogger.warn("Domain error.");
            linear = 0.00001;
            return linearToDbm(linear);
        }

        return 10.0 * Math.log10(linear);
    }

    @Override
    public FilteredSample estimate(BPBeaconSample newSample) {
        samples.add(newSample);
        // The samples are sorted in a copy, so the queue keeps arrival order and eviction still
        // removes the oldest sample.
        final ArrayList<BPBeaconSample> rssiSamples = new ArrayList<>(samples.size());
        for (BPBeaconSample sample : samples) {
            rssiSamples.add(sample);
        }

        Collections.sort(rssiSamples, new Comparator() {
            public int compareRssi(BPBeaconSample s1, BPBeaconSample s2) {
                return s1.rssi - s2.rssi;
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareRssi((BPBeaconSample)lhs, (BPBeaconSample)rhs);
            }
        });

        // Trimmed linear power mean estimator
        DescriptiveStatistics stats = new DescriptiveStatistics();
        // With 60 samples the trim keeps indexes 6 to 53, which is 48 values. With 1 sample, from
        // is 0 and to is ceil(0.9), which is 1, so the single sample is kept and stats is never
        // empty.
        int from = (int) Math.floor(0.10f * samples.size());
        int to = (int) Math.ceil(0.90f * samples.size());
        for (int i = from; i < to; ++i) {
            double linear = dbmToLinear(rssiSamples.get(i).rssi);
            stats.addValue(linear);
        }
        // Example: -60 and -80 dBm become 1e-6 and 1e-8, whose mean 5.05e-7 is about -63 dBm
        // rather than -70, so stronger readings weigh more.
        double meanDbm = linearToDbm(stats.getMean());
        double meanDistance = BPBeaconSample.recomputeDistance(
                newSample.measuredPower,
                meanDbm
        );

        return new FilteredSample(newSample, meanDbm, meanDistance);
    }
}
