/*
 * List item holding a name that callers may reassign after construction.
 */
package app.handlers;

public final class NamedEntry extends ListItem {
    public String name;

    public NamedEntry(String name) {
        this.name = name;
    }
}
