/*
 * Base type for objects that expose a DataSource through getSource; SharedPools queues instances
 * of it.
 */
package app.settings;

import app.source.DataSource;

public abstract class ProviderBase {
  public abstract DataSource getSource();
}
