// Stand-in for the navigation library ru.terrakok.cicerone, written from the app's callers:
// receives the result that a screen sends back under a result code.
package ru.terrakok.cicerone.result;

public interface ResultListener {
    void onResult(Object resultData);
}
