package app.ui;

import android.net.Uri;

/**
 * Runs once the previous task finishes and starts a snapshot commit for the given key.
 */
public class ContinuationTask implements d.d.b.b.o.a_2 {

    public final d.d.b.b.j.k_2 task;
    public final String key;
    public final d.d.b.b.j.p.a_2 request;
    public final String path;
    public final SnapshotSaver loader;


    public ContinuationTask(SnapshotSaver loader, d.d.b.b.j.k_2 task, String key, d.d.b.b.j.p.a_2 request, String path) {
        this.loader = loader;
        this.task = task;
        this.key = key;
        this.request = request;
        this.path = path;
    }

    @Override
    public Object a(d.d.b.b.o.i_2 previous) {
        d.d.b.b.e.m.c_2 client = task;
        String accKey = key;
        d.d.b.b.j.p.a_2 datasets = request;
        d.d.b.b.j.p.k_2 snapshotsApi = d.d.b.b.j.e_2.j;
        d.d.b.b.e.m.d_2 apiClient = client.g;
        d.d.b.b.j.p.e_2 dataSource = datasets.U0();
        String description = dataSource.getDescription();
        // A played time of -1 marks an unset value, so it is passed on as null instead of as a
        // number.
        Long playedTime = dataSource.d0();
        Long progress = dataSource.t1();
        // -1 means the value is not set
        d.d.b.b.j.p.h_2 dsId = new d.d.b.b.j.p.h_2(description,
                playedTime.longValue() == -1L ? null : playedTime,
                null,
                dataSource.V(),
                progress);
        String packageName = dataSource.z();
        d.d.b.b.j.p.b_2 sessionInfo = datasets.F1();
        // Builds the snapshot write from the resolved data source and session info and runs it on
        // the API client.
        d.d.b.b.o.i_2<d.d.b.b.j.k_2.a_2<d.d.b.b.j.p.a_2>> continuation = d.d.b.b.j.k_2.e(apiClient.i(new d.d.b.b.k.j.p(apiClient, accKey, packageName, dsId, sessionInfo)));


        // The listener sees the outcome of the write; the same task is returned so later
        // continuations can chain on it.
        continuation.b(new ResolvedSnapshotListener(this));
        return continuation;
    }



}
