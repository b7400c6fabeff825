/*
 * Abstract base for the access controller singleton; the concrete class comes from
 * BPStaticConf.ACCESS_CONTROLLER_CLASS and is instantiated by reflection on first getInstance.
 * Subclasses implement scanning and the entrance, verification and payment requests. The base
 * keeps the shared state: listeners, configuration, storage, transaction status and the password
 * generator. Listener notifications go through performCallback, which iterates a snapshot of the
 * list under the controller's lock. Bluetooth adapter state broadcasts become connection-status
 * callbacks once startBluetoothEventsListener has registered the receiver, and
 * stopBluetoothEventsListener should later be called with the same context.
 */
package com.bririno.bluepass.core;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.bririno.bluepass.core.storage.BPBasicStorage;
import com.bririno.bluepass.utils.BPLog;

import java.util.LinkedList;
import java.util.List;

public abstract class BPAccessController
{
    /// singleton instance of controller

    protected static BPAccessController m_instance;

    /**
     * The configured class needs an accessible no-argument constructor. If creation fails, the
     * error is logged and null is returned, and the next call tries again because m_instance is
     * still null.
     */
    public static synchronized
        BPAccessController getInstance()
    {
        if(m_instance == null)
        {
            try
            {
                m_instance =
                     BPStaticConf.ACCESS_CONTROLLER_CLASS.newInstance();
            }
            catch(Exception ex)
            {
                BPLog.mainLogger.error(
                        ex.getMessage(), ex
                );
            }
        }

        return m_instance;
    }

    /// listeners

    protected List<BPAccessControllerListener> listeners =
            new LinkedList<BPAccessControllerListener>();

    // utility listener

    protected BPUtilityListener utilityListener;

    /// configuration

    protected BPConfiguration configuration;

    // access to storage

    protected BPBasicStorage storage;

    /// internal status

    protected BPTransactionStatus m_transactionStatus =
            BPTransactionStatus.FAR_AWAY;

    /// internal password generator

    private BPAuthenticationPasswordGenerator authenticationPasswordGenerator;

    /// abstract protocol

    /**
     * Starts scanning for parks.
     *
     * @param context context used for scanning.
     *
     * @throws BPAccessControllerException
     */
    public abstract void startScanning(
            Context context
    )
    throws BPAccessControllerException;

    public abstract void stopScanning();

    /**
     * Inbound gateway, entrance title is directly provided.
     *
     * @param credentials   credentials of the user.
     * @param entranceTitle managed access/monthly ticket.
     * @param exitTitle     title for the exit.
     * @param cardPayNow    parking fee is directly debited from card.
     * @throws BPAccessControllerException
     */
    public abstract void requestEntrance(
            BPCredentials credentials,
            BPTitle entranceTitle,
            BPTitle exitTitle,
            boolean cardPayNow
    )
    throws BPAccessControllerException;

    /**
     * Outbound gateway, title to rely on is provided.
     *
     * @param credentials credentials of the user.
     * @param title       current valid managed access ticket.
     * @throws BPAccessControllerException
     */
    public abstract void verifyTitle(
            BPCredentials credentials,
            BPTitle title
    )
    throws BPAccessControllerException;

    /**
     * Payment request given a managed access ticket.
     *
     * @param credentials credentials of the user.
     * @param title       managed access ticket
     *
     * @throws BPAccessControllerException
     */
    public abstract void payTitle(
            BPCredentials credentials,
            BPTitle title
    )
    throws BPAccessControllerException;

    /// default actions

    public abstract void triggerTransactionStatus();

    /**
     * getConnectionStatus is evaluated separately for each listener, so listeners may see
     * different values if the adapter changes during the loop.
     */
    public void triggerConnectionStatus()
    {
        this.performCallback(
                new CallbackPerformer() {
                    @Override
                    public void callback(BPAccessControllerListener listener)
                    {
                        listener.onConnectionStatusChanged(
                                BPAccessController.this.getConnectionStatus()
                        );
                    }
                });
    }

    /**
     * Opens the system Bluetooth settings screen; no result comes back to the caller.
     */
    public void openBluetoothSettings(Context context)
    {
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        context.startActivity(settingsIntent);
    }

    /// callback

    public interface CallbackPerformer
    {
        void callback(BPAccessControllerListener listener);
    }

    /**
     * Callbacks run on the caller's thread while the controller's lock is held. An exception from
     * one listener propagates out and skips the remaining listeners.
     */
    protected synchronized void performCallback(
            CallbackPerformer performer
    )
    {
        // we do loop on a copy of the listener list, otherwise we may have a
        // concurrency problem, e.g. listener deregistration within callback!

        List<BPAccessControllerListener> temporaryListeners =
                new LinkedList<BPAccessControllerListener>();
        temporaryListeners.addAll(listeners);

        // now loop over listeners

        for (BPAccessControllerListener listener : temporaryListeners)
        {
            BPLog.mainLogger.debug("performCallback() called with: listener = [" + listener.getClass().getCanonicalName() + "]");
            if (listener == null) continue;

            performer.callback(listener);
        }
    }

    /// generic utilities

    public BPConnectionStatus getConnectionStatus()
    {
        // Reports ON only when a default adapter exists and is fully on; devices without Bluetooth
        // and the turning-on and turning-off states all report OFF.
        BluetoothAdapter btAdapter =
                BluetoothAdapter.getDefaultAdapter();

        if(btAdapter           != null &&
                btAdapter.getState() == BluetoothAdapter.STATE_ON)
        {
            return BPConnectionStatus.ON;
        }

        return BPConnectionStatus.OFF;
    }

