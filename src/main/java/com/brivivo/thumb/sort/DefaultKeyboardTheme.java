/*
 * Declares an empty IKeyboardTheme implementation that has no members of its own.
 */
package com.brivivo.thumb.sort;

public class DefaultKeyboardTheme implements IKeyboardTheme {
}
