/*
 * Opens TransDetailFragment for the tapped row and passes the record and the list's bfbToken as
 * arguments.
 */
package com.baidu.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.personal.datamodel.TransRecord;

/**
 * A tapped record opens its detail; a change there (paid, closed, received) reloads the list.
 */
final class RecordItemClickListener implements AdapterView.OnItemClickListener {

    private final MyTransRecordsFragment fragment;

    RecordItemClickListener(MyTransRecordsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // The record goes in as Serializable, so TransRecord must stay Serializable for this
        // bundle to compile and work.
        args.putSerializable("extra_trans_record", (TransRecord) parent.getItemAtPosition(position));
        args.putString("extra_response_token", fragment.bfbToken);
        // The detail is started for a result, so its finishWithResult can report back to the list.
        fragment.startFragmentForResult(new TransDetailFragment(), "fragment_tag_trans_detail", 1, args);
    }
}
