/*
 * Shows the PAGES strings one at a time, with page as the index. Next moves forward, and the last
 * page's button reads gotIt. A tap past the last page closes the screen.
 */
package com.syrivel.syrivel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * How the app works, a page at a time; the last page's button closes it. Shown once, on the first
 * home screen.
 */
public class TutorialActivity extends BaseActivity {

    /**
     * The pages are the array's entries in order, so adding a string adds a page.
     */
    private static final int[] PAGES = {R.string.tutorialPickup, R.string.tutorialCarType, R.string.tutorialTrip};
    private int page = 0;
    private TextView pageTv, nextTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        setTitle(R.string.tutorialTitle);
        pageTv = (TextView) findViewById(R.id.tutorialPageTv);
        nextTv = (TextView) findViewById(R.id.tutorialNextTv);
        nextTv.setOnClickListener(this);
        showPage();
    }

    private void showPage() {
        pageTv.setText(PAGES[page]);
        // With three pages, page 2 is the last one and gets gotIt.
        nextTv.setText(page == PAGES.length - 1 ? R.string.gotIt : R.string.next);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutorialNextTv) {
            // The pre-increment is checked first. Going from page 2 to 3 equals the length and
            // finishes, so PAGES is never indexed out of range.
            if (++page == PAGES.length)
                finish();
            else
                showPage();
        } else {
            super.onClick(v);
        }
    }
}
