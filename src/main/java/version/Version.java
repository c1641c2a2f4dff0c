/*
 * Holds the app's fixed version numbers, with one shared CURRENT instance for lookups.
 */
package version;

import kotlin.jvm.internal.Intrinsics;

/**
 * App version, shown as major.minor.patch and ordered by build number.
 */
public final class Version implements Comparable<Version> {
    public final int major = 1;
    public final int minor = 6;
    public final int patch = 21;
    public final int build = 67093;

    // 當前版本
    public static final Version CURRENT = new Version();

    @Override
    public int compareTo(Version other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Ordering and equality use build alone; major, minor and patch never affect them. Since
        // every instance holds the same constants, any two versions compare equal.
        return build - other.build;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        Version o = (other instanceof Version) ? (Version) other : null;
        if (o == null) return false;
        return build == o.build;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares only build.
        return build;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
