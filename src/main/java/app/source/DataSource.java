package app.source;

/**
 * What a ProviderBase supplies.
 */
public interface DataSource {
}
