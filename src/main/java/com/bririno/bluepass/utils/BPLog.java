/*
 * Sets up logback for Android logcat once, when the class is first loaded, and exposes five named
 * SLF4J loggers as static fields that other code logs through directly. Each logger is opened to
 * every level, so which messages appear is left to the calling code. The negotiator logger also
 * carries an appender that passes each of its messages as plain text to the utility listener held
 * by BPAccessController. to2Decimals is a small number-formatting helper kept alongside them.
 */
package com.bririno.bluepass.utils;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.android.BasicLogcatConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.Context;
import ch.qos.logback.core.LogbackException;
import ch.qos.logback.core.filter.Filter;
import ch.qos.logback.core.spi.FilterReply;
import ch.qos.logback.core.status.Status;

import com.bririno.bluepass.core.BPAccessController;

import java.util.List;

import org.slf4j.LoggerFactory;

public class BPLog {
    public static org.slf4j.Logger mainLogger;
    public static org.slf4j.Logger negotiatorLogger;
    public static org.slf4j.Logger locatorLogger;
    public static org.slf4j.Logger appLogger;
    public static org.slf4j.Logger serviceLogger;

    static {
        // The default logback context must be configured before the loggers below are fetched, so
        // that they inherit the logcat output it installs.
        BasicLogcatConfigurator.configureDefaultContext();

        mainLogger = LoggerFactory.getLogger("BluePass");
        negotiatorLogger = LoggerFactory.getLogger("BluePassNegotiator");
        locatorLogger = LoggerFactory.getLogger("BluePassLocator");

        appLogger = LoggerFactory.getLogger("BluePassApp");
        serviceLogger = LoggerFactory.getLogger("BluePassService");

        ((ch.qos.logback.classic.Logger) mainLogger).setLevel(Level.ALL);
        ((ch.qos.logback.classic.Logger) negotiatorLogger).setLevel(Level.ALL);
        ((ch.qos.logback.classic.Logger) locatorLogger).setLevel(Level.ALL);
        ((ch.qos.logback.classic.Logger) appLogger).setLevel(Level.ALL);
        ((ch.qos.logback.classic.Logger) serviceLogger).setLevel(Level.ALL);

        // Forwards negotiator log messages to the utility listener, if one is set.
        ((ch.qos.logback.classic.Logger) negotiatorLogger).addAppender(new Appender<ILoggingEvent>() {
            // The lifecycle, status and filter methods of this appender are empty, so no filter is
            // held and nothing limits which negotiator events reach doAppend.
            @Override public void setContext(Context context) {

            }

            @Override
            public Context getContext() {
                return null;
            }

            @Override public void addStatus(Status status) {

            }

            @Override public void addInfo(String s) {

            }

            @Override public void addInfo(String s, Throwable throwable) {

            }

            @Override public void addWarn(String s) {

            }

            @Override public void addWarn(String s, Throwable throwable) {

            }

            @Override public void addError(String s) {

            }

            @Override public void addError(String s, Throwable throwable) {

            }

            @Override public void addFilter(Filter<ILoggingEvent> filter) {

            }

            @Override public void clearAllFilters() {

            }

            @Override
            public List<Filter<ILoggingEvent>> getCopyOfAttachedFiltersList() {
                return null;
            }

            @Override
            public FilterReply getFilterChainDecision(ILoggingEvent iLoggingEvent) {
                return null;
            }

            @Override public void start() {

            }

            @Override public void stop() {

            }

            @Override
            public boolean isStarted() {
                return false;
            }

            @Override
            public String getName() {
                return null;
            }

            // Logback calls this for each event logged on the negotiator logger, and the formatted
            // message already has its {} placeholders filled. With no listener set, the event is
            // dropped here but still reaches logcat through the root logger.
            @Override
            public void doAppend(ILoggingEvent event) throws LogbackException {
                if (BPAccessController.getInstance().getUtilityListener() != null) {
                    BPAccessController.getInstance().getUtilityListener().log(event.getFormattedMessage());
                }
            }

            @Override
            public void setName(String name) {

            }
        });
    }

    /**
     * Formats with the default locale, which picks the decimal separator; for example 3.14159
     * gives "3.14" and 7 gives "7.00".
     */
    public static String to2Decimals(double value) {
        return String.format("%.2f", value);
    }


}
