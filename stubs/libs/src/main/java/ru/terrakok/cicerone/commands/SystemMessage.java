// Stand-in for the navigation library ru.terrakok.cicerone, written from the app's callers:
// shows a short message to the user.
package ru.terrakok.cicerone.commands;

public class SystemMessage implements Command {
    private final String message;

    public SystemMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
