/*
 * Adds a vertical list of rows under the title bar. Subclasses fill it by calling addRow once
 * their data arrives. Rows are only ever appended.
 */
package com.gz.goldcoin.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gz.goldcoin.R;

/** A title screen that shows its answer as plain text rows, each with an optional button. */
public abstract class TextRowsActivity extends TitleActivity {
    public LinearLayout rows;

    @Override
    public void initView() {
        super.initView();
        // inflate with a root attaches the layout and returns that root, so ll_rows is looked up
        // inside it.
        rows = getLayoutInflater().inflate(R.layout.ttl_layout_rows, findViewById(R.id.fl_container)).findViewById(R.id.ll_rows);
    }

    /** Adds a row; a non-null button text shows the row's button, which runs the action, or is greyed without one. */
    public void addRow(CharSequence text, String button, View.OnClickListener action) {
        // Reuses the task item layout with attachToRoot false, so the row is added exactly once,
        // by the addView below.
        View row = getLayoutInflater().inflate(R.layout.ttl_adapter_home_task_item, rows, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(text);
        TextView status = row.findViewById(R.id.tv_status);
        status.setVisibility(button == null ? View.GONE : View.VISIBLE);
        status.setText(button);
        // A button shown without an action gets the off colour and no click listener.
        if (action == null) status.setBackgroundResource(R.color.lobby_button_off);
        else status.setOnClickListener(action);
        rows.addView(row);
    }
}
