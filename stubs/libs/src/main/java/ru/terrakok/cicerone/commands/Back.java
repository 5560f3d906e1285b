// Stand-in for the navigation library ru.terrakok.cicerone, written from the app's callers:
// leaves the current screen (the navigator exits when no screen is left).
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}
