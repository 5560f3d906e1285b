// Stand-in for the paging library android.arch.paging (not served by any registry here), written
// from the app's callers: a list that starts with the initial page of its DataSource and grows
// by a page (Config.pageSize) at an end whenever an item within Config.prefetchDistance of that
// end is read through loadAround. Pages load on the fetch scheduler and are added on the notify
// scheduler; an empty page ends loading at that end.
package android.arch.paging;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Scheduler;

public class PagedList<T> extends AbstractList<T> {

    /** Told of the items added at either end (positions in the list after the change). */
    interface Callback {
        void onInserted(int position, int count);
    }

    private final DataSource<Object, T> dataSource;
    private final Config config;
    private final Scheduler fetchScheduler;
    private final Scheduler notifyScheduler;
    private final ArrayList<T> items;
    private Object firstKey;
    private Object lastKey;
    private boolean loadingBefore;
    private boolean loadingAfter;
    private boolean endBefore;
    private boolean endAfter;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    PagedList(DataSource<?, T> dataSource, Config config, Scheduler fetchScheduler, Scheduler notifyScheduler,
              List<T> initialItems, Object firstKey, Object lastKey) {
        this.dataSource = (DataSource<Object, T>) dataSource;
        this.config = config;
        this.fetchScheduler = fetchScheduler;
        this.notifyScheduler = notifyScheduler;
        this.items = new ArrayList<>(initialItems);
        this.firstKey = firstKey;
        this.lastKey = lastKey;
        endBefore = endAfter = initialItems.isEmpty();
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Called (on the notify scheduler's thread) when the item at index is about to be shown. */
    void loadAround(int index) {
        if (!endAfter && !loadingAfter && index >= items.size() - 1 - config.prefetchDistance) {
            loadingAfter = true;
            final Object key = lastKey;
            fetchScheduler.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    dataSource.dispatchLoadAfter(key, config.pageSize, new DataSource.PageReceiver<Object, T>() {
                        @Override
                        public void onPage(final List<T> page, final Object pageFirstKey, final Object pageLastKey) {
                            notifyScheduler.scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    loadingAfter = false;
                                    if (page.isEmpty()) {
                                        endAfter = true;
                                        return;
                                    }
                                    int position = items.size();
                                    items.addAll(page);
                                    lastKey = pageLastKey;
                                    for (Callback callback : callbacks) {
                                        callback.onInserted(position, page.size());
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
        if (!endBefore && !loadingBefore && index <= config.prefetchDistance) {
            loadingBefore = true;
            final Object key = firstKey;
            fetchScheduler.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    dataSource.dispatchLoadBefore(key, config.pageSize, new DataSource.PageReceiver<Object, T>() {
                        @Override
                        public void onPage(final List<T> page, final Object pageFirstKey, final Object pageLastKey) {
                            notifyScheduler.scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    loadingBefore = false;
                                    if (page.isEmpty()) {
                                        endBefore = true;
                                        return;
                                    }
                                    items.addAll(0, page);
                                    firstKey = pageFirstKey;
                                    for (Callback callback : callbacks) {
                                        callback.onInserted(0, page.size());
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /** How a paged list loads: page size, size of the initial load, and how near an end loading starts. */
    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static class Builder {
            private int pageSize = -1;
            private int prefetchDistance = -1;
            private int initialLoadSizeHint = -1;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                this.prefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                this.initialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            /** Unset, the prefetch distance is one page and the initial load three pages. */
            public Config build() {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                return new Config(pageSize,
                        prefetchDistance < 0 ? pageSize : prefetchDistance,
                        initialLoadSizeHint < 0 ? 3 * pageSize : initialLoadSizeHint);
            }
        }
    }
}
