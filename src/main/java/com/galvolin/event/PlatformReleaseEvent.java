/*
 * Data-free marker that GalvolinPlatform dispatches after a confirmed exit.
 */
package com.galvolin.event;

public class PlatformReleaseEvent {
}
