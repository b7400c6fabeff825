/*
 * Starts a named Android background thread as soon as it is constructed and binds a Handler to its
 * looper, so posted tasks run one at a time on that thread; a class-wide counter tracks instances.
 */
package com.bririno.bluepass.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class BPThreadedHandler extends HandlerThread {
    private Handler m_handler;
    private static int m_instances = 0;

    public BPThreadedHandler(String name) {
        super(name);

        prepare();

        synchronized(BPThreadedHandler.class) {
            m_instances++;
        }
    }

    private void prepare() {
        start();
        // getLooper blocks until the thread just started has its looper ready.
        m_handler = new Handler(getLooper());
    }

    @Override protected void finalize() throws Throwable {
        super.finalize();

        synchronized(BPThreadedHandler.class) {
            BPLog.mainLogger.debug("BPThreadedHandler " + getName() + " freed. Still around: " + m_instances-- + ".");
        }
    }

    public Handler getHandler() {
        return m_handler;
    }

    public void post(Runnable task) {
        m_handler.post(task);
    }
}
