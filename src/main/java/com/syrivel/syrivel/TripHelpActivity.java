/*
 * Lists the tripIssues string array. A tap starts TripSubmitIssue with every extra this screen was
 * started with, plus the tapped issue's text under issueName.
 */
package com.syrivel.syrivel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The kinds of problem a rider can report about a trip; each opens TripSubmitIssue with the trip's
 * details and the issue's name.
 */
public class TripHelpActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The array is kept as a field so a click position indexes the same array the adapter shows.
     */
    private String[] issues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        setTitle(R.string.needHelp);
        issues = getResources().getStringArray(R.array.tripIssues);
        ListView issuesList = (ListView) findViewById(R.id.issue_listview);
        issuesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, issues));
        issuesList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TripSubmitIssue.class);
        // The trip details are passed along as received, and issueName is added after them.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("issueName", issues[position]);
        startActivity(intent);
    }
}
