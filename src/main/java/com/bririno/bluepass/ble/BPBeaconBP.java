/*
 * Represents a beacon that advertises the BLUEPASS record layout and keeps both its parsed
 * advertisement and the GATT characteristics found on it. The constructor takes the parsed
 * BPScanRecordBP and derives the park from its brand and installation code. After GATT service
 * discovery, setServices walks the services and characteristics, matches their UUIDs through a
 * static lookup map and stores each known characteristic in its own field. The getters and the
 * is...Supported checks then read those fields together with the scan record's protocol version,
 * so they report characteristics only after setServices has run. A beacon's identity is its device
 * MAC, compared without regard to case.
 */
package com.bririno.bluepass.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.bririno.bluepass.core.BPDeviceType;
import com.bririno.bluepass.core.BPPark;
import com.bririno.bluepass.utils.BPLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BPBeaconBP extends BPBeacon {

  /**
   * Role of the beacon as coded in the advertisement's class byte; 0 is GATE and 1 is LANE.
   */
  public enum BeaconClass {

    GATE(0), LANE(1);
    public int code;

    private BeaconClass(int code) {
      this.code = code;
    }

    /**
     * Returns null for any code other than 0 or 1, which the scan record parser turns into an
     * "Invalid device class" error.
     */
    public static BeaconClass fromCode(int code) {
      switch (code) {
        case 0:
          return GATE;
        case 1:
          return LANE;
      }
      return null;
    }
  }

  /**
   * Known UUIDs of the service and its characteristics; setServices resolves each discovered UUID
   * to one of these constants to decide which field it fills.
   */
  public static enum AttributeUuid {
    // Service
    UUID_TAS_SERVICE("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),

    // Characteristics
    UUID_TAS_AUTHENTICATION_PUBLIC_KEY_CHAR("6e400030-b5a3-f393-e0a9-e50e24dcca9e"),
    UUID_TAS_AUTHENTICATION_REQUEST_CHAR("6e400031-b5a3-f393-e0a9-e50e24dcca9e"),
    UUID_TAS_AUTHENTICATION_RESPONSE_CHAR("6e400032-b5a3-f393-e0a9-e50e24dcca9e"),
    UUID_TAS_REQUEST_ACCESS_CHAR("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
    UUID_TAS_TITLE_DATA_CHAR("6e400004-b5a3-f393-e0a9-e50e24dcca9e"),
    UUID_TAS_TICKET_PROCESSED_CHAR("6e400005-b5a3-f393-e0a9-e50e24dcca9e"),
    UUID_TAS_TOGGLE_TICKET_CHAR("6e400006-b5a3-f393-e0a9-e50e24dcca9e"),
    UUID_TAS_ADV_POWER_CHAR("6e400021-b5a3-f393-e0a9-e50e24dcca9e"),
    UUID_TAS_HOST_STATUS_CHAR("6e400033-b5a3-f393-e0a9-e50e24dcca9e");

    public UUID uuid;

    AttributeUuid(String str) {
      this.uuid = UUID.fromString(str);
    }
  }

  /**
   * Filled once when the class loads, mapping each constant's UUID back to the constant. It holds
   * service and characteristic UUIDs together, so one lookup serves both levels in setServices.
   */
  public static final HashMap<UUID, AttributeUuid> m_attributesByUuid = new HashMap<UUID,
      AttributeUuid>();

  static {
    for (AttributeUuid attr : AttributeUuid.values())
      m_attributesByUuid.put(attr.uuid, attr);
  }

  public BeaconClass                   beaconClass;
  public BPPark                        park;
  /**
   * Parsed advertisement this beacon was built from; its protocol version drives the
   * isHostStatusSupported and isTitleValidationSupported checks.
   */
  public BPScanRecordBP                scanRecord;
  public int                           lane;
  /**
   * Each characteristic field stays null until setServices finds a matching UUID, so a null field
   * means the beacon did not expose that characteristic.
   */
  private BluetoothGattCharacteristic  m_tasAuthenticationPublicKeyChar;
  private BluetoothGattCharacteristic  m_tasAuthenticationRequestChar;
  private BluetoothGattCharacteristic  m_tasAuthenticationResponseChar;
  private BluetoothGattCharacteristic  m_tasAccessReqChar;
  private BluetoothGattCharacteristic  m_tasTitleDataChar;
  private BluetoothGattCharacteristic  m_tasTitleProcessedChar;
  private BluetoothGattCharacteristic  m_tasTitleToggleChar;
  private BluetoothGattCharacteristic  m_tasAdvPowerChar;
  private BluetoothGattCharacteristic  m_tasHostStatusChar;

  public BPBeaconBP(String macAddress, BPScanRecordBP scanRecord) {
    super(macAddress, BeaconType.BLUEPASS);
    this.scanRecord = scanRecord;
    // scanRecord is dereferenced here, so it must be non-null when the beacon is built, even
    // though some later getters check for null.
    park = BPPark.fromLEUnsigned(scanRecord.brandType, scanRecord.installationCode);
  }

  // Helper for setServices()
  private boolean fail(String msg) {
    // Logs the reason and returns false, so setServices can report a missing characteristic in one
    // statement.
    BPLog.negotiatorLogger.warn(msg);
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (o == null)
      return false;
    // Requires an exact class match, so a BPBeaconBP never equals a plain BPBeacon or a subclass
    // instance, even with the same MAC.
    if (o.getClass() != this.getClass())
      return false;

    BPBeaconBP other = (BPBeaconBP) o;
    // Two beacons are equal when their MAC strings match ignoring case, so the lower-case and
    // upper-case forms of one address compare equal.
    return other.getBluetoothDeviceMac().equalsIgnoreCase(getBluetoothDeviceMac());
  }

  @Override
  public int hashCode() {
    // Upper-cased, so MACs that equals matches ignoring case hash alike.
    return getBluetoothDeviceMac().toUpperCase(Locale.ROOT).hashCode();
  }

  public BluetoothGattCharacteristic getAccessReqChar() {
    return m_tasAccessReqChar;
  }

  public synchronized BluetoothGattCharacteristic getAdvPowerChar() {
    return m_tasAdvPowerChar;
  }

  public BluetoothGattCharacteristic getAuthenticationPublicKeyChar() {
    return m_tasAuthenticationPublicKeyChar;
  }

  public BluetoothGattCharacteristic getAuthenticationRequestChar() {
    return m_tasAuthenticationRequestChar;
  }

  public BluetoothGattCharacteristic getAuthenticationResponseChar() {
    return m_tasAuthenticationResponseChar;
  }

  /**
   * Reads the scan record without a null check, so it requires scanRecord to be set.
   */
  public synchronized BPDeviceType getDeviceType() {
    return scanRecord.deviceType;
  }

  public synchronized BluetoothGattCharacteristic getHostStatusChar() {
    return m_tasHostStatusChar;
  }

  @Override
  public Integer getProtocolVersion() {
    // Returns null only when no scan record is attached; otherwise it returns the version byte
    // parsed from the advertisement.
    if (scanRecord == null)
      return null;

    return scanRecord.protocolVersion;
  }

  public byte[] getScanRecordBytes() {
    if (scanRecord == null)
      return null;

    return scanRecord.scanRecord;
  }

  public synchronized BluetoothGattCharacteristic getTitleDataChar() {
    return m_tasTitleDataChar;
  }

  public synchronized BluetoothGattCharacteristic getTitleProcessedChar() {
    return m_tasTitleProcessedChar;
  }

  public synchronized BluetoothGattCharacteristic getTitleToggleChar() {
    return m_tasTitleToggleChar;
  }

  /**
   * True only when setServices found all three authentication characteristics; the public key
   * characteristic alone is not enough.
   */
  @Override
  public boolean isAuthenticationSupported() {
    return getAuthenticationPublicKeyChar() != null && getAuthenticationRequestChar() != null
           && getAuthenticationResponseChar() != null;
  }

  /**
   * Needs both the host status characteristic from GATT and a scan record whose protocol version
   * is above 2.
   */
  @Override
  public boolean isHostStatusSupported() {
    {
      if (scanRecord == null)
        return false;

      return getHostStatusChar() != null && this.scanRecord.isHostStatusSupported();
    }
  }

  /**
   * Depends only on the advertised protocol version being above 1, not on any discovered
   * characteristic.
   */
  @Override
  public boolean isTitleValidationSupported() {
    if (scanRecord == null)
      return false;

    return this.scanRecord.isTitleValidationSupported();
  }

  @Override
  public synchronized boolean setServices(List<BluetoothGattService> services) {
    // m_services is stored even when the method later returns false, so getBleServices reflects
    // the last list given.
    m_services = services;

    for (BluetoothGattService service : services) {
      // A service is scanned only if its UUID is in the map; services with other UUIDs are skipped
      // along with all their characteristics.
      AttributeUuid serv = m_attributesByUuid.get(service.getUuid());
      if (serv == null)
        continue;

      List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
      // If a service lists two characteristics with the same known UUID, the later one wins.
      // Fields are only overwritten, never reset, so a characteristic stored by an earlier call
      // stays set when a later list lacks it.
      for (BluetoothGattCharacteristic charasteristic : chars) {
        AttributeUuid att = m_attributesByUuid.get(charasteristic.getUuid());
        if (att == null)
          continue;

        // UUID_TAS_SERVICE has no case here, so a characteristic carrying the service UUID is
        // ignored.
        switch (att) {
          case UUID_TAS_AUTHENTICATION_PUBLIC_KEY_CHAR:
            m_tasAuthenticationPublicKeyChar = charasteristic;
            break;
          case UUID_TAS_AUTHENTICATION_REQUEST_CHAR:
            m_tasAuthenticationRequestChar = charasteristic;
            break;
          case UUID_TAS_AUTHENTICATION_RESPONSE_CHAR:
            m_tasAuthenticationResponseChar = charasteristic;
            break;
          case UUID_TAS_HOST_STATUS_CHAR:
            m_tasHostStatusChar = charasteristic;
            break;
          case UUID_TAS_REQUEST_ACCESS_CHAR:
            m_tasAccessReqChar = charasteristic;
            break;
          case UUID_TAS_TITLE_DATA_CHAR:
            m_tasTitleDataChar = charasteristic;
            break;
          case UUID_TAS_TICKET_PROCESSED_CHAR:
            m_tasTitleProcessedChar = charasteristic;
            break;
          case UUID_TAS_TOGGLE_TICKET_CHAR:
            m_tasTitleToggleChar = charasteristic;
            break;
          case UUID_TAS_ADV_POWER_CHAR:
            m_tasAdvPowerChar = charasteristic;
            break;
        }
      }
    }

    // Only these four characteristics are required; without the authentication, host status or
    // advertising power characteristics the method still returns true. When several are missing,
    // only the first one checked is logged.
    if (m_tasAccessReqChar == null)
      return fail("Didn't receive access_request characteristic.");
    if (m_tasTitleDataChar == null)
      return fail("Didn't receive title_data characteristic.");
    if (m_tasTitleProcessedChar == null)
      return fail("Didn't receive title_processed characteristic.");
    if (m_tasTitleToggleChar == null)
      return fail("Didn't receive title_toggle characteristic.");

    return true;
  }

  @Override
  public String toString() {
    // Prefixes the base form, giving for example BP:{mac, -65.00dBm, dist = 2.01}.
    return "BP:" + super.toString();
  }
}
