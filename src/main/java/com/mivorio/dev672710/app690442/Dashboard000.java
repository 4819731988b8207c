/*
 * Builds a tile grid from the class names in the R.array.activity_000_classes string array. The
 * adapter reads the array once, binds each tile to the manifest label of the activity that the
 * entry names, and starts that activity on a tap. componentOf is the one place where an entry
 * becomes a component, so binding and clicking always resolve the same class. The other overrides
 * answer the base screens' questions about the action bar, the ad, the title and the type.
 */
package com.mivorio.dev672710.app690442;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The launcher: one tile per section of R.array.activity_000_classes, labelled with that
 * activity's label from the manifest; a tap starts it.
 */
public class Dashboard000 extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // MivorioRecyclerActivity.onCreate calls this after the layout is set, so each activity
        // instance makes one adapter.
        return new SectionAdapter();
    }

    final class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.TileHolder> {
        /**
         * Read once when the adapter is built, and positions index straight into it. A changed
         * array shows only in a new adapter.
         */
        private final String[] classNames = getActivityClasses();

        final class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TileHolder(View view) {
                super(view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                // NO_POSITION comes back while the item is being removed or the data is changing.
                // Skipping the tap then avoids indexing the array with -1.
                if (position != RecyclerView.NO_POSITION) {
                    Navigator.startActivity(Dashboard000.this, new Intent().setComponent(componentOf(position)));
                }
            }
        }

        private ComponentName componentOf(int position) {
            // An entry Foo becomes the package name plus ".Foo", so the entries must be class
            // names relative to the package.
            return new ComponentName(Dashboard000.this, getPackageName() + '.' + classNames[position]);
        }

        @Override
        public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of simple_list_item_1 is a single TextView, which onBindViewHolder casts
            // itemView to. attachToRoot is false because the RecyclerView adds the view itself.
            return new TileHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(TileHolder holder, int position) {
            CharSequence label = classNames[position];
            try {
                PackageManager packageManager = getPackageManager();
                // Takes the label declared for the activity, so renaming it in the manifest
                // changes the tile text without touching the array.
                label = packageManager.getActivityInfo(componentOf(position), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // not declared: the tile keeps the class name
            }
            ((TextView) holder.itemView).setText(label);
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }
}
