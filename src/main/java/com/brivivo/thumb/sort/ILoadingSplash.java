/*
 * Contract for a splash that is shown with optional messages, then hidden.
 */
package com.brivivo.thumb.sort;

public interface ILoadingSplash {
    public void show(String... msgs);
	
	public void hide();
}
