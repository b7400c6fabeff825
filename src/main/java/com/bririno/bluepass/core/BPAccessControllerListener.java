/*
 * The interface declares no default methods, so each implementer must supply every callback, even
 * if most are left empty as in BeaconScanListener.
 */
package com.bririno.bluepass.core;

/**
 * Callbacks of the access controller: Bluetooth state, gate presence, transaction results, payment
 * and title results.
 */
public interface BPAccessControllerListener {
    void onConnectionStatusChanged(BPAccessController.BPConnectionStatus status);

    /**
     * Inbound and outbound transaction results each carry the title, its title data result and the
     * overall transaction result.
     */
    void onInboundTitleInvalidated(BPTitle title, boolean saved);
    void onInboundTransactionFinished(BPTitle title, BPTitleDataResult result, BPAccessController.BPTransactionResult transactionResult);
    void onOutboundTransactionFinished(BPTitle title, BPTitleDataResult result, BPAccessController.BPTransactionResult transactionResult);

    /**
     * Position callbacks: far away, then for each direction at the gate, in the field or in the
     * lane, plus a payment station in the field.
     */
    void onFarAway();
    void onInboundAtGate(BPGate gate);
    void onOutboundAtGate(BPGate gate);
    void onInboundInField(BPGate gate);
    void onOutboundInField(BPGate gate);
    void onInboundInLane(BPGate gate);
    void onOutboundInLane(BPGate gate);
    void onPaymentStationInField(BPPaymentStation paymentStation);

    /**
     * Failures carry a title data result alongside the title, while successes carry the title
     * alone.
     */
    void onPaymentFailed(BPTitle title, BPTitleDataResult result);
    void onPaymentSucceed(BPTitle title);
    void onTitleRequestFailed(BPTitle title, BPTitleDataResult result);
    void onTitleRequestSucceed(BPTitle title);
    void onTitleVerifyFailed(BPTitle title, BPTitleDataResult result);
    void onTitleVerifySucceed(BPTitle title);

    void onRetried(int count);
}
