/*
 * A flag that starts at the constructor's status and is set or cleared under the object's lock;
 * signaled is also public and readable directly.
 */
package com.mm.android.playmodule.playback.image;

public class Event {
    public boolean signaled = false;

    public Event(boolean status) {
        synchronized(this) {
            this.signaled = status;
        }
    }

    public void reset() {
        synchronized(this) {
            this.signaled = false;
        }
    }

    public void signal() {
        synchronized(this) {
            this.signaled = true;
        }
    }
}
