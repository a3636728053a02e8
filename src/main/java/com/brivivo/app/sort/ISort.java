/*
 * An interface with no members, so implementing it adds no methods.
 */
package com.brivivo.app.sort;

public interface ISort {	
	
}
