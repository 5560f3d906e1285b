// Stand-in for the navigation library ru.terrakok.cicerone, written from the app's callers:
// the place where a screen attaches its navigator while it is resumed.
package ru.terrakok.cicerone;

public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
