/*
 * Turns each book in a list into a bookslist_item row that shows the book's long name. The list is
 * kept both by the ArrayAdapter base and by this class, so changes to it reach getView.
 */
package su.alvelor.elibrary.soub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import su.alvelor.elibrary.utils.vo.CatalogDocumentConsolidatedVo;

public class BooksAdapter extends ArrayAdapter<CatalogDocumentConsolidatedVo> {

    /**
     * The same list object passed to super, so the rows follow clear and addAll done on it by the
     * caller.
     */
    private List<CatalogDocumentConsolidatedVo> objects;
    private Context context;

    public BooksAdapter(Context context, int resource, List<CatalogDocumentConsolidatedVo> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is and only its title text is overwritten; a new row is
        // inflated only when none is offered.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.bookslist_item, parent, false);
        }
        CatalogDocumentConsolidatedVo book = objects.get(position);
        // A null entry leaves whatever text the reused row held.
        if (book != null) {
            TextView textViewTittle = (TextView) view.findViewById(R.id.BookTittle);
            if (textViewTittle != null) {
                textViewTittle.setText(book.getLongName());
            }

        }
        return view;
    }

}
