/*
 * Kept at runtime for EventManager's reflection; value names the accepted event type.
 */
package com.galvolin.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Handle {
	Class<?> value();
}
