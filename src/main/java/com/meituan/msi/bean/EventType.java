package com.meituan.msi.bean;

/**
 * Where an API event goes: to the container (page-wide) or to one view (component events carry
 * the view and page ids).
 */
public enum EventType {
    CONTAINER_EVENT,
    VIEW_EVENT
}
