package com.bririno.bluepass.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import com.bririno.bluepass.ble.filter.DistanceEstimator;
import com.bririno.bluepass.ble.filter.RssiSmoothingFilter;
import com.bririno.bluepass.utils.BPUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one remote device, its latest raw and smoothed samples, optional ad-rate monitoring, and a
 * distance baseline that registerSample moves only after a big enough change.
 */
public class BPBeacon {

  private BluetoothDevice   m_device;
  private BPBeaconSample    m_lastSample;
  private DistanceEstimator m_filter;
  private FilteredSample    m_lastSampleFiltered;
  private RateCounter       m_freq;
  private FreqListener      m_freqListener;
  private Timer             m_freqTimer;
  private TimerTask         m_freqTimerTask;
  protected List<BluetoothGattService> m_services;
  /**
   * Minimum change in filtered distance, in metres, that moves m_lastNotifiedDistanceM.
   */
  private double            m_lastNotifiedDistanceMInterval = 0.02;
  private double            m_lastNotifiedDistanceM;
  public BeaconType         devType;

  public static interface FreqListener {
    public void onFrequency(double freq);
  }

  public BPBeacon(String macAddress, BeaconType devType) {
    // getRemoteDevice throws IllegalArgumentException unless macAddress is a valid upper-case
    // "XX:XX:XX:XX:XX:XX" address.
    m_device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
    m_filter = new RssiSmoothingFilter();
    this.devType = devType;
    // NaN so the first registered sample always sets the baseline.
    this.m_lastNotifiedDistanceM = Double.NaN;
  }

  /**
   * -1 while the frequency monitor is not running.
   */
  public synchronized double computeFreq() {
    if (m_freq == null)
      return -1.0;

    return m_freq.ratePerSecond();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    stopFreqMonitor();
  }

  public synchronized List<BluetoothGattService> getBleServices() {
    return m_services;
  }

  public synchronized BluetoothDevice getBluetoothDevice() {
    return m_device;
  }

  public synchronized String getBluetoothDeviceMac() {
    return getBluetoothDevice().getAddress();
  }

  public synchronized double getEstimatedDistanceM() {
    // Until a sample is registered this returns Double.MIN_VALUE, the smallest positive double,
    // not a negative value.
    return m_lastSampleFiltered == null ? Double.MIN_VALUE : m_lastSampleFiltered.distanceM;
  }

  public synchronized double getEstimatedRssi() {
    return m_lastSampleFiltered == null ? Double.MIN_VALUE : m_lastSampleFiltered.rssi;
  }

  public synchronized double getLastDistanceM() {
    return m_lastSample == null ? Double.MIN_VALUE : m_lastSample.distanceM;
  }

  public FilteredSample getLastFilteredSample() {
    return m_lastSampleFiltered;
  }

  public synchronized double getLastRssi() {
    return m_lastSample == null ? Double.MIN_VALUE : m_lastSample.rssi;
  }

  public BPBeaconSample getLastSample() {
    return m_lastSample;
  }

  public synchronized long getLastSeenNanos() {
    return m_lastSample == null ? -1 : m_lastSample.lastSeenNanos;
  }

  public Integer getProtocolVersion() {
    return null;
  }

  /**
   * Are enough attributes present in the device services/characteristics to support authentication?
   * This flags if the gatt server exposes characteristics to handshake.
   *
   * @return True if we can authenticate this device.
   */
  public boolean isAuthenticationSupported() {
    return false;
  }

  public synchronized boolean isBluePass() {
    return devType == BeaconType.BLUEPASS;
  }

  /**
   * True if the beacon can broadcast information about the host.
   *
   * @return True if the host status characteristic is supported.
   */
  public boolean isHostStatusSupported() {
    return false;
  }

  public boolean isTitleValidationSupported() {
    return false;
  }

  public synchronized String printScanRecord() {
    // A sample must have been registered first; getLastSample() is dereferenced here.
    if (getLastSample().scanRecord == null)
      return "---";

    byte[] rec = getLastSample().scanRecord.scanRecord;
    if (rec == null)
      return "---";

    return BPUtils.bytesToHex(rec);
  }

  public synchronized boolean registerSample(BPBeaconSample sample) {
    // Bookkeeping on frequency, if enabled
    if (m_freq != null)
      m_freq.recordEvent();

    // Register sample
    m_lastSample = sample;
    m_lastSampleFiltered = m_filter.estimate(sample);

    // Evaluate distance-based triggers
    double absDistDiff = Math.abs(m_lastNotifiedDistanceM - m_lastSampleFiltered.distanceM);
    // NaN means no baseline yet (as after construction) or a NaN filtered distance, so the
    // baseline is always reset. Example: baseline 1.00 m, new 1.015 m gives 0.015 < 0.02, kept;
    // 1.03 m gives 0.03, baseline becomes 1.03.
    boolean changeExceedsInterval = Double.isNaN(absDistDiff)
                                    || absDistDiff >= m_lastNotifiedDistanceMInterval;
    if (changeExceedsInterval)
      m_lastNotifiedDistanceM = m_lastSampleFiltered.distanceM;

    // True when the filtered distance stayed within the interval of the baseline; false when the
    // baseline moved, which includes the first sample.
    return !changeExceedsInterval;
  }

  /**
   * Set the GATT services of this beacon.
   *
   * @param services List of services.
   * @return True if the services were accepted.
   */
  public synchronized boolean setServices(
      List<BluetoothGattService> services) {
    m_services = services;
    return true;
  }

  /**
   * Start monitoring the frequency of received ads.
   *
   * @param freqListener Listener notified periodically with the measured frequency.
   * @return False if monitoring was already running.
   */
  public synchronized boolean startFreqMonitor(FreqListener freqListener) {
    // Already running: the existing listener is kept and the new one ignored.
    if (m_freq != null)
      return false;

    m_freq = new RateCounter();
    m_freq.start();
    m_freqListener = freqListener;
    m_freqTimerTask = new FreqTimerTask();
    m_freqTimer = new Timer();
    // First report after 5 s, then every 5 s, on the Timer's own thread.
    m_freqTimer.schedule(m_freqTimerTask, 5000, 5000);

    return true;
  }

  /**
   * Stop monitoring the frequency of received ads.
   */
  public synchronized void stopFreqMonitor() {
    if (m_freq == null)
      return;

    // Timer.cancel ends the timer thread. Clearing m_freq lets startFreqMonitor start again.
    m_freqTimerTask.cancel();
    m_freqTimer.cancel();
    m_freqTimerTask = null;
    m_freqTimer = null;
    m_freq.stop();
    m_freq = null;
    m_freqListener = null;
  }

  @Override
  public String toString() {
    String dist = String.format("%.2f", getEstimatedDistanceM());
    String rssi = String.format("%.2f", getEstimatedRssi());
    return "{" + m_device.getAddress() + ", " + rssi + "dBm, dist = " + dist + "}";
  }

  public enum BeaconType {
    BLUEPASS, ESTIMOTE, PIBEACON, UNKNOWN
  }

  private class FreqTimerTask extends TimerTask {

    @Override
    public void run() {
      // Runs under the beacon's lock, the same one stopFreqMonitor takes, so the listener is
      // called while that lock is held. A run that waited on the lock while stopFreqMonitor ran
      // finds m_freq cleared and reports nothing.
      synchronized (BPBeacon.this) {
        if (m_freq == null)
          return;
        double freq = m_freq.ratePerSecond();
        if (m_freqListener != null)
          m_freqListener.onFrequency(freq);
      }
    }
  }
}
