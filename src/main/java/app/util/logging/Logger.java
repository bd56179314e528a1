/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package app.util.logging;

public interface Logger {
}
