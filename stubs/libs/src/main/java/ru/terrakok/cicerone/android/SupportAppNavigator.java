// Stand-in for the navigation library ru.terrakok.cicerone (not served by any registry here),
// written from the app's callers: a navigator for an activity with support fragments. A screen
// key opens the activity that createActivityIntent gives, or else shows the fragment that
// createFragment gives in the container (each shown fragment is an entry of the fragment
// manager's back stack, named by its key). Back with no entry left finishes the activity.
package ru.terrakok.cicerone.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import java.util.LinkedList;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;
import ru.terrakok.cicerone.commands.SystemMessage;

public abstract class SupportAppNavigator implements Navigator {
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final int containerId;
    /** Keys of the fragments on the back stack, the newest last. */
    private final LinkedList<String> localStack = new LinkedList<>();

    public SupportAppNavigator(FragmentActivity activity, int containerId) {
        this(activity, activity.getSupportFragmentManager(), containerId);
    }

    public SupportAppNavigator(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /** The intent that opens the screen, or null when the key names no activity. */
    protected abstract Intent createActivityIntent(Context context, String screenKey, Object data);

    /** The fragment for the screen, or null when the key names no fragment. */
    protected abstract Fragment createFragment(String screenKey, Object data);

    /** Called before the fragment change of a command is committed; sets no animation itself. */
    protected void setupFragmentTransactionAnimation(Command command, Fragment currentFragment,
                                                     Fragment nextFragment, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void applyCommands(Command[] commands) {
        // The back stack may have changed meanwhile (e.g. by the system Back button)
        fragmentManager.executePendingTransactions();
        localStack.clear();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            localStack.add(fragmentManager.getBackStackEntryAt(i).getName());
        }
        for (Command command : commands) {
            applyCommand(command);
        }
    }

    private void applyCommand(Command command) {
        if (command instanceof Forward) {
            Forward forward = (Forward) command;
            show(command, forward.getScreenKey(), forward.getTransitionData(), false);
        } else if (command instanceof Replace) {
            Replace replace = (Replace) command;
            show(command, replace.getScreenKey(), replace.getTransitionData(), true);
        } else if (command instanceof Back) {
            if (localStack.isEmpty()) {
                activity.finish();
            } else {
                fragmentManager.popBackStack();
                localStack.removeLast();
            }
        } else if (command instanceof BackTo) {
            String key = ((BackTo) command).getScreenKey();
            int index = key == null ? -1 : localStack.lastIndexOf(key);
            if (index < 0) {
                // To the root (also when the key is not on the stack)
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                localStack.clear();
            } else {
                fragmentManager.popBackStack(key, 0);
                while (localStack.size() > index + 1) {
                    localStack.removeLast();
                }
            }
        } else if (command instanceof SystemMessage) {
            Toast.makeText(activity, ((SystemMessage) command).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void show(Command command, String screenKey, Object data, boolean replace) {
        Intent intent = createActivityIntent(activity, screenKey, data);
        if (intent != null) {
            activity.startActivity(intent);
            if (replace) {
                activity.finish();
            }
            return;
        }
        Fragment fragment = createFragment(screenKey, data);
        if (fragment == null) {
            throw new IllegalArgumentException("No activity or fragment for screen key " + screenKey);
        }
        boolean onStack = !replace || !localStack.isEmpty();
        if (replace && onStack) {
            fragmentManager.popBackStack();
            localStack.removeLast();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setupFragmentTransactionAnimation(command, fragmentManager.findFragmentById(containerId), fragment, transaction);
        transaction.replace(containerId, fragment);
        if (onStack) {
            transaction.addToBackStack(screenKey);
            localStack.add(screenKey);
        }
        transaction.commit();
    }
}
