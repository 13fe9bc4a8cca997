/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package ui.seekbar.util;

public interface SeekBarObserver {

}