    /// instance listener calls

    protected BroadcastReceiver receiverBluetoothEvents =
            new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // Other broadcast actions are ignored.
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            {
                // A missing extra yields -1, which matches no case, so nothing is dispatched; the
                // transitional turning-on and turning-off states are skipped the same way.
                final int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, -1
                );

                switch(state)
                {
                    case BluetoothAdapter.STATE_ON:
                        BPAccessController.this.performCallback(
                                new CallbackPerformer() {
                                    @Override
                                    public void callback(BPAccessControllerListener listener)
                                    {
                                        listener.onConnectionStatusChanged(
                                                BPConnectionStatus.ON
                                        );
                                    }
                                });
                        return;
                    case BluetoothAdapter.STATE_OFF:
                        BPAccessController.this.performCallback(
                                new CallbackPerformer() {
                                    @Override
                                    public void callback(BPAccessControllerListener listener)
                                    {
                                        listener.onConnectionStatusChanged(
                                                BPConnectionStatus.OFF
                                        );
                                    }
                                });
                        return;
                }
            }
        }
    };

    /**
     * Registration errors are logged with an empty message and not rethrown.
     */
    public void startBluetoothEventsListener(Context context)
    {
        try
        {
            IntentFilter f = new IntentFilter();
            f.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(receiverBluetoothEvents, f);
        }
        catch(Exception ex)
        {
            BPLog.mainLogger.warn("", ex);
        }
    }

    public void stopBluetoothEventsListener(Context context)
    {
        try
        {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and logged here.
            context.unregisterReceiver(receiverBluetoothEvents);
        }
        catch(Exception ex)
        {
            BPLog.mainLogger.warn("", ex);
        }
    }

    public abstract void abortOperation();

    /// data types

    public enum BPScanFailure
    {
        UNKNOWN, BT_OFF
    }

    public enum BPConnectionStatus
    {
        ON, OFF
    }

    public enum BPTransactionStatus
    {
        INBOUND_IN_FIELD,
        INBOUND_IN_LANE,
        INBOUND_AT_GATE,
        OUTBOUND_IN_FIELD,
        OUTBOUND_IN_LANE,
        OUTBOUND_AT_GATE,
        /**
         * FAR_AWAY is the initial value of the controller's transaction status.
         */
        FAR_AWAY
    }

    public enum BPTransactionResult
    {
        SUCCESS     ((byte)   -1),
        ROLLED_BACK ((byte)  -16),
        UNDEFINED   ((byte)   24),
        // This is not a result sent from device
        TITLE_FAILURE (null);

        /**
         * Null only for TITLE_FAILURE, which parse therefore never returns.
         */
        private Byte code;

        private BPTransactionResult(Byte code)
        {
            this.code = code;
        }

        // check if result is failure
        public static boolean failed(byte code)
        {
            // The Byte code is unboxed for the comparison; any byte other than SUCCESS's code
            // counts as failed, including ROLLED_BACK's code and unknown bytes.
            return code != SUCCESS.getCode(); 
        }

        public static BPTransactionResult parse(byte code)
        {
            for(BPTransactionResult res : BPTransactionResult.values())
            {
                // The null check skips TITLE_FAILURE. parse((byte) -16) returns ROLLED_BACK, and
                // an unlisted byte such as 5 falls through to UNDEFINED.
                if (res.getCode() != null && res.getCode() == code)
                {
                    return res;
                }
            }

            return UNDEFINED;
        }

        public Byte getCode() {
            return code;
        }
    }

    /**
     * A non-static inner class, so each instance needs an enclosing controller, for example one
     * created inside a subclass method.
     */
    public class BPAccessControllerException extends Exception
    {
        public BPAccessControllerException(String message)
        {
            super(message);
        }
    }

    public void setAuthenticationPasswordGenerator(
            BPAuthenticationPasswordGenerator authenticationPasswordGenerator
    )
    {
        this.authenticationPasswordGenerator = authenticationPasswordGenerator;
    }

    public BPAuthenticationPasswordGenerator getAuthenticationPasswordGenerator()
    {
        return this.authenticationPasswordGenerator;
    }

    public BPConfiguration getConfiguration()
    {
        return configuration;
    }

    public void setConfiguration(BPConfiguration configuration)
    {
        this.configuration = configuration;
    }

    public BPTransactionStatus getTransactionStatus()
    {
        return m_transactionStatus;
    }

    public void setTransactionStatus(BPTransactionStatus transactionStatus)
    {
        this.m_transactionStatus = transactionStatus;
    }

    public BPBasicStorage getStorage()
    {
        return this.storage;
    }

    public synchronized void setStorage(
            BPBasicStorage storage
    )
    {
        this.storage = storage;
    }

    public BPUtilityListener getUtilityListener()
    {
        return utilityListener;
    }

    public void setUtilityListener(BPUtilityListener utilityListener)
    {
        this.utilityListener = utilityListener;
    }

    /**
     * Duplicates are allowed: a listener registered twice is called twice per event.
     */
    public synchronized void registerListener(
            final BPAccessControllerListener listener
    )
    {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(
            final BPAccessControllerListener listener
    )
    {
        // LinkedList.remove drops only the first matching entry, so a listener registered twice
        // needs two calls.
        listeners.remove(listener);
    }

    public synchronized void clearListeners()
    {
        listeners.clear();
    }

    // default actions

    public abstract boolean isScanning();

    public abstract void switchToForeground();

    public abstract void switchToBackground();
}
