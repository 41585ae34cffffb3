/*
 * Base for fragments: it inflates the subclass layout id at full size as the fragment view and
 * calls onBindView once that view exists. It also collects RxJava subscriptions so they end with
 * the view. Both addObserver overloads and rxBusObserver subscribe on the io scheduler and observe
 * on the Android main thread. Each resulting Disposable goes into one lazily created
 * CompositeDisposable. onDestroyView clears that container before the superclass teardown, so
 * observers stop receiving items once the view is gone.
 */
package cn.valderio.nomad.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valderio.nomad.rxbus.RxBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fragment基类
 */
@SuppressWarnings("unchecked")
public abstract class BaseFragment extends SupportFragment{
    protected final String TAG = getClass().getSimpleName();
    /**
     * Stays null until the first addObserver call, which is why onDestroyView checks for null.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutView(getLayoutId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onBindView(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        if (compositeDisposable != null) {
            // clear, unlike dispose, leaves the container usable, so subscriptions added after the
            // view is recreated are still tracked and cleared.
            compositeDisposable.clear();
        }
        super.onDestroyView();
    }

    /**
     * 根据资源创建视图
     */
    public View getLayoutView(int resource) {
        View rootView = getLayoutInflater().inflate(resource, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }
    /**
     * 添加订阅，在视图销毁时统一取消
     */
    protected void addObserver(Disposable d) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    public void addObserver(Observable observable, Observer observer) {
        // subscribeWith returns the observer it was given, so the cast requires an observer that
        // also implements Disposable, such as a DisposableObserver; a plain Observer throws
        // ClassCastException here.
        Disposable disposable = (Disposable) observable
                .subscribeOn(Schedulers.io()) // 被观察者运行在io线程（子线程中）
                .observeOn(AndroidSchedulers.mainThread()) // 观察者运行在主线程中
                .subscribeWith(observer); // 以上这两句代码决定了被观察者和观察者运行的线程是哪个
        addObserver(disposable);
    }

    protected void rxBusObserver(Class eventType, Observer observer) {
        // Same threading and cast rule as addObserver; events of eventType from the bus arrive on
        // the main thread until the view is destroyed.
        Disposable disposable = (Disposable) RxBus.asObservable(eventType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
        addObserver(disposable);
    }

    //界面填充
    protected abstract int getLayoutId();
    protected abstract void onBindView(Bundle savedInstanceState);

}
