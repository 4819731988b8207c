/*
 * Builds the grid screen in onCreate: theme and layout through the base class, then the layout
 * manager, then the subclass's adapter.
 */
package com.mivorio.dev672710.app690442;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

/**
 * A screen whose content is a grid: a DetachingRecyclerView laid out by a ColumnGridLayoutManager,
 * under the ad slot. The subclass hands it the adapter.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    protected RecyclerView recyclerView;

    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.recycler_main);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before findViewById, because initialize is what sets the layout that holds
        // R.id.recycler.
        initialize();
        recyclerView = findViewById(R.id.recycler);
        // The grid starts from 2 columns.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        // The adapter is set last, once the layout manager is in place.
        recyclerView.setAdapter(createAdapter());
    }
}
