package config;

/**
 * Type of CoroutineRunner.settings (the merged library object's settings slot; nothing reads it).
 */
public final class Settings {
}
