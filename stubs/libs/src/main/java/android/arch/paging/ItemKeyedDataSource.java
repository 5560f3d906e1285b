// Stand-in for the paging library android.arch.paging, written from the app's callers: a data
// source whose pages are found from the key of an item (getKey): the initial page from a
// requested key, then the pages after the last item and before the first.
package android.arch.paging;

import java.util.List;

public abstract class ItemKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

    public ItemKeyedDataSource() {
    }

    public static class LoadInitialParams<Key> {
        /** Null when the paged list was built without an initial key. */
        public final Key requestedInitialKey;
        public final int requestedLoadSize;

        public LoadInitialParams(Key requestedInitialKey, int requestedLoadSize) {
            this.requestedInitialKey = requestedInitialKey;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    public static class LoadParams<Key> {
        /** The key of the item next to which the page is loaded. */
        public final Key key;
        public final int requestedLoadSize;

        public LoadParams(Key key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    /** May be called on any thread, at any later time. */
    public abstract static class LoadInitialCallback<Value> {
        public abstract void onResult(List<Value> data);
    }

    /** May be called on any thread, at any later time; an empty result ends loading that way. */
    public abstract static class LoadCallback<Value> {
        public abstract void onResult(List<Value> data);
    }

    public abstract void loadInitial(LoadInitialParams<Key> params, LoadInitialCallback<Value> callback);

    public abstract void loadAfter(LoadParams<Key> params, LoadCallback<Value> callback);

    public abstract void loadBefore(LoadParams<Key> params, LoadCallback<Value> callback);

    public abstract Key getKey(Value item);

    private void deliver(List<Value> data, PageReceiver<Key, Value> receiver) {
        if (data.isEmpty()) {
            receiver.onPage(data, null, null);
        } else {
            receiver.onPage(data, getKey(data.get(0)), getKey(data.get(data.size() - 1)));
        }
    }

    @Override
    final void dispatchLoadInitial(Key key, int loadSize, final PageReceiver<Key, Value> receiver) {
        loadInitial(new LoadInitialParams<>(key, loadSize), new LoadInitialCallback<Value>() {
            @Override
            public void onResult(List<Value> data) {
                deliver(data, receiver);
            }
        });
    }

    @Override
    final void dispatchLoadAfter(Key key, int loadSize, final PageReceiver<Key, Value> receiver) {
        loadAfter(new LoadParams<>(key, loadSize), new LoadCallback<Value>() {
            @Override
            public void onResult(List<Value> data) {
                deliver(data, receiver);
            }
        });
    }

    @Override
    final void dispatchLoadBefore(Key key, int loadSize, final PageReceiver<Key, Value> receiver) {
        loadBefore(new LoadParams<>(key, loadSize), new LoadCallback<Value>() {
            @Override
            public void onResult(List<Value> data) {
                deliver(data, receiver);
            }
        });
    }
}
