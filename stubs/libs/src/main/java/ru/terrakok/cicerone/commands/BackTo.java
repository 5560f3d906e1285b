// Stand-in for the navigation library ru.terrakok.cicerone, written from the app's callers:
// goes back to the screen with the given key, or to the root when the key is null.
package ru.terrakok.cicerone.commands;

public class BackTo implements Command {
    private final String screenKey;

    public BackTo(String screenKey) {
        this.screenKey = screenKey;
    }

    public String getScreenKey() {
        return screenKey;
    }
}
