// Stand-in for the navigation library ru.terrakok.cicerone, written from the app's callers:
// pairs a router with the holder where navigators for its commands are set.
package ru.terrakok.cicerone;

public class Cicerone<T extends Router> {
    private final T router;

    private Cicerone(T router) {
        this.router = router;
    }

    public static <T extends Router> Cicerone<T> create(T customRouter) {
        return new Cicerone<>(customRouter);
    }

    public NavigatorHolder getNavigatorHolder() {
        return router.getNavigatorHolder();
    }

    public T getRouter() {
        return router;
    }
}
