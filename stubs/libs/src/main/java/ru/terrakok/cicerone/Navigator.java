// Stand-in for the navigation library ru.terrakok.cicerone, written from the app's callers:
// carries out the commands a router sends (an activity or fragment sets it on a NavigatorHolder).
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {
    void applyCommands(Command[] commands);
}
