/*
 * Declares no methods, so a class can implement it purely as a tag.
 */
package com.ws.up.ui.view;

public interface Marker {

}
