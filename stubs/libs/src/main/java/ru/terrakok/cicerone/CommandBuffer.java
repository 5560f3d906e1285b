// Stand-in for the navigation library ru.terrakok.cicerone, written from the app's callers:
// a router's NavigatorHolder. Commands sent while no navigator is set wait in a queue and go to
// the next navigator that is set, in the order they were sent.
package ru.terrakok.cicerone;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import ru.terrakok.cicerone.commands.Command;

class CommandBuffer implements NavigatorHolder {
    private Navigator navigator;
    private final LinkedList<Command[]> pending = new LinkedList<>();

    @Override
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
        while (this.navigator != null && !pending.isEmpty()) {
            this.navigator.applyCommands(pending.poll());
        }
    }

    @Override
    public void removeNavigator() {
        navigator = null;
    }

    void executeCommands(final Command[] commands) {
        // Navigators touch views and fragments: commands sent from another thread run on the main one
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() != Thread.currentThread()) {
            new Handler(main).post(new Runnable() {
                @Override
                public void run() {
                    executeCommands(commands);
                }
            });
        } else if (navigator != null) {
            navigator.applyCommands(commands);
        } else {
            pending.add(commands);
        }
    }
}
