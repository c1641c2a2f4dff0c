/*
 * Declares a module's name, settings, config and a clear operation.
 */
package app.module;

import app.config.ModuleConfig;

import app.settings.ModuleSettings;

public interface ModuleDescriptor {

    ModuleSettings getSettings();

    ModuleConfig getConfig();

    void clear();

    String getName();
}
