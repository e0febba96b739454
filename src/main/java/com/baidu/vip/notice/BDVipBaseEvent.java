/*
 * Carries one event type posted on the event bus; updated is the only kind.
 */
package com.baidu.vip.notice;

public class BDVipBaseEvent {
    public enum EventType {
        updated
    }

    private EventType event;

    public EventType getEvent() {
        return event;
    }

    public void setEvent(EventType eventId) {
        this.event = eventId;
    }
}
