// Stand-in for the navigation library ru.terrakok.cicerone (not served by any registry here),
// written from the app's callers: a navigation command that a router hands to a navigator.
package ru.terrakok.cicerone.commands;

public interface Command {
}
