/*
 * Event holder pairing an EventType with an arbitrary payload; setEvent assigns both together, and
 * entry stays publicly writable.
 */
package com.baidu.vip.base;

public class BDVipBaseEvent {

    private EventType event ;

    public  Object  entry ;

    public EventType getEvent() {
        return event;
    }

    public void setEvent(EventType event , Object entry) {
        this.event = event;
        this.entry = entry ;
    }

    public enum  EventType {
        updated  ,
        version_setting
    }
}
