// Stand-in for the paging library android.arch.paging (not served by any registry here), written
// from the app's callers: builds a PagedList as an Observable. On subscription the factory makes
// a DataSource, its initial page (from the initial key, Config.initialLoadSizeHint items) loads
// on the fetch scheduler, and the list holding it is emitted on the notify scheduler.
package android.arch.paging;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxPagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;
    private Key initialLoadKey;
    private Scheduler fetchScheduler = Schedulers.io();
    private Scheduler notifyScheduler = AndroidSchedulers.mainThread();

    public RxPagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    public RxPagedListBuilder<Key, Value> setInitialLoadKey(Key key) {
        initialLoadKey = key;
        return this;
    }

    public RxPagedListBuilder<Key, Value> setFetchScheduler(Scheduler scheduler) {
        fetchScheduler = scheduler;
        return this;
    }

    public RxPagedListBuilder<Key, Value> setNotifyScheduler(Scheduler scheduler) {
        notifyScheduler = scheduler;
        return this;
    }

    public Observable<PagedList<Value>> buildObservable() {
        final Key key = initialLoadKey;
        final Scheduler fetch = fetchScheduler;
        final Scheduler notify = notifyScheduler;
        return Observable.create(new ObservableOnSubscribe<PagedList<Value>>() {
            @Override
            public void subscribe(final ObservableEmitter<PagedList<Value>> emitter) {
                final DataSource<Key, Value> dataSource = dataSourceFactory.create();
                dataSource.dispatchLoadInitial(key, config.initialLoadSizeHint, new DataSource.PageReceiver<Key, Value>() {
                    @Override
                    public void onPage(List<Value> items, Key firstKey, Key lastKey) {
                        emitter.onNext(new PagedList<>(dataSource, config, fetch, notify, items, firstKey, lastKey));
                    }
                });
            }
        }).subscribeOn(fetch).observeOn(notify);
    }
}
