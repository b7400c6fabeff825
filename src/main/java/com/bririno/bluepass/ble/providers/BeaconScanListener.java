/*
 * Reacts only to connection status changes: on each change it looks up the shared provider, and
 * acts only when that provider is the Lollipop implementation, which it resumes or pauses. Every
 * other callback is an empty body, so registering this listener adds no behaviour for gate, field,
 * lane, transaction, payment, title or retry events.
 */
package com.bririno.bluepass.ble.providers;

import com.bririno.bluepass.core.BPAccessController;
import com.bririno.bluepass.core.BPAccessControllerListener;
import com.bririno.bluepass.core.BPGate;
import com.bririno.bluepass.core.BPPaymentStation;
import com.bririno.bluepass.core.BPTitle;
import com.bririno.bluepass.core.BPTitleDataResult;

/**
 * Follows Bluetooth for the controller's scan: the shared provider's scan is paused when Bluetooth
 * goes off and resumed when it comes back. Only the Lollipop provider can pause. The other
 * callbacks do nothing.
 */
public class BeaconScanListener implements BPAccessControllerListener {

    @Override
    public void onConnectionStatusChanged(BPAccessController.BPConnectionStatus status) {
        // The provider is fetched on every change rather than kept in a field, so the instance
        // current at the time of the event is the one acted on.
        final BPBeaconProvider provider = BleBeaconProvider.getInstance();
        // Other provider types expose no pause or resume, so the change is ignored for them.
        if (!(provider instanceof BPBeaconProviderSdkLollipop)) return;

        // Only ON resumes; every other status, not just off, pauses the scan.
        if (status == BPAccessController.BPConnectionStatus.ON) {
            ((BPBeaconProviderSdkLollipop) provider).resume();
        } else {
            ((BPBeaconProviderSdkLollipop) provider).pause();
        }
    }

    @Override public void onInboundTitleInvalidated(BPTitle title, boolean saved) { }
    @Override public void onInboundTransactionFinished(BPTitle title, BPTitleDataResult result, BPAccessController.BPTransactionResult transactionResult) { }
    @Override public void onOutboundTransactionFinished(BPTitle title, BPTitleDataResult result, BPAccessController.BPTransactionResult transactionResult) { }
    @Override public void onFarAway() { }
    @Override public void onInboundAtGate(BPGate gate) { }
    @Override public void onOutboundAtGate(BPGate gate) { }
    @Override public void onInboundInField(BPGate gate) { }
    @Override public void onOutboundInField(BPGate gate) { }
    @Override public void onInboundInLane(BPGate gate) { }
    @Override public void onOutboundInLane(BPGate gate) { }
    @Override public void onPaymentStationInField(BPPaymentStation paymentStation) { }
    @Override public void onPaymentFailed(BPTitle title, BPTitleDataResult result) { }
    @Override public void onPaymentSucceed(BPTitle title) { }
    @Override public void onTitleRequestFailed(BPTitle title, BPTitleDataResult result) { }
    @Override public void onTitleRequestSucceed(BPTitle title) { }
    @Override public void onTitleVerifyFailed(BPTitle title, BPTitleDataResult result) { }
    @Override public void onTitleVerifySucceed(BPTitle title) { }
    @Override public void onRetried(int count) { }
}
