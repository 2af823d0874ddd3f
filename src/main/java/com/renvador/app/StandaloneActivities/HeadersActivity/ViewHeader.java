/*
 * Shows, as a two-column list, the headers that HeaderFetchTask reports for the URL passed in the
 * launching intent. onCreate reads the URL extra and runs the task on a background executor. The
 * task reports back through a ResultCallback: onHeaders builds a HeaderAdapter on the UI thread,
 * and onError shows a toast. HeaderAdapter turns the header map into rows of name and joined
 * values once, in its constructor, then binds those rows to HeaderViewHolder items.
 */
package com.renvador.app.StandaloneActivities.HeadersActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvador.app.ActivityInheritor.DownloadActivity;
import com.renvador.app.R;

import base.HeaderFetchTask;
import base.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listeners.HeaderClickListener;

import holders.HeaderViewHolder;

public class ViewHeader extends DownloadActivity {


    public final class HeaderAdapter extends RecyclerView.Adapter<HeaderViewHolder> {

        /**
         * Each row holds exactly two strings: index 0 is the header name and index 1 is its joined
         * values. onBindViewHolder reads exactly those two indices.
         */
        public final ArrayList<ArrayList<String>> rows;
        public final Map<String, List<String>> headers;

        public HeaderAdapter(Map<String, List<String>> headers) {
            this.headers = headers;
            final ArrayList<ArrayList<String>> rows = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                final ArrayList<String> row = new ArrayList<>();
                // A null key becomes an empty name, so the row still shows with a blank key cell.
                final String name = entry.getKey() != null ? entry.getKey() : "";
                StringBuilder values = new StringBuilder();
                if (entry.getValue() != null) {
                    // Values are joined with ", ". For example, ["a", "b"] is shown as "a, b". A
                    // null list gives an empty value.
                    values.append(String.join(", ", entry.getValue()));
                }

                row.add(name);
                row.add(values.toString());
                rows.add(row);
                // Each entry is also printed to standard output with its raw key and list, nulls
                // included.
                System.out.println("Headers Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
            this.rows = rows;
        }

        @Override
        public final int getItemCount() {
            return rows.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
            // The row is looked up by holder.getLayoutPosition() rather than by the position
            // argument.
            final ArrayList<String> row = rows.get(holder.getLayoutPosition());
            holder.keyTextView.setText(row.get(0));
            holder.valueTextView.setText(row.get(1));
            // One listener instance serves both cells, so tapping the key or the value hands the
            // same row to HeaderClickListener.
            HeaderClickListener listener = new HeaderClickListener(1, this, row);
            holder.valueTextView.setOnClickListener(listener);
            holder.keyTextView.setOnClickListener(listener);
        }

        @NonNull
        @Override
        public final HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_header, parent, false);
            return new HeaderViewHolder(convertView);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_header);
        String userAgent = System.getProperty("http.agent");
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onHeaders(Map<String, List<String>> headers) {
                // Views may only be changed on the UI thread, so the list setup is posted there
                // whatever thread calls the callback.
                runOnUiThread(() -> {
                    // The layout manager is set only when headers arrive, so until then the
                    // RecyclerView has none and shows nothing.
                    recyclerView.setLayoutManager(new LinearLayoutManager(ViewHeader.this));
                    recyclerView.setAdapter(new HeaderAdapter(headers));
                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(() -> Toast.makeText(ViewHeader.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG).show());
            }
        };
        Intent intent = getIntent();
        // A missing extra gives a null url, which is passed to the task unchanged.
        String url = intent.getStringExtra(getString(R.string.KEY_url));
        // The fetch runs off the main thread on a single-thread executor created for this activity
        // instance, shut down once the fetch has run.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        HeaderFetchTask task = new HeaderFetchTask(url, callback);
        executor.execute(task);
        // shutdown() still lets the task already submitted run to completion, while refusing any
        // new work.
        executor.shutdown();
    }
}
