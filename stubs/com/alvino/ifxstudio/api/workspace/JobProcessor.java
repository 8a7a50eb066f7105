/* Stand-in for the host studio's JobProcessor (not the real host). */
package com.alvino.ifxstudio.api.workspace;

public interface JobProcessor extends Runnable {
    Integer TIME_ELLAPSED = Integer.valueOf(1);
    Integer ITEMS_PROCESSED = Integer.valueOf(2);
    Integer SPEED = Integer.valueOf(3);
    Integer NUMBER_OF_ERRORS = Integer.valueOf(4);
    Integer TIME_REMAINING = Integer.valueOf(5);

    void stop();

    int getStatus();

    JobException getError();

    int getPercentComplete();

    long getStartTime();

    long getCounter(Object key);

    Object getCurrentOperation(Object param);

    Object getProperty(Object key);

    void setProperty(Object key, Object value);
}
