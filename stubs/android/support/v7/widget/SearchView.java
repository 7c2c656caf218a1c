// Stand-in for appcompat's SearchView (not served): the platform SearchView, whose query field
// takes the support library's CursorAdapter for its suggestions.
package android.support.v7.widget;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.widget.AutoCompleteTextView;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public void setSuggestionsAdapter(CursorAdapter adapter) {
        AutoCompleteTextView query = (AutoCompleteTextView) findViewById(
                getResources().getIdentifier("search_src_text", "id", "android"));
        query.setAdapter(adapter);
    }
}
