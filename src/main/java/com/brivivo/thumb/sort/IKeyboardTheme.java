/*
 * Marker interface that declares no methods for implementers.
 */
package com.brivivo.thumb.sort;

public interface IKeyboardTheme {
}
