/*
 * Reflection-based bus: handlers are kept in registration order, and each dispatch scans every
 * handler's own declared methods for @Handle. A method matches when its annotation's class is the
 * event's class or a supertype of it, so @Handle(Object.class) receives every event.
 */
package com.galvolin.event;

import com.galvolin.event.handler.EventHandler;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Calls, on the caller's thread, the handlers' @Handle methods that take the event's class. */
public class EventManager {

	private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	public void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public void dispatchEvent(Object event) {
		for (EventHandler handler : handlers) {
			// getDeclaredMethods skips inherited methods, so a @Handle method declared on a
			// superclass of the handler is not called.
			for (Method method : handler.getClass().getDeclaredMethods()) {
				Handle handle = method.getAnnotation(Handle.class);
				if (handle != null && handle.value().isInstance(event)) {
					try {
						method.setAccessible(true);
						method.invoke(handler, event);
					} catch (ReflectiveOperationException e) {
						// An exception from a handler arrives as InvocationTargetException and is
						// rethrown wrapped, so the handlers after it get nothing for this event.
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
