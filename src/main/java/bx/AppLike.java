package bx;

import component.ComponentLike;

/**
 * 同 component.ComponentLike
 */
public interface AppLike extends ComponentLike {
}
