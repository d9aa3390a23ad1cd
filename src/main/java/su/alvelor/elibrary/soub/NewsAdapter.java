package su.alvelor.elibrary.soub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import su.alvelor.elibrary.utils.vo.News;

public class NewsAdapter extends ArrayAdapter<News> {

    /**
     * The caller's own list: NewsActivity adds to it and calls notifyDataSetChanged.
     */
    private List<News> objects;
    private Context context;

    public NewsAdapter(Context context, int resource, List<News> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.news_item, parent, false);
        }
        News news = objects.get(position);
        if (news != null) {
            TextView textViewTitle = (TextView) view.findViewById(R.id.news_text);
            if (textViewTitle != null) {
                textViewTitle.setText(news.getTitle());
            }
        }
        return view;
    }

}
