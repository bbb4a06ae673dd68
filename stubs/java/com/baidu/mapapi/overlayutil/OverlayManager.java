package com.baidu.mapapi.overlayutil;

/** Stand-in for the Baidu map demo's OverlayManager, only as a type (nothing calls it). */
public abstract class OverlayManager {
}
