package app.config;

/**
 * The config of a module, as returned by ModuleDescriptor.getConfig().
 */
public interface ModuleConfig {
}
