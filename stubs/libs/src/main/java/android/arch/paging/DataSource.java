// Stand-in for the paging library android.arch.paging (not served by any registry here), written
// from the app's callers: a source of pages of items by key. PagedList loads through the three
// package-private dispatch methods; ItemKeyedDataSource implements them.
package android.arch.paging;

import android.arch.core.util.Function;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSource<Key, Value> {

    /** Receives a loaded page with the keys of its first and last item (null for an empty page). */
    interface PageReceiver<Key, Value> {
        void onPage(List<Value> items, Key firstKey, Key lastKey);
    }

    DataSource() {
    }

    abstract void dispatchLoadInitial(Key key, int loadSize, PageReceiver<Key, Value> receiver);

    abstract void dispatchLoadAfter(Key key, int loadSize, PageReceiver<Key, Value> receiver);

    abstract void dispatchLoadBefore(Key key, int loadSize, PageReceiver<Key, Value> receiver);

    /** Makes a new data source each time a paged list is built. */
    public abstract static class Factory<Key, Value> {

        public abstract DataSource<Key, Value> create();

        /** A factory whose sources give each item converted by the function, keyed as before. */
        public <ToValue> Factory<Key, ToValue> map(final Function<Value, ToValue> function) {
            final Factory<Key, Value> source = this;
            return new Factory<Key, ToValue>() {
                @Override
                public DataSource<Key, ToValue> create() {
                    return new MappedDataSource<>(source.create(), function);
                }
            };
        }
    }

    private static class MappedDataSource<Key, From, To> extends DataSource<Key, To> {
        private final DataSource<Key, From> source;
        private final Function<From, To> function;

        MappedDataSource(DataSource<Key, From> source, Function<From, To> function) {
            this.source = source;
            this.function = function;
        }

        private PageReceiver<Key, From> mapping(final PageReceiver<Key, To> receiver) {
            return new PageReceiver<Key, From>() {
                @Override
                public void onPage(List<From> items, Key firstKey, Key lastKey) {
                    List<To> mapped = new ArrayList<>(items.size());
                    for (From item : items) {
                        mapped.add(function.apply(item));
                    }
                    receiver.onPage(mapped, firstKey, lastKey);
                }
            };
        }

        @Override
        void dispatchLoadInitial(Key key, int loadSize, PageReceiver<Key, To> receiver) {
            source.dispatchLoadInitial(key, loadSize, mapping(receiver));
        }

        @Override
        void dispatchLoadAfter(Key key, int loadSize, PageReceiver<Key, To> receiver) {
            source.dispatchLoadAfter(key, loadSize, mapping(receiver));
        }

        @Override
        void dispatchLoadBefore(Key key, int loadSize, PageReceiver<Key, To> receiver) {
            source.dispatchLoadBefore(key, loadSize, mapping(receiver));
        }
    }
}
