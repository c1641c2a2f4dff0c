package app.settings;

/**
 * The settings of a module, as returned by ModuleDescriptor.getSettings().
 */
public interface ModuleSettings {
}
