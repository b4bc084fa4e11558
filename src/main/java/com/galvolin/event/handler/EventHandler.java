/*
 * Marker type; EventManager finds @Handle methods on its implementations.
 */
package com.galvolin.event.handler;

public interface EventHandler {
}
