/*
 * Shows each article's title in a plain one-line row, in place of the text ArrayAdapter would
 * build by itself.
 */
package com.syrivel.syrivel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendesk.sdk.model.helpcenter.Article;

import java.util.List;

/**
 * Rows of help-centre articles, one title each.
 */
public class IssuesAdapter extends ArrayAdapter<Article> {

    public IssuesAdapter(Context context, List<Article> articles) {
        super(context, android.R.layout.simple_list_item_1, articles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast depends on simple_list_item_1 having a TextView as its root.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getTitle());
        return row;
    }
}
